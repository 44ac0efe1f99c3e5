/*
 * Binds the item_vip_btm_plan layout, whose LinearLayout root also fills the lytPlan field.
 * inflate builds the views and hands the root to bind, which looks up seven children by id and
 * takes lytPlan straight from the root, then calls the private constructor; getRoot and lytPlan
 * return the same object.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

public final class ItemVipBtmPlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lytDescriptions;

  @NonNull
  public final LinearLayout lytFeatures;

  /**
   * Same object as rootView; no id lookup sets it, so it can never be reported missing.
   */
  @NonNull
  public final LinearLayout lytPlan;

  @NonNull
  public final TextView tvCredits;

  @NonNull
  public final TextView tvCreditsUnit;

  @NonNull
  public final TextView tvPriceNumber;

  @NonNull
  public final TextView tvPriceSymbol;

  /**
   * A plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View vDivider;

  /**
   * Private and called only from bind after all seven lookups succeed.
   */
  private ItemVipBtmPlanBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lytDescriptions, @NonNull LinearLayout lytFeatures,
      @NonNull LinearLayout lytPlan, @NonNull TextView tvCredits, @NonNull TextView tvCreditsUnit,
      @NonNull TextView tvPriceNumber, @NonNull TextView tvPriceSymbol, @NonNull View vDivider) {
    this.rootView = rootView;
    this.lytDescriptions = lytDescriptions;
    this.lytFeatures = lytFeatures;
    this.lytPlan = lytPlan;
    this.tvCredits = tvCredits;
    this.tvCreditsUnit = tvCreditsUnit;
    this.tvPriceNumber = tvPriceNumber;
    this.tvPriceSymbol = tvPriceSymbol;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVipBtmPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVipBtmPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this call returns the layout root, which bind casts; the parent,
    // if any, only provides layout params.
    View root = inflater.inflate(R.layout.item_vip_btm_plan, parent, false);
    // attachToParent true requires a non-null parent, else addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVipBtmPlanBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.lytDescriptions;
      LinearLayout lytDescriptions = ViewBindings.findChildViewById(rootView, id);
      if (lytDescriptions == null) {
        break missingId;
      }

      id = R.id.lytFeatures;
      LinearLayout lytFeatures = ViewBindings.findChildViewById(rootView, id);
      if (lytFeatures == null) {
        break missingId;
      }

      // The cast sits between lookups: a root that is not a LinearLayout but lacks lytDescriptions
      // or lytFeatures fails with the missing-view message; with both found, it throws
      // ClassCastException here before tvCredits is looked up.
      LinearLayout lytPlan = (LinearLayout) rootView;

      id = R.id.tvCredits;
      TextView tvCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvCredits == null) {
        break missingId;
      }

      id = R.id.tvCreditsUnit;
      TextView tvCreditsUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditsUnit == null) {
        break missingId;
      }

      id = R.id.tvPriceNumber;
      TextView tvPriceNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceNumber == null) {
        break missingId;
      }

      id = R.id.tvPriceSymbol;
      TextView tvPriceSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceSymbol == null) {
        break missingId;
      }

      // Last check; a miss here means every earlier view was found, and the message names
      // vDivider.
      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new ItemVipBtmPlanBinding((LinearLayout) rootView, lytDescriptions, lytFeatures,
          lytPlan, tvCredits, tvCreditsUnit, tvPriceNumber, tvPriceSymbol, vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
