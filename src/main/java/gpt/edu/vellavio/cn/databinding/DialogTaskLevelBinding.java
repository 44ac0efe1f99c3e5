/*
 * Binds the views of the task-level choice dialog to typed final fields. The layout offers four
 * parallel options numbered 1 to 4. Each number has its own row layout, text, radio frame holding
 * a radio view, and check image, so fields sharing a suffix belong to the same option. Either
 * inflate method ends in bind, which resolves all twenty-three children by id, then passes them
 * with the root to the private constructor. The root is a LinearLayout that also serves as
 * lytContent, and the close image and confirm button sit beside the four options.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

/**
 * The constructor is private, so all twenty-four fields are set only by bind and are never null.
 */
public final class DialogTaskLevelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout btnLevelConfirm;

  /**
   * First of four check images. The suffix links each one to the row, text and radio fields with
   * the same number.
   */
  @NonNull
  public final ImageView ivLevelCheck1;

  @NonNull
  public final ImageView ivLevelCheck2;

  @NonNull
  public final ImageView ivLevelCheck3;

  @NonNull
  public final ImageView ivLevelCheck4;

  @NonNull
  public final ImageView ivLevelClose;

  /**
   * Holds the same object as rootView, because bind casts the root instead of looking up a child.
   */
  @NonNull
  public final LinearLayout lytContent;

  /**
   * First of four frames, each wrapping the radio view with the same suffix.
   */
  @NonNull
  public final FrameLayout lytLevelRadio1;

  @NonNull
  public final FrameLayout lytLevelRadio2;

  @NonNull
  public final FrameLayout lytLevelRadio3;

  @NonNull
  public final FrameLayout lytLevelRadio4;

  /**
   * First of four option row containers, numbered to match the check, radio and text fields.
   */
  @NonNull
  public final ShapeLinearLayout rowLevel1;

  @NonNull
  public final ShapeLinearLayout rowLevel2;

  @NonNull
  public final ShapeLinearLayout rowLevel3;

  @NonNull
  public final ShapeLinearLayout rowLevel4;

  @NonNull
  public final ShapeTextView tvLevel1;

  @NonNull
  public final ShapeTextView tvLevel2;

  @NonNull
  public final ShapeTextView tvLevel3;

  @NonNull
  public final ShapeTextView tvLevel4;

  /**
   * Typed as plain View, so any widget the layout places under this id satisfies the binding
   * without a narrower cast.
   */
  @NonNull
  public final View vLevelRadio1;

  @NonNull
  public final View vLevelRadio2;

  @NonNull
  public final View vLevelRadio3;

  @NonNull
  public final View vLevelRadio4;

  private DialogTaskLevelBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeLinearLayout btnLevelConfirm, @NonNull ImageView ivLevelCheck1,
      @NonNull ImageView ivLevelCheck2, @NonNull ImageView ivLevelCheck3,
      @NonNull ImageView ivLevelCheck4, @NonNull ImageView ivLevelClose,
      @NonNull LinearLayout lytContent, @NonNull FrameLayout lytLevelRadio1,
      @NonNull FrameLayout lytLevelRadio2, @NonNull FrameLayout lytLevelRadio3,
      @NonNull FrameLayout lytLevelRadio4, @NonNull ShapeLinearLayout rowLevel1,
      @NonNull ShapeLinearLayout rowLevel2, @NonNull ShapeLinearLayout rowLevel3,
      @NonNull ShapeLinearLayout rowLevel4, @NonNull ShapeTextView tvLevel1,
      @NonNull ShapeTextView tvLevel2, @NonNull ShapeTextView tvLevel3,
      @NonNull ShapeTextView tvLevel4, @NonNull View vLevelRadio1, @NonNull View vLevelRadio2,
      @NonNull View vLevelRadio3, @NonNull View vLevelRadio4) {
    this.rootView = rootView;
    this.btnLevelConfirm = btnLevelConfirm;
    this.ivLevelCheck1 = ivLevelCheck1;
    this.ivLevelCheck2 = ivLevelCheck2;
    this.ivLevelCheck3 = ivLevelCheck3;
    this.ivLevelCheck4 = ivLevelCheck4;
    this.ivLevelClose = ivLevelClose;
    this.lytContent = lytContent;
    this.lytLevelRadio1 = lytLevelRadio1;
    this.lytLevelRadio2 = lytLevelRadio2;
    this.lytLevelRadio3 = lytLevelRadio3;
    this.lytLevelRadio4 = lytLevelRadio4;
    this.rowLevel1 = rowLevel1;
    this.rowLevel2 = rowLevel2;
    this.rowLevel3 = rowLevel3;
    this.rowLevel4 = rowLevel4;
    this.tvLevel1 = tvLevel1;
    this.tvLevel2 = tvLevel2;
    this.tvLevel3 = tvLevel3;
    this.tvLevel4 = tvLevel4;
    this.vLevelRadio1 = vLevelRadio1;
    this.vLevelRadio2 = vLevelRadio2;
    this.vLevelRadio3 = vLevelRadio3;
    this.vLevelRadio4 = vLevelRadio4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTaskLevelBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root is returned without a container and without
    // layout parameters from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTaskLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout parameters.
    // attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_task_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTaskLevelBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which names it in the error below.
    int id;
    missingId: {
      // Children are checked in alphabetical order of field name, not in option order. That order
      // decides which id is reported when several are missing.
      id = R.id.btnLevelConfirm;
      ShapeLinearLayout btnLevelConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnLevelConfirm == null) {
        break missingId;
      }

      id = R.id.ivLevelCheck1;
      ImageView ivLevelCheck1 = ViewBindings.findChildViewById(rootView, id);
      if (ivLevelCheck1 == null) {
        break missingId;
      }

      id = R.id.ivLevelCheck2;
      ImageView ivLevelCheck2 = ViewBindings.findChildViewById(rootView, id);
      if (ivLevelCheck2 == null) {
        break missingId;
      }

      id = R.id.ivLevelCheck3;
      ImageView ivLevelCheck3 = ViewBindings.findChildViewById(rootView, id);
      if (ivLevelCheck3 == null) {
        break missingId;
      }

      id = R.id.ivLevelCheck4;
      ImageView ivLevelCheck4 = ViewBindings.findChildViewById(rootView, id);
      if (ivLevelCheck4 == null) {
        break missingId;
      }

      id = R.id.ivLevelClose;
      ImageView ivLevelClose = ViewBindings.findChildViewById(rootView, id);
      if (ivLevelClose == null) {
        break missingId;
      }

      // The root is cast in place of a lookup. A layout whose root is not a LinearLayout fails
      // here with ClassCastException, and the checks after this point never run.
      LinearLayout lytContent = (LinearLayout) rootView;

      id = R.id.lytLevelRadio1;
      FrameLayout lytLevelRadio1 = ViewBindings.findChildViewById(rootView, id);
      if (lytLevelRadio1 == null) {
        break missingId;
      }

      id = R.id.lytLevelRadio2;
      FrameLayout lytLevelRadio2 = ViewBindings.findChildViewById(rootView, id);
      if (lytLevelRadio2 == null) {
        break missingId;
      }

      id = R.id.lytLevelRadio3;
      FrameLayout lytLevelRadio3 = ViewBindings.findChildViewById(rootView, id);
      if (lytLevelRadio3 == null) {
        break missingId;
      }

      id = R.id.lytLevelRadio4;
      FrameLayout lytLevelRadio4 = ViewBindings.findChildViewById(rootView, id);
      if (lytLevelRadio4 == null) {
        break missingId;
      }

      // The four rows are checked after all four radio frames. A layout missing both rowLevel1 and
      // lytLevelRadio4 is therefore reported as missing lytLevelRadio4.
      id = R.id.rowLevel1;
      ShapeLinearLayout rowLevel1 = ViewBindings.findChildViewById(rootView, id);
      if (rowLevel1 == null) {
        break missingId;
      }

      id = R.id.rowLevel2;
      ShapeLinearLayout rowLevel2 = ViewBindings.findChildViewById(rootView, id);
      if (rowLevel2 == null) {
        break missingId;
      }

      id = R.id.rowLevel3;
      ShapeLinearLayout rowLevel3 = ViewBindings.findChildViewById(rootView, id);
      if (rowLevel3 == null) {
        break missingId;
      }

      id = R.id.rowLevel4;
      ShapeLinearLayout rowLevel4 = ViewBindings.findChildViewById(rootView, id);
      if (rowLevel4 == null) {
        break missingId;
      }

      id = R.id.tvLevel1;
      ShapeTextView tvLevel1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel1 == null) {
        break missingId;
      }

      id = R.id.tvLevel2;
      ShapeTextView tvLevel2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel2 == null) {
        break missingId;
      }

      id = R.id.tvLevel3;
      ShapeTextView tvLevel3 = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel3 == null) {
        break missingId;
      }

      id = R.id.tvLevel4;
      ShapeTextView tvLevel4 = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel4 == null) {
        break missingId;
      }

      // The generic lookup returns the result as plain View, so no class check applies to the
      // radio views; only their presence is required.
      id = R.id.vLevelRadio1;
      View vLevelRadio1 = ViewBindings.findChildViewById(rootView, id);
      if (vLevelRadio1 == null) {
        break missingId;
      }

      id = R.id.vLevelRadio2;
      View vLevelRadio2 = ViewBindings.findChildViewById(rootView, id);
      if (vLevelRadio2 == null) {
        break missingId;
      }

      id = R.id.vLevelRadio3;
      View vLevelRadio3 = ViewBindings.findChildViewById(rootView, id);
      if (vLevelRadio3 == null) {
        break missingId;
      }

      id = R.id.vLevelRadio4;
      View vLevelRadio4 = ViewBindings.findChildViewById(rootView, id);
      if (vLevelRadio4 == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as lytContent. The remaining arguments follow
      // the constructor's alphabetical parameter order, so a new view must be inserted at the
      // matching position in both places.
      return new DialogTaskLevelBinding((LinearLayout) rootView, btnLevelConfirm, ivLevelCheck1,
          ivLevelCheck2, ivLevelCheck3, ivLevelCheck4, ivLevelClose, lytContent, lytLevelRadio1,
          lytLevelRadio2, lytLevelRadio3, lytLevelRadio4, rowLevel1, rowLevel2, rowLevel3, rowLevel4,
          tvLevel1, tvLevel2, tvLevel3, tvLevel4, vLevelRadio1, vLevelRadio2, vLevelRadio3,
          vLevelRadio4);
    }
    // Only the first missing id is named, in package:type/entry form. A layout without
    // vLevelRadio3 yields a message ending in id/vLevelRadio3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
