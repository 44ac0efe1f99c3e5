/*
 * Binds the item_role layout, a ShapeLinearLayout root holding an avatar image, a play image and a
 * name label, into three public final fields. inflate creates the view tree without letting the
 * inflater attach it, optionally adds it to the parent, and delegates to bind. bind resolves
 * ivAvatar, ivPlay and tvName in that order and fails fast on the first absent one.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import gpt.edu.vellavio.cn.R;

/**
 * ViewBinding 类。
 * 布局文件：item_role.xml
 * <p>
 * 原始 XML ID -&gt; Java 属性名：
 * - （根视图）：root
 * - `ivAvatar`：ivAvatar
 * - `ivPlay`：ivPlay
 * - `tvName`：tvName
 */
public final class ItemRoleBinding implements ViewBinding {
  private final ShapeLinearLayout rootView;

  public final QMUIRadiusImageView ivAvatar;

  public final ImageView ivPlay;

  public final ShapeTextView tvName;

  private ItemRoleBinding(ShapeLinearLayout rootView, QMUIRadiusImageView ivAvatar,
      ImageView ivPlay, ShapeTextView tvName) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivPlay = ivPlay;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here with attach false gives the row the parent's layout params while keeping
    // the returned view the row itself.
    View root = inflater.inflate(R.layout.item_role, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoleBinding bind(@NonNull View rootView) {
    int id;
    // The break target collects every lookup failure into one throw. id holds the id last
    // attempted, for example ivPlay when only that view is missing.
    missingId: {
      id = R.id.ivAvatar;
      QMUIRadiusImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.tvName;
      ShapeTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root must be a ShapeLinearLayout, or this cast throws ClassCastException.
      return new ItemRoleBinding((ShapeLinearLayout) rootView, ivAvatar, ivPlay, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
