/*
 * Turns the item_new_vip_purchase_desc_cell layout, rooted in a LinearLayout, into an object with
 * references to seven required children: a ShapeImageView, a FrameLayout and five TextViews.
 * Callers get an instance from inflate or bind. bind resolves all seven ids in order and throws on
 * the first one it cannot find. As a result, every public field of a returned object is non-null.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeImageView;

import gpt.edu.vellavio.cn.R;

public final class ItemNewVipPurchaseDescCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeImageView ivIcon;

  @NonNull
  public final FrameLayout ivIconBox;

  @NonNull
  public final TextView tvRes;

  @NonNull
  public final TextView tvRow2;

  @NonNull
  public final TextView tvRow3;

  @NonNull
  public final TextView tvRow4;

  @NonNull
  public final TextView tvType;

  /**
   * Only bind calls this constructor, and only after all seven lookups have succeeded. The
   * constructor just stores the references.
   */
  private ItemNewVipPurchaseDescCellBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeImageView ivIcon, @NonNull FrameLayout ivIconBox, @NonNull TextView tvRes,
      @NonNull TextView tvRow2, @NonNull TextView tvRow3, @NonNull TextView tvRow4,
      @NonNull TextView tvType) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivIconBox = ivIconBox;
    this.tvRes = tvRes;
    this.tvRow2 = tvRow2;
    this.tvRow3 = tvRow3;
    this.tvRow4 = tvRow4;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewVipPurchaseDescCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewVipPurchaseDescCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the item root as the returned view, and the parent's
    // layout params are still applied. The parent is added to only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_new_vip_purchase_desc_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewVipPurchaseDescCellBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides which id the error reports. If both ivIcon and tvType are absent, the
    // message names ivIcon, because it is searched first.
    missingId: {
      id = R.id.ivIcon;
      ShapeImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivIconBox;
      FrameLayout ivIconBox = ViewBindings.findChildViewById(rootView, id);
      if (ivIconBox == null) {
        break missingId;
      }

      id = R.id.tvRes;
      TextView tvRes = ViewBindings.findChildViewById(rootView, id);
      if (tvRes == null) {
        break missingId;
      }

      id = R.id.tvRow2;
      TextView tvRow2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRow2 == null) {
        break missingId;
      }

      id = R.id.tvRow3;
      TextView tvRow3 = ViewBindings.findChildViewById(rootView, id);
      if (tvRow3 == null) {
        break missingId;
      }

      id = R.id.tvRow4;
      TextView tvRow4 = ViewBindings.findChildViewById(rootView, id);
      if (tvRow4 == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      return new ItemNewVipPurchaseDescCellBinding((LinearLayout) rootView, ivIcon, ivIconBox,
          tvRes, tvRow2, tvRow3, tvRow4, tvType);
    }
    // getResourceName turns the int id into its full resource name, so the message shows a
    // readable id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
