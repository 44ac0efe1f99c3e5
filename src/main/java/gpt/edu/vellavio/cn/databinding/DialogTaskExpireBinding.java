/*
 * Binds the views of the task-expiry dialog layout to typed final fields, so callers can reach
 * them without repeated lookups. A caller either inflates the layout through one of the two
 * inflate methods or passes an already inflated view to bind. Both routes end in bind, which finds
 * each required child by id and hands them all to the private constructor. The root is a
 * LinearLayout that also serves as lytContent. Four RecyclerViews hold the date, hour, minute and
 * second columns, alongside two tab texts, a preview text, a close image and a confirm button.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

/**
 * The constructor is private, so every instance comes from bind, and each field refers to a view
 * that bind actually found.
 */
public final class DialogTaskExpireBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout btnExpireConfirm;

  @NonNull
  public final ImageView ivExpireClose;

  /**
   * Holds the same object as rootView, because bind casts the root itself rather than looking up a
   * separate child for it.
   */
  @NonNull
  public final LinearLayout lytContent;

  @NonNull
  public final RecyclerView rvExpireDate;

  @NonNull
  public final RecyclerView rvExpireHour;

  @NonNull
  public final RecyclerView rvExpireMinute;

  @NonNull
  public final RecyclerView rvExpireSecond;

  @NonNull
  public final ShapeTextView tabExpireEnd;

  @NonNull
  public final ShapeTextView tabExpireStart;

  @NonNull
  public final TextView tvExpirePreview;

  private DialogTaskExpireBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeLinearLayout btnExpireConfirm, @NonNull ImageView ivExpireClose,
      @NonNull LinearLayout lytContent, @NonNull RecyclerView rvExpireDate,
      @NonNull RecyclerView rvExpireHour, @NonNull RecyclerView rvExpireMinute,
      @NonNull RecyclerView rvExpireSecond, @NonNull ShapeTextView tabExpireEnd,
      @NonNull ShapeTextView tabExpireStart, @NonNull TextView tvExpirePreview) {
    this.rootView = rootView;
    this.btnExpireConfirm = btnExpireConfirm;
    this.ivExpireClose = ivExpireClose;
    this.lytContent = lytContent;
    this.rvExpireDate = rvExpireDate;
    this.rvExpireHour = rvExpireHour;
    this.rvExpireMinute = rvExpireMinute;
    this.rvExpireSecond = rvExpireSecond;
    this.tabExpireEnd = tabExpireEnd;
    this.tabExpireStart = tabExpireStart;
    this.tvExpirePreview = tvExpirePreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTaskExpireBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout parameters for the root, and
    // the view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTaskExpireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so parent only supplies layout parameters. Attaching happens through
    // addView below, which means attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_task_expire, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTaskExpireBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      id = R.id.btnExpireConfirm;
      ShapeLinearLayout btnExpireConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnExpireConfirm == null) {
        break missingId;
      }

      id = R.id.ivExpireClose;
      ImageView ivExpireClose = ViewBindings.findChildViewById(rootView, id);
      if (ivExpireClose == null) {
        break missingId;
      }

      // No lookup is done here. A root that is not a LinearLayout throws ClassCastException, and
      // the children after this point are never checked.
      LinearLayout lytContent = (LinearLayout) rootView;

      id = R.id.rvExpireDate;
      RecyclerView rvExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (rvExpireDate == null) {
        break missingId;
      }

      id = R.id.rvExpireHour;
      RecyclerView rvExpireHour = ViewBindings.findChildViewById(rootView, id);
      if (rvExpireHour == null) {
        break missingId;
      }

      id = R.id.rvExpireMinute;
      RecyclerView rvExpireMinute = ViewBindings.findChildViewById(rootView, id);
      if (rvExpireMinute == null) {
        break missingId;
      }

      id = R.id.rvExpireSecond;
      RecyclerView rvExpireSecond = ViewBindings.findChildViewById(rootView, id);
      if (rvExpireSecond == null) {
        break missingId;
      }

      id = R.id.tabExpireEnd;
      ShapeTextView tabExpireEnd = ViewBindings.findChildViewById(rootView, id);
      if (tabExpireEnd == null) {
        break missingId;
      }

      id = R.id.tabExpireStart;
      ShapeTextView tabExpireStart = ViewBindings.findChildViewById(rootView, id);
      if (tabExpireStart == null) {
        break missingId;
      }

      id = R.id.tvExpirePreview;
      TextView tvExpirePreview = ViewBindings.findChildViewById(rootView, id);
      if (tvExpirePreview == null) {
        break missingId;
      }

      // The same root object goes in twice, once as rootView and once as lytContent.
      return new DialogTaskExpireBinding((LinearLayout) rootView, btnExpireConfirm, ivExpireClose,
          lytContent, rvExpireDate, rvExpireHour, rvExpireMinute, rvExpireSecond, tabExpireEnd,
          tabExpireStart, tvExpirePreview);
    }
    // Only the first missing id in the order above is reported. getResourceName gives the
    // package:type/entry form, so an absent hour list produces a message ending in
    // id/rvExpireHour.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
