/*
 * Binds the shopping platform popup layout: a FrameLayout root, exposed again as popupRoot,
 * holding a QMUILinearLayout panel and a RecyclerView for the platform list. Callers either go
 * through inflate, which inflates detached and may add the root to a parent, or pass a ready root
 * to bind, which resolves both children and builds the binding.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUILinearLayout;

import gpt.edu.vellavio.cn.R;

public final class LayoutShoppingPlatformPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final QMUILinearLayout platformPanelContent;

  @NonNull
  public final FrameLayout popupRoot;

  @NonNull
  public final RecyclerView rvPlatformList;

  private LayoutShoppingPlatformPopupBinding(@NonNull FrameLayout rootView,
      @NonNull QMUILinearLayout platformPanelContent, @NonNull FrameLayout popupRoot,
      @NonNull RecyclerView rvPlatformList) {
    this.rootView = rootView;
    this.platformPanelContent = platformPanelContent;
    this.popupRoot = popupRoot;
    this.rvPlatformList = rvPlatformList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingPlatformPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingPlatformPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from returning parent, so bind receives the FrameLayout root;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_shopping_platform_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingPlatformPopupBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.platformPanelContent;
      QMUILinearLayout platformPanelContent = ViewBindings.findChildViewById(rootView, id);
      if (platformPanelContent == null) {
        break missingId;
      }

      // popupRoot is the root itself, so bind fails with ClassCastException unless rootView is a
      // FrameLayout.
      FrameLayout popupRoot = (FrameLayout) rootView;

      id = R.id.rvPlatformList;
      RecyclerView rvPlatformList = ViewBindings.findChildViewById(rootView, id);
      if (rvPlatformList == null) {
        break missingId;
      }

      return new LayoutShoppingPlatformPopupBinding((FrameLayout) rootView, platformPanelContent,
          popupRoot, rvPlatformList);
    }
    // The message names the resource of the missing child, platformPanelContent or rvPlatformList,
    // whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
