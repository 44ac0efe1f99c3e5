/*
 * Binds the item_price_purchase_plan layout: a ShapeLinearLayout root that doubles as lytPlan,
 * with a coin image, a credits text view and two ShapeTextView price parts. bind checks coinIv,
 * tvCredits, tvPriceNumber and tvPriceSymbol in that order and throws a NullPointerException
 * naming the first missing one; the inflate overloads only create the view and then call bind.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

public final class ItemPricePurchasePlanBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final ImageView coinIv;

  /**
   * Refers to the same object that getRoot returns, since bind assigns the cast root to it.
   */
  @NonNull
  public final ShapeLinearLayout lytPlan;

  @NonNull
  public final TextView tvCredits;

  @NonNull
  public final ShapeTextView tvPriceNumber;

  @NonNull
  public final ShapeTextView tvPriceSymbol;

  private ItemPricePurchasePlanBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ImageView coinIv, @NonNull ShapeLinearLayout lytPlan, @NonNull TextView tvCredits,
      @NonNull ShapeTextView tvPriceNumber, @NonNull ShapeTextView tvPriceSymbol) {
    this.rootView = rootView;
    this.coinIv = coinIv;
    this.lytPlan = lytPlan;
    this.tvCredits = tvCredits;
    this.tvPriceNumber = tvPriceNumber;
    this.tvPriceSymbol = tvPriceSymbol;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPricePurchasePlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPricePurchasePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the root because attach is false; with attachToParent true the root is
    // added to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.item_price_purchase_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPricePurchasePlanBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so leaving the block names the right view; with coinIv and
    // tvCredits present but tvPriceNumber absent, the exception names tvPriceNumber.
    missingId: {
      id = R.id.coinIv;
      ImageView coinIv = ViewBindings.findChildViewById(rootView, id);
      if (coinIv == null) {
        break missingId;
      }

      // No lookup is made for lytPlan, so it can never be reported as the missing view; the cast
      // throws ClassCastException if the root is another type.
      ShapeLinearLayout lytPlan = (ShapeLinearLayout) rootView;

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

      id = R.id.tvPriceSymbol;
      ShapeTextView tvPriceSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceSymbol == null) {
        break missingId;
      }

      return new ItemPricePurchasePlanBinding((ShapeLinearLayout) rootView, coinIv, lytPlan,
          tvCredits, tvPriceNumber, tvPriceSymbol);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
