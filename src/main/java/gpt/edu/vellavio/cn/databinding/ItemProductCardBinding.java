/*
 * Binds the item_product_card layout, whose QMUILinearLayout root is also exposed as cardProduct
 * and contains an image, a buy button, a product container and five text views for price, snippet,
 * source, title and badge. Both inflate overloads build the tree without attaching it and call
 * bind. bind resolves the seven children one at a time in field order and returns a binding only
 * when all exist; the first missing one stops the search and is named in a NullPointerException.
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

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import gpt.edu.vellavio.cn.R;

public final class ItemProductCardBinding implements ViewBinding {
  @NonNull
  private final QMUILinearLayout rootView;

  @NonNull
  public final TextView btnBuy;

  /**
   * Same object as the root returned by getRoot; bind casts it rather than looking it up.
   */
  @NonNull
  public final QMUILinearLayout cardProduct;

  @NonNull
  public final QMUIRadiusImageView ivProductImage;

  @NonNull
  public final LinearLayout productLyt;

  @NonNull
  public final TextView tvProductPrice;

  @NonNull
  public final TextView tvProductSnippet;

  @NonNull
  public final TextView tvProductSource;

  @NonNull
  public final TextView tvProductTitle;

  @NonNull
  public final TextView tvSourceBadge;

  private ItemProductCardBinding(@NonNull QMUILinearLayout rootView, @NonNull TextView btnBuy,
      @NonNull QMUILinearLayout cardProduct, @NonNull QMUIRadiusImageView ivProductImage,
      @NonNull LinearLayout productLyt, @NonNull TextView tvProductPrice,
      @NonNull TextView tvProductSnippet, @NonNull TextView tvProductSource,
      @NonNull TextView tvProductTitle, @NonNull TextView tvSourceBadge) {
    this.rootView = rootView;
    this.btnBuy = btnBuy;
    this.cardProduct = cardProduct;
    this.ivProductImage = ivProductImage;
    this.productLyt = productLyt;
    this.tvProductPrice = tvProductPrice;
    this.tvProductSnippet = tvProductSnippet;
    this.tvProductSource = tvProductSource;
    this.tvProductTitle = tvProductTitle;
    this.tvSourceBadge = tvSourceBadge;
  }

  @Override
  @NonNull
  public QMUILinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach false keeps the card root as the return value; the manual addView then needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_product_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductCardBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its ID into id before searching, so after a break id still names the
    // view that failed; if btnBuy through tvProductSource resolve but tvProductTitle does not, the
    // message names tvProductTitle and tvSourceBadge is never checked.
    missingId: {
      id = R.id.btnBuy;
      TextView btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so the card cannot be the missing view; a root that
      // is not a QMUILinearLayout raises ClassCastException instead of the NullPointerException
      // used for children.
      QMUILinearLayout cardProduct = (QMUILinearLayout) rootView;

      id = R.id.ivProductImage;
      QMUIRadiusImageView ivProductImage = ViewBindings.findChildViewById(rootView, id);
      if (ivProductImage == null) {
        break missingId;
      }

      id = R.id.productLyt;
      LinearLayout productLyt = ViewBindings.findChildViewById(rootView, id);
      if (productLyt == null) {
        break missingId;
      }

      id = R.id.tvProductPrice;
      TextView tvProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvProductPrice == null) {
        break missingId;
      }

      id = R.id.tvProductSnippet;
      TextView tvProductSnippet = ViewBindings.findChildViewById(rootView, id);
      if (tvProductSnippet == null) {
        break missingId;
      }

      id = R.id.tvProductSource;
      TextView tvProductSource = ViewBindings.findChildViewById(rootView, id);
      if (tvProductSource == null) {
        break missingId;
      }

      id = R.id.tvProductTitle;
      TextView tvProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProductTitle == null) {
        break missingId;
      }

      id = R.id.tvSourceBadge;
      TextView tvSourceBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceBadge == null) {
        break missingId;
      }

      return new ItemProductCardBinding((QMUILinearLayout) rootView, btnBuy, cardProduct,
          ivProductImage, productLyt, tvProductPrice, tvProductSnippet, tvProductSource,
          tvProductTitle, tvSourceBadge);
    }
    // getResourceName turns the numeric ID into a package:type/entry string for the message, and
    // throws Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
