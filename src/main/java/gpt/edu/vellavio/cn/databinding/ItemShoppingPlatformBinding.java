/*
 * Binds the item_shopping_platform layout: a LinearLayout root wrapping a divider, an inner
 * itemRoot container, a checked indicator, a platform icon and a platform name. Inflation returns
 * the row rather than the parent and then calls bind. bind resolves the five children in
 * declaration order and constructs the binding only when none is null. itemRoot is a separate
 * child found by lookup, not the root returned by getRoot.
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
 * 布局文件：item_shopping_platform.xml
 * <p>
 * 原始 XML ID -&gt; Java 属性名：
 * - （根视图）：root
 * - `divider`：divider
 * - `itemRoot`：itemRoot
 * - `ivChecked`：ivChecked
 * - `ivPlatformIcon`：ivPlatformIcon
 * - `tvPlatformName`：tvPlatformName
 */
public final class ItemShoppingPlatformBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Held as a plain View, so any view class declared for divider passes the lookup.
   */
  public final View divider;

  public final LinearLayout itemRoot;

  public final ImageView ivChecked;

  public final ImageView ivPlatformIcon;

  public final TextView tvPlatformName;

  private ItemShoppingPlatformBinding(LinearLayout rootView, View divider, LinearLayout itemRoot,
      ImageView ivChecked, ImageView ivPlatformIcon, TextView tvPlatformName) {
    this.rootView = rootView;
    this.divider = divider;
    this.itemRoot = itemRoot;
    this.ivChecked = ivChecked;
    this.ivPlatformIcon = ivPlatformIcon;
    this.tvPlatformName = tvPlatformName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShoppingPlatformBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShoppingPlatformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params here; when attachToParent is true, it must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.item_shopping_platform, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShoppingPlatformBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order divider, itemRoot, ivChecked, ivPlatformIcon, tvPlatformName. If
    // both ivChecked and tvPlatformName are missing, only ivChecked is reported, because the break
    // skips the rest.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.itemRoot;
      LinearLayout itemRoot = ViewBindings.findChildViewById(rootView, id);
      if (itemRoot == null) {
        break missingId;
      }

      id = R.id.ivChecked;
      ImageView ivChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked == null) {
        break missingId;
      }

      id = R.id.ivPlatformIcon;
      ImageView ivPlatformIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPlatformIcon == null) {
        break missingId;
      }

      id = R.id.tvPlatformName;
      TextView tvPlatformName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlatformName == null) {
        break missingId;
      }

      // The root cast comes last, so a missing child is reported before a wrong root type.
      return new ItemShoppingPlatformBinding((LinearLayout) rootView, divider, itemRoot, ivChecked,
          ivPlatformIcon, tvPlatformName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
