/*
 * Binds the item_price_purchase_group layout, whose ShapeLinearLayout root holds a title text view
 * and the RecyclerView rvGroupPlans. inflate builds the view unattached and passes it to bind,
 * which looks up rvGroupPlans and then tvGroupTitle and builds the binding only if both exist;
 * otherwise it throws a NullPointerException naming the missing one.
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

public final class ItemPricePurchaseGroupBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final RecyclerView rvGroupPlans;

  @NonNull
  public final TextView tvGroupTitle;

  private ItemPricePurchaseGroupBinding(@NonNull ShapeLinearLayout rootView,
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
  public static ItemPricePurchaseGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPricePurchaseGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the call return the root itself; because attaching is done
    // manually afterwards, parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.item_price_purchase_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPricePurchaseGroupBinding bind(@NonNull View rootView) {
    int id;
    // The label lets either failed lookup skip the constructor; id keeps the last ID tried, so a
    // missing rvGroupPlans is reported even when tvGroupTitle would also be missing.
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

      return new ItemPricePurchaseGroupBinding((ShapeLinearLayout) rootView, rvGroupPlans,
          tvGroupTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
