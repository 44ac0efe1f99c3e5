/*
 * Binds the item_role_record layout, a ShapeLinearLayout row with avatar, delete, play and name
 * views, exposing the four children and the root. Both inflate overloads funnel into bind, so a
 * fresh inflation and an existing view go through the same checks. ivAvatar, ivDelete, ivPlay and
 * tvName are looked up in that order, and the first one not found aborts with an exception instead
 * of leaving a null field.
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
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

/**
 * ViewBinding 类。
 * 布局文件：item_role_record.xml
 * <p>
 * 原始 XML ID -&gt; Java 属性名：
 * - （根视图）：root
 * - `ivAvatar`：ivAvatar
 * - `ivDelete`：ivDelete
 * - `ivPlay`：ivPlay
 * - `tvName`：tvName
 */
public final class ItemRoleRecordBinding implements ViewBinding {
  private final ShapeLinearLayout rootView;

  /**
   * Typed as ShapeImageView, unlike the QMUIRadiusImageView avatar in item_role. The layout must
   * declare a compatible class, or the assignment from the generic lookup throws
   * ClassCastException.
   */
  public final ShapeImageView ivAvatar;

  public final ImageView ivDelete;

  public final ImageView ivPlay;

  public final ShapeTextView tvName;

  private ItemRoleRecordBinding(ShapeLinearLayout rootView, ShapeImageView ivAvatar,
      ImageView ivDelete, ImageView ivPlay, ShapeTextView tvName) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivDelete = ivDelete;
    this.ivPlay = ivPlay;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoleRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoleRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attachToParent branch needs a non-null parent.
    View root = inflater.inflate(R.layout.item_role_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoleRecordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivAvatar;
      ShapeImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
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

      return new ItemRoleRecordBinding((ShapeLinearLayout) rootView, ivAvatar, ivDelete, ivPlay,
          tvName);
    }
    // Only reached after a break; the resource name of the failing id, such as
    // package:id/ivDelete, is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
