/*
 * Holds typed references to the views of the drawer_menu resource: an overlay, a content panel,
 * user info with avatar and name, a settings image, a switch box, new-dialog and creation-center
 * rows, and a history list with its empty view. inflate builds the tree and hands the root to
 * bind. bind searches for each required child in a fixed order and fails on the first one it
 * cannot find. The FrameLayout root is exposed twice, through getRoot and through drawerContainer.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.layout.ShapeRecyclerView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AccessSwitch;

public final class DrawerMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnNewDialog;

  @NonNull
  public final ShapeLinearLayout creationCenterLyt;

  /**
   * This is the same object as the private root, because bind sets it by casting rootView instead
   * of searching for it.
   */
  @NonNull
  public final FrameLayout drawerContainer;

  @NonNull
  public final ShapeLinearLayout drawerContent;

  @NonNull
  public final View drawerOverlay;

  /**
   * AccessSwitch is the project's own widget class. A view of any other class under drawerSwitch's
   * id fails the cast in bind.
   */
  @NonNull
  public final AccessSwitch drawerSwitch;

  @NonNull
  public final ShapeLinearLayout drawerSwitchBox;

  @NonNull
  public final ShapeLinearLayout drawerUserInfo;

  @NonNull
  public final LinearLayout emptyHistoryView;

  @NonNull
  public final QMUIRadiusImageView ivDrawerAvatar;

  @NonNull
  public final ImageView ivDrawerSettings;

  @NonNull
  public final ShapeLinearLayout newDialogLyt;

  @NonNull
  public final ShapeRecyclerView rvDrawerHistory;

  @NonNull
  public final TextView tvDrawerUserName;

  @NonNull
  public final LinearLayout userLyt;

  private DrawerMenuBinding(@NonNull FrameLayout rootView, @NonNull TextView btnNewDialog,
      @NonNull ShapeLinearLayout creationCenterLyt, @NonNull FrameLayout drawerContainer,
      @NonNull ShapeLinearLayout drawerContent, @NonNull View drawerOverlay,
      @NonNull AccessSwitch drawerSwitch, @NonNull ShapeLinearLayout drawerSwitchBox,
      @NonNull ShapeLinearLayout drawerUserInfo, @NonNull LinearLayout emptyHistoryView,
      @NonNull QMUIRadiusImageView ivDrawerAvatar, @NonNull ImageView ivDrawerSettings,
      @NonNull ShapeLinearLayout newDialogLyt, @NonNull ShapeRecyclerView rvDrawerHistory,
      @NonNull TextView tvDrawerUserName, @NonNull LinearLayout userLyt) {
    this.rootView = rootView;
    this.btnNewDialog = btnNewDialog;
    this.creationCenterLyt = creationCenterLyt;
    this.drawerContainer = drawerContainer;
    this.drawerContent = drawerContent;
    this.drawerOverlay = drawerOverlay;
    this.drawerSwitch = drawerSwitch;
    this.drawerSwitchBox = drawerSwitchBox;
    this.drawerUserInfo = drawerUserInfo;
    this.emptyHistoryView = emptyHistoryView;
    this.ivDrawerAvatar = ivDrawerAvatar;
    this.ivDrawerSettings = ivDrawerSettings;
    this.newDialogLyt = newDialogLyt;
    this.rvDrawerHistory = rvDrawerHistory;
    this.tvDrawerUserName = tvDrawerUserName;
    this.userLyt = userLyt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout_ attributes have no parent to take effect in, and
    // the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating, so root is the layout's root and not parent.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.drawer_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerMenuBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, and a null result breaks out of the labeled block, skipping
    // the constructor. For example, if rvDrawerHistory is missing, eleven lookups have succeeded,
    // id holds R.id.rvDrawerHistory, and tvDrawerUserName and userLyt are never searched.
    missingId: {
      id = R.id.btnNewDialog;
      // findChildViewById searches only the descendants of rootView and returns null if rootView
      // is not a ViewGroup. Its generic result is cast to the declared type on assignment, so a
      // view of the wrong class under this id throws ClassCastException instead of breaking out.
      TextView btnNewDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnNewDialog == null) {
        break missingId;
      }

      id = R.id.creation_centerLyt;
      ShapeLinearLayout creationCenterLyt = ViewBindings.findChildViewById(rootView, id);
      if (creationCenterLyt == null) {
        break missingId;
      }

      // findChildViewById never matches rootView itself, so the container is taken by casting the
      // root. A root that is not a FrameLayout throws ClassCastException here, before the
      // remaining lookups.
      FrameLayout drawerContainer = (FrameLayout) rootView;

      id = R.id.drawerContent;
      ShapeLinearLayout drawerContent = ViewBindings.findChildViewById(rootView, id);
      if (drawerContent == null) {
        break missingId;
      }

      id = R.id.drawerOverlay;
      View drawerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (drawerOverlay == null) {
        break missingId;
      }

      id = R.id.drawerSwitch;
      AccessSwitch drawerSwitch = ViewBindings.findChildViewById(rootView, id);
      if (drawerSwitch == null) {
        break missingId;
      }

      id = R.id.drawerSwitchBox;
      ShapeLinearLayout drawerSwitchBox = ViewBindings.findChildViewById(rootView, id);
      if (drawerSwitchBox == null) {
        break missingId;
      }

      id = R.id.drawerUserInfo;
      ShapeLinearLayout drawerUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (drawerUserInfo == null) {
        break missingId;
      }

      id = R.id.emptyHistoryView;
      LinearLayout emptyHistoryView = ViewBindings.findChildViewById(rootView, id);
      if (emptyHistoryView == null) {
        break missingId;
      }

      id = R.id.ivDrawerAvatar;
      QMUIRadiusImageView ivDrawerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivDrawerAvatar == null) {
        break missingId;
      }

      id = R.id.ivDrawerSettings;
      ImageView ivDrawerSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivDrawerSettings == null) {
        break missingId;
      }

      id = R.id.newDialogLyt;
      ShapeLinearLayout newDialogLyt = ViewBindings.findChildViewById(rootView, id);
      if (newDialogLyt == null) {
        break missingId;
      }

      id = R.id.rvDrawerHistory;
      ShapeRecyclerView rvDrawerHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvDrawerHistory == null) {
        break missingId;
      }

      id = R.id.tvDrawerUserName;
      TextView tvDrawerUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawerUserName == null) {
        break missingId;
      }

      id = R.id.userLyt;
      LinearLayout userLyt = ViewBindings.findChildViewById(rootView, id);
      if (userLyt == null) {
        break missingId;
      }

      // rootView is cast again for the private root, so getRoot and drawerContainer return the
      // same FrameLayout.
      return new DrawerMenuBinding((FrameLayout) rootView, btnNewDialog, creationCenterLyt,
          drawerContainer, drawerContent, drawerOverlay, drawerSwitch, drawerSwitchBox,
          drawerUserInfo, emptyHistoryView, ivDrawerAvatar, ivDrawerSettings, newDialogLyt,
          rvDrawerHistory, tvDrawerUserName, userLyt);
    }
    // This line is reached only through a break. getResourceName turns the id into text of the
    // form package:type/entry, ending in id/userLyt when userLyt was the view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
