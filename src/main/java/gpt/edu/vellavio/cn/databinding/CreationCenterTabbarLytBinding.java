/*
 * Binds the creation_center_tabbar_lyt layout: an ImageView, a RecyclerView and a
 * QMUIRadiusImageView under a RelativeLayout root. Each inflate overload builds the tree from the
 * resource and ends in bind. bind resolves the three ids in order and throws on the first that is
 * not found, so a binding always holds all three views.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import gpt.edu.vellavio.cn.R;

public final class CreationCenterTabbarLytBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final RecyclerView rvTabs;

  @NonNull
  public final QMUIRadiusImageView userAvatar;

  private CreationCenterTabbarLytBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnClose, @NonNull RecyclerView rvTabs,
      @NonNull QMUIRadiusImageView userAvatar) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.rvTabs = rvTabs;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreationCenterTabbarLytBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the tree stays detached and its root has no container-derived
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreationCenterTabbarLytBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout root that bind expects rather than
    // parent. Manual attachment through addView needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.creation_center_tabbar_lyt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreationCenterTabbarLytBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup. A break therefore reports the view that was absent, for
    // example R.id.rvTabs if the list is missing, in which case userAvatar is never looked up.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.rvTabs;
      RecyclerView rvTabs = ViewBindings.findChildViewById(rootView, id);
      if (rvTabs == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      QMUIRadiusImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      // Reached only when all three views exist. The cast throws ClassCastException unless the
      // root is a RelativeLayout.
      return new CreationCenterTabbarLytBinding((RelativeLayout) rootView, btnClose, rvTabs,
          userAvatar);
    }
    // The numeric id is mapped to its resource name so the NullPointerException message shows
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
