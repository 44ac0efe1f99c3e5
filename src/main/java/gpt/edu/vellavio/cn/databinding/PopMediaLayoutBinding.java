/*
 * Binds pop_media_layout, whose only bound view is its ShapeLinearLayout root. bind does no id
 * lookups: it checks the root for null and stores the same object as both the root and
 * popupContainer.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

public final class PopMediaLayoutBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout popupContainer;

  private PopMediaLayoutBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ShapeLinearLayout popupContainer) {
    this.rootView = rootView;
    this.popupContainer = popupContainer;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopMediaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopMediaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pop_media_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopMediaLayoutBinding bind(@NonNull View rootView) {
    // The only explicit check here, since no child lookup can fail; a null root throws with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here; the result is the same object the
    // constructor also receives as rootView.
    ShapeLinearLayout popupContainer = (ShapeLinearLayout) rootView;

    return new PopMediaLayoutBinding((ShapeLinearLayout) rootView, popupContainer);
  }
}
