/*
 * Binds the item_tag layout, a LinearLayout with an icon, a more image and a text label, into
 * final fields. bind resolves ivIcon, ivMore and tvText beneath the root in that order and throws
 * on the first one missing. Both inflate overloads produce the view and then defer to bind, so a
 * new row and a reused view pass the same checks.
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
 * 布局文件：item_tag.xml
 * <p>
 * 原始 XML ID -&gt; Java 属性名：
 * - （根视图）：root
 * - `ivIcon`：ivIcon
 * - `ivMore`：ivMore
 * - `tvText`：tvText
 */
public final class ItemTagBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView ivIcon;

  public final ImageView ivMore;

  public final TextView tvText;

  private ItemTagBinding(LinearLayout rootView, ImageView ivIcon, ImageView ivMore,
      TextView tvText) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivMore = ivMore;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the returned view is the tag row; with attachToParent true, a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.item_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTagBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the constructor and reaches the throw with id set to the
    // last id tried, for example R.id.ivMore when only that image is absent.
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new ItemTagBinding((LinearLayout) rootView, ivIcon, ivMore, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
