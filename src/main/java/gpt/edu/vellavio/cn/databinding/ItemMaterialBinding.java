/*
 * Binds the item_material layout, a LinearLayout root holding one ImageView and five TextViews, to
 * an object with a typed field for each. The inflate methods create the tree and hand it to bind.
 * bind looks up all six child views in order and returns a binding only if every lookup succeeds.
 * The first absent view aborts the lookups and is named in a NullPointerException; views after it
 * are never searched.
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

public final class ItemMaterialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMaterialThumb;

  @NonNull
  public final TextView tvMaterialTitle;

  @NonNull
  public final TextView tvMaterialTokenLabel;

  @NonNull
  public final TextView tvMaterialTokenValue;

  @NonNull
  public final TextView tvMaterialUsageLabel;

  @NonNull
  public final TextView tvMaterialUsageValue;

  private ItemMaterialBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMaterialThumb,
      @NonNull TextView tvMaterialTitle, @NonNull TextView tvMaterialTokenLabel,
      @NonNull TextView tvMaterialTokenValue, @NonNull TextView tvMaterialUsageLabel,
      @NonNull TextView tvMaterialUsageValue) {
    this.rootView = rootView;
    this.ivMaterialThumb = ivMaterialThumb;
    this.tvMaterialTitle = tvMaterialTitle;
    this.tvMaterialTokenLabel = tvMaterialTokenLabel;
    this.tvMaterialTokenValue = tvMaterialTokenValue;
    this.tvMaterialUsageLabel = tvMaterialUsageLabel;
    this.tvMaterialUsageValue = tvMaterialUsageValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root; attaching, when asked,
    // happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.ivMaterialThumb;
      ImageView ivMaterialThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivMaterialThumb == null) {
        break missingId;
      }

      id = R.id.tvMaterialTitle;
      TextView tvMaterialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMaterialTitle == null) {
        break missingId;
      }

      // Labels and values are separate views, each required; a layout without tvMaterialTokenLabel
      // fails here even if tvMaterialTokenValue exists.
      id = R.id.tvMaterialTokenLabel;
      TextView tvMaterialTokenLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMaterialTokenLabel == null) {
        break missingId;
      }

      id = R.id.tvMaterialTokenValue;
      TextView tvMaterialTokenValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMaterialTokenValue == null) {
        break missingId;
      }

      id = R.id.tvMaterialUsageLabel;
      TextView tvMaterialUsageLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMaterialUsageLabel == null) {
        break missingId;
      }

      id = R.id.tvMaterialUsageValue;
      TextView tvMaterialUsageValue = ViewBindings.findChildViewById(rootView, id);
      if (tvMaterialUsageValue == null) {
        break missingId;
      }

      // Arguments follow the constructor order, root first; the root must be a LinearLayout for
      // the cast to succeed.
      return new ItemMaterialBinding((LinearLayout) rootView, ivMaterialThumb, tvMaterialTitle,
          tvMaterialTokenLabel, tvMaterialTokenValue, tvMaterialUsageLabel, tvMaterialUsageValue);
    }
    // For example, if only tvMaterialUsageValue is absent, id still holds its id from the last
    // lookup and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
