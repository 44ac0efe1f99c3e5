/*
 * Binds popup_options, whose only bound view is its ShapeLinearLayout root. bind rejects a null
 * root, then stores that one object both as the root and as popupContainer, so no lookup can fail.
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

public final class PopupOptionsBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout popupContainer;

  private PopupOptionsBinding(@NonNull ShapeLinearLayout rootView,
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
  public static PopupOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupOptionsBinding bind(@NonNull View rootView) {
    // Nothing is looked up by id, so this null check and the cast below are the only ways bind can
    // fail.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Cast instead of lookup: the root serves as the container, and a root of another type throws
    // ClassCastException.
    ShapeLinearLayout popupContainer = (ShapeLinearLayout) rootView;

    return new PopupOptionsBinding((ShapeLinearLayout) rootView, popupContainer);
  }
}
