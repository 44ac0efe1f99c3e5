/*
 * Wraps an inflated product carousel item and keeps typed references to its root and eight named
 * child views. Callers either inflate the item layout through one of the two inflate methods,
 * which both end in bind, or pass an already inflated view straight to bind. bind looks up every
 * child by id in a fixed order. It then either builds an immutable holder or throws an exception
 * naming the first id it could not find.
 */
package gpt.edu.vellavio.vellavio.circle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.vellavio.circle.R;

public final class ItemProductCarouselBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which narrows the ViewBinding return type to
   * ShapeRelativeLayout so callers need no cast.
   */
  @NonNull
  private final ShapeRelativeLayout rootView;

  @NonNull
  public final ShapeTextView buyBtn;

  @NonNull
  public final ShapeImageView channelImg;

  @NonNull
  public final ShapeRelativeLayout loading;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final TextView productShop;

  private ItemProductCarouselBinding(@NonNull ShapeRelativeLayout rootView,
      @NonNull ShapeTextView buyBtn, @NonNull ShapeImageView channelImg,
      @NonNull ShapeRelativeLayout loading, @NonNull LottieAnimationView lottieView,
      @NonNull ImageView productImage, @NonNull TextView productName,
      @NonNull TextView productPrice, @NonNull TextView productShop) {
    // The constructor is private, so instances come only from bind, which passes a found, non-null
    // view for every argument; the fields are final and set once here.
    this.rootView = rootView;
    this.buyBtn = buyBtn;
    this.channelImg = channelImg;
    this.loading = loading;
    this.lottieView = lottieView;
    this.productImage = productImage;
    this.productName = productName;
    this.productPrice = productPrice;
    this.productShop = productShop;
  }

  @Override
  @NonNull
  public ShapeRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so the returned view is the item root rather than parent;
    // parent, when given, only supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.item_product_carousel, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true; the one-argument inflate passes
      // null with false, so it never reaches this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductCarouselBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.buyBtn;
      // The assignment's type drives the generic return of findChildViewById, so a view with this
      // id but of another class fails here with ClassCastException rather than yielding null.
      ShapeTextView buyBtn = ViewBindings.findChildViewById(rootView, id);
      if (buyBtn == null) {
        break missingId;
      }

      id = R.id.channelImg;
      ShapeImageView channelImg = ViewBindings.findChildViewById(rootView, id);
      if (channelImg == null) {
        break missingId;
      }

      id = R.id.loading;
      ShapeRelativeLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The message layout binding uses the same lottie_view id; lookups search only below the
      // given rootView, so the two layouts do not interfere.
      id = R.id.lottie_view;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.productImage;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productName;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.productPrice;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.productShop;
      TextView productShop = ViewBindings.findChildViewById(rootView, id);
      if (productShop == null) {
        break missingId;
      }

      // rootView must be a ShapeRelativeLayout; any other root type throws ClassCastException
      // here, after all eight lookups have succeeded.
      return new ItemProductCarouselBinding((ShapeRelativeLayout) rootView, buyBtn, channelImg,
          loading, lottieView, productImage, productName, productPrice, productShop);
    }
    // For example, if buyBtn and channelImg are found but loading is not, id still holds
    // R.id.loading and the message ends with a name of the form package:id/loading. The String may
    // reuse the label's name because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
