/*
 * Binds the item_task_submit_ref_add layout, whose root is a ShapeFrameLayout from the hjq shape
 * library and is itself the only bound view. No child lookup is done, so bind can fail only on a
 * null root or on a root of another type.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hjq.shape.layout.ShapeFrameLayout;

import gpt.edu.vellavio.cn.R;

public final class ItemTaskSubmitRefAddBinding implements ViewBinding {
  @NonNull
  private final ShapeFrameLayout rootView;

  @NonNull
  public final ShapeFrameLayout lytAddRef;

  private ItemTaskSubmitRefAddBinding(@NonNull ShapeFrameLayout rootView,
      @NonNull ShapeFrameLayout lytAddRef) {
    this.rootView = rootView;
    this.lytAddRef = lytAddRef;
  }

  @Override
  @NonNull
  public ShapeFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskSubmitRefAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskSubmitRefAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_task_submit_ref_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskSubmitRefAddBinding bind(@NonNull View rootView) {
    // Explicit check, because the cast below would let a null root through and it would be stored
    // as both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // lytAddRef and the root are the same object, so getRoot() and lytAddRef return one view; the
    // cast throws ClassCastException for a root that is not a ShapeFrameLayout.
    ShapeFrameLayout lytAddRef = (ShapeFrameLayout) rootView;

    return new ItemTaskSubmitRefAddBinding((ShapeFrameLayout) rootView, lytAddRef);
  }
}
