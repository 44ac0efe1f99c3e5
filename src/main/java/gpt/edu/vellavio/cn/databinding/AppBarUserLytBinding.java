/*
 * Exposes the five views of the app_bar_user_lyt layout, including a QMUIRadiusImageView and a
 * LinearLayout, under a FrameLayout root. Both inflate overloads produce the tree from the
 * resource and pass it to bind. bind fetches each id in order and aborts with a
 * NullPointerException naming the first absent view. An instance never carries a null field.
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

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import gpt.edu.vellavio.cn.R;

public final class AppBarUserLytBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final QMUIRadiusImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout lytUserHeader;

  @NonNull
  public final TextView tvCredits;

  @NonNull
  public final TextView tvUserId;

  private AppBarUserLytBinding(@NonNull FrameLayout rootView,
      @NonNull QMUIRadiusImageView ivAvatar, @NonNull ImageView ivBack,
      @NonNull LinearLayout lytUserHeader, @NonNull TextView tvCredits, @NonNull TextView tvUserId) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.lytUserHeader = lytUserHeader;
    this.tvCredits = tvCredits;
    this.tvUserId = tvUserId;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarUserLytBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment. The caller receives a detached tree whose root
    // has no parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarUserLytBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the call returns the inflated root rather than parent. Attachment, when
    // requested, happens through addView, so parent may not be null in that case.
    View root = inflater.inflate(R.layout.app_bar_user_lyt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarUserLytBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which id gets reported. If both ivBack and tvCredits are
    // missing, the break happens at ivBack, and id equals R.id.ivBack.
    missingId: {
      id = R.id.ivAvatar;
      QMUIRadiusImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lytUserHeader;
      LinearLayout lytUserHeader = ViewBindings.findChildViewById(rootView, id);
      if (lytUserHeader == null) {
        break missingId;
      }

      id = R.id.tvCredits;
      TextView tvCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvCredits == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // Reached only with all five views resolved. The cast fails with ClassCastException if the
      // layout root is not a FrameLayout.
      return new AppBarUserLytBinding((FrameLayout) rootView, ivAvatar, ivBack, lytUserHeader,
          tvCredits, tvUserId);
    }
    // Converts the failing numeric id into its resource name, so the exception message points at
    // the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
