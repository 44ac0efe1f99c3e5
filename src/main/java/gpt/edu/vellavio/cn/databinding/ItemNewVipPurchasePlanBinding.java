/*
 * Turns the item_new_vip_purchase_plan layout into an object holding its root and two text
 * children. Here the root itself is the lytPlan view, so only the two TextViews are searched by
 * id. inflate delegates to bind, and bind throws a NullPointerException naming the first text
 * child it cannot find.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

public final class ItemNewVipPurchasePlanBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout lytPlan;

  @NonNull
  public final TextView tvCredits;

  @NonNull
  public final ShapeTextView tvPriceNumber;

  private ItemNewVipPurchasePlanBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ShapeLinearLayout lytPlan, @NonNull TextView tvCredits,
      @NonNull ShapeTextView tvPriceNumber) {
    this.rootView = rootView;
    this.lytPlan = lytPlan;
    this.tvCredits = tvCredits;
    this.tvPriceNumber = tvPriceNumber;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewVipPurchasePlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewVipPurchasePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_new_vip_purchase_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewVipPurchasePlanBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // lytPlan is not looked up. It is the root cast to ShapeLinearLayout, so lytPlan and
      // rootView are the same object. This cast runs before any id is set, so a wrong root type
      // throws ClassCastException rather than the missing-view error.
      ShapeLinearLayout lytPlan = (ShapeLinearLayout) rootView;

      // The search below the root covers only children, which is why the root's own id is not
      // looked up here.
      id = R.id.tvCredits;
      TextView tvCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvCredits == null) {
        break missingId;
      }

      id = R.id.tvPriceNumber;
      ShapeTextView tvPriceNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceNumber == null) {
        break missingId;
      }

      // The root is passed twice: once as the private rootView and once as the public lytPlan.
      return new ItemNewVipPurchasePlanBinding((ShapeLinearLayout) rootView, lytPlan, tvCredits,
          tvPriceNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
