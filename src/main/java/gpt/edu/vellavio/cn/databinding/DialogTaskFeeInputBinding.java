/*
 * Binds the views of the task fee-input dialog layout to typed final fields. It follows the same
 * flow as the other dialog bindings: either inflate method delegates to bind, and bind resolves
 * every required child by id before building the instance. The layout holds an EditText for the
 * amount and a LinearLayout grouping a prefix text with minimum, middle and maximum range texts.
 * It also holds a title text, a pay-name text, a close image and a confirm button, all under a
 * LinearLayout root that doubles as lytContent.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

/**
 * The constructor is private, so instances only come from bind, and none of the twelve fields can
 * hold null.
 */
public final class DialogTaskFeeInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout btnFeeConfirm;

  @NonNull
  public final EditText etFeeInput;

  @NonNull
  public final ImageView ivFeeClose;

  /**
   * Holds the same object as rootView, because bind casts the root instead of searching for a
   * child.
   */
  @NonNull
  public final LinearLayout lytContent;

  @NonNull
  public final LinearLayout lytFeeRange;

  /**
   * Found under the id task_info_pay_name, the one id in this binding written in snake case.
   * Renaming that layout id means changing the R.id reference in bind as well.
   */
  @NonNull
  public final TextView taskInfoPayName;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView tvFeeRangeMax;

  @NonNull
  public final TextView tvFeeRangeMid;

  @NonNull
  public final TextView tvFeeRangeMin;

  @NonNull
  public final TextView tvFeeRangePrefix;

  private DialogTaskFeeInputBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeLinearLayout btnFeeConfirm, @NonNull EditText etFeeInput,
      @NonNull ImageView ivFeeClose, @NonNull LinearLayout lytContent,
      @NonNull LinearLayout lytFeeRange, @NonNull TextView taskInfoPayName,
      @NonNull TextView titleTv, @NonNull TextView tvFeeRangeMax, @NonNull TextView tvFeeRangeMid,
      @NonNull TextView tvFeeRangeMin, @NonNull TextView tvFeeRangePrefix) {
    this.rootView = rootView;
    this.btnFeeConfirm = btnFeeConfirm;
    this.etFeeInput = etFeeInput;
    this.ivFeeClose = ivFeeClose;
    this.lytContent = lytContent;
    this.lytFeeRange = lytFeeRange;
    this.taskInfoPayName = taskInfoPayName;
    this.titleTv = titleTv;
    this.tvFeeRangeMax = tvFeeRangeMax;
    this.tvFeeRangeMid = tvFeeRangeMid;
    this.tvFeeRangeMin = tvFeeRangeMin;
    this.tvFeeRangePrefix = tvFeeRangePrefix;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTaskFeeInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTaskFeeInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so parent is used only for layout parameters. A
    // true attachToParent calls addView on parent, which must then be non-null.
    View root = inflater.inflate(R.layout.dialog_task_fee_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTaskFeeInputBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      id = R.id.btnFeeConfirm;
      ShapeLinearLayout btnFeeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnFeeConfirm == null) {
        break missingId;
      }

      id = R.id.etFeeInput;
      EditText etFeeInput = ViewBindings.findChildViewById(rootView, id);
      if (etFeeInput == null) {
        break missingId;
      }

      id = R.id.ivFeeClose;
      ImageView ivFeeClose = ViewBindings.findChildViewById(rootView, id);
      if (ivFeeClose == null) {
        break missingId;
      }

      // Casting rather than looking up means the layout's root must be a LinearLayout, or this
      // throws ClassCastException.
      LinearLayout lytContent = (LinearLayout) rootView;

      id = R.id.lytFeeRange;
      LinearLayout lytFeeRange = ViewBindings.findChildViewById(rootView, id);
      if (lytFeeRange == null) {
        break missingId;
      }

      // The local name differs from the id name, so a failure here is reported as
      // id/task_info_pay_name, not under the field name.
      id = R.id.task_info_pay_name;
      TextView taskInfoPayName = ViewBindings.findChildViewById(rootView, id);
      if (taskInfoPayName == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.tvFeeRangeMax;
      TextView tvFeeRangeMax = ViewBindings.findChildViewById(rootView, id);
      if (tvFeeRangeMax == null) {
        break missingId;
      }

      id = R.id.tvFeeRangeMid;
      TextView tvFeeRangeMid = ViewBindings.findChildViewById(rootView, id);
      if (tvFeeRangeMid == null) {
        break missingId;
      }

      id = R.id.tvFeeRangeMin;
      TextView tvFeeRangeMin = ViewBindings.findChildViewById(rootView, id);
      if (tvFeeRangeMin == null) {
        break missingId;
      }

      id = R.id.tvFeeRangePrefix;
      TextView tvFeeRangePrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvFeeRangePrefix == null) {
        break missingId;
      }

      return new DialogTaskFeeInputBinding((LinearLayout) rootView, btnFeeConfirm, etFeeInput,
          ivFeeClose, lytContent, lytFeeRange, taskInfoPayName, titleTv, tvFeeRangeMax,
          tvFeeRangeMid, tvFeeRangeMin, tvFeeRangePrefix);
    }
    // Reports only the first absent view in lookup order. If etFeeInput and titleTv are both
    // missing, the message names only the edit text's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
