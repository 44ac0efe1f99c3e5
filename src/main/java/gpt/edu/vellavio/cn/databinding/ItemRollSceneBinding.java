/*
 * Binds the item_roll_scene layout, whose root LinearLayout is itself the cardRoot view, so the
 * binding exposes it twice: as rootView and as cardRoot. bind takes cardRoot straight from the
 * root, then looks up ivBadge, tvSubtitle and tvTitle beneath it, throwing for the first one
 * missing.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

/**
 * ViewBinding 类。
 * 布局文件：item_roll_scene.xml
 * <p>
 * 原始 XML ID -&gt; Java 属性名：
 * - `cardRoot`：cardRoot
 * - `ivBadge`：ivBadge
 * - `tvSubtitle`：tvSubtitle
 * - `tvTitle`：tvTitle
 */
public final class ItemRollSceneBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout cardRoot;

  public final ImageView ivBadge;

  public final TextView tvSubtitle;

  public final TextView tvTitle;

  private ItemRollSceneBinding(LinearLayout rootView, LinearLayout cardRoot, ImageView ivBadge,
      TextView tvSubtitle, TextView tvTitle) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.ivBadge = ivBadge;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRollSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRollSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the row, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.item_roll_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRollSceneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // cardRoot comes from casting the root rather than from a lookup, because findChildViewById
      // searches only the root's descendants and would never match the root itself. This cast runs
      // before any lookup, so a root of another type fails with ClassCastException even when all
      // children exist.
      LinearLayout cardRoot = (LinearLayout) rootView;

      id = R.id.ivBadge;
      ImageView ivBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivBadge == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Both rootView and cardRoot receive the same object.
      return new ItemRollSceneBinding((LinearLayout) rootView, cardRoot, ivBadge, tvSubtitle,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
