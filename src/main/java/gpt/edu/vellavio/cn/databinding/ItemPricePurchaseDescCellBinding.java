/*
 * Binds the item_price_purchase_desc_cell layout, exposing the icon ivIcon and the two text views
 * tvRes and tvTime under a LinearLayout root. inflate creates the views and delegates to bind,
 * which finds the children in the order ivIcon, tvRes, tvTime; the first absent one stops the
 * search and becomes the subject of a NullPointerException.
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

public final class ItemPricePurchaseDescCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvRes;

  @NonNull
  public final TextView tvTime;

  private ItemPricePurchaseDescCellBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvRes, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvRes = tvRes;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPricePurchaseDescCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPricePurchaseDescCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the root, not the parent, comes back; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_price_purchase_desc_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPricePurchaseDescCellBinding bind(@NonNull View rootView) {
    int id;
    // If ivIcon is found but tvRes is not, the break leaves id at R.id.tvRes and the message
    // carries the resource name of tvRes.
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvRes;
      TextView tvRes = ViewBindings.findChildViewById(rootView, id);
      if (tvRes == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; another root type raises
      // ClassCastException here after all lookups succeed.
      return new ItemPricePurchaseDescCellBinding((LinearLayout) rootView, ivIcon, tvRes, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
