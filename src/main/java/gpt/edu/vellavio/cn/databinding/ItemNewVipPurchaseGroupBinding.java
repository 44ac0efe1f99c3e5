/*
 * Turns the item_new_vip_purchase_group layout, whose root is a ShapeLinearLayout, into an object
 * holding a RecyclerView and a title TextView. inflate builds the tree and calls bind. bind finds
 * both children by id and throws a NullPointerException naming the first one missing.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

public final class ItemNewVipPurchaseGroupBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final RecyclerView rvGroupPlans;

  @NonNull
  public final TextView tvGroupTitle;

  /**
   * Stores the root and both children. It is reached only through bind, after both lookups have
   * returned non-null.
   */
  private ItemNewVipPurchaseGroupBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull RecyclerView rvGroupPlans, @NonNull TextView tvGroupTitle) {
    this.rootView = rootView;
    this.rvGroupPlans = rvGroupPlans;
    this.tvGroupTitle = tvGroupTitle;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewVipPurchaseGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewVipPurchaseGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the group root for bind. Manual attaching
    // follows only on request.
    View root = inflater.inflate(R.layout.item_new_vip_purchase_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewVipPurchaseGroupBinding bind(@NonNull View rootView) {
    int id;
    // rvGroupPlans is checked before tvGroupTitle. When both are missing, the error names
    // rvGroupPlans.
    missingId: {
      id = R.id.rvGroupPlans;
      RecyclerView rvGroupPlans = ViewBindings.findChildViewById(rootView, id);
      if (rvGroupPlans == null) {
        break missingId;
      }

      id = R.id.tvGroupTitle;
      TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      // If the root is not a ShapeLinearLayout, this cast throws ClassCastException instead of the
      // missing-view exception.
      return new ItemNewVipPurchaseGroupBinding((ShapeLinearLayout) rootView, rvGroupPlans,
          tvGroupTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
