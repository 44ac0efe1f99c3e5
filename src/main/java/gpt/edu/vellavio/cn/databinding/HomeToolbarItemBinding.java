/*
 * Wraps a layout whose root is itself the toolbar view, so the binding holds that single view
 * under two names, as the root and as topBar. bind does no child lookups; it only checks for null
 * and casts.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.HomeToolbarView;

public final class HomeToolbarItemBinding implements ViewBinding {
  @NonNull
  private final HomeToolbarView rootView;

  /**
   * Same object as rootView, assigned from the one cast in bind.
   */
  @NonNull
  public final HomeToolbarView topBar;

  private HomeToolbarItemBinding(@NonNull HomeToolbarView rootView,
      @NonNull HomeToolbarView topBar) {
    this.rootView = rootView;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public HomeToolbarView getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeToolbarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeToolbarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_toolbar_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeToolbarItemBinding bind(@NonNull View rootView) {
    // Without this check the cast would accept null and produce a binding whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the root is any other view type.
    HomeToolbarView toolbar = (HomeToolbarView) rootView;
    return new HomeToolbarItemBinding(toolbar, toolbar);
  }
}
