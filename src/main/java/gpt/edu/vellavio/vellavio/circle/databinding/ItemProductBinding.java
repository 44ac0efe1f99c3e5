/*
 * Binds the item_product layout, a RelativeLayout root, to four typed children: a ShapeImageView,
 * an ImageView, a CardView and a TextView. inflate builds the tree and passes its root to bind.
 * bind looks each child up by id and returns an instance only when all four are found; otherwise
 * it throws, naming the first missing id.
 */
package gpt.edu.vellavio.vellavio.circle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeImageView;

import gpt.edu.vellavio.vellavio.circle.R;

public final class ItemProductBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShapeImageView channelImg;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final CardView picImg;

  @NonNull
  public final TextView priceText;

  private ItemProductBinding(@NonNull RelativeLayout rootView, @NonNull ShapeImageView channelImg,
      @NonNull ImageView imageView, @NonNull CardView picImg, @NonNull TextView priceText) {
    this.rootView = rootView;
    this.channelImg = channelImg;
    this.imageView = imageView;
    this.picImg = picImg;
    this.priceText = priceText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller adds getRoot() where it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params here. When attachToParent is true, parent must be non-null
    // for the addView below.
    View root = inflater.inflate(R.layout.item_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so a break names the missing view. If only priceText is
    // absent, the first three searches succeed and the message names the priceText id.
    missingId: {
      id = R.id.channelImg;
      ShapeImageView channelImg = ViewBindings.findChildViewById(rootView, id);
      if (channelImg == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The CardView field picImg comes from id pic_img.
      id = R.id.pic_img;
      CardView picImg = ViewBindings.findChildViewById(rootView, id);
      if (picImg == null) {
        break missingId;
      }

      id = R.id.priceText;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new ItemProductBinding((RelativeLayout) rootView, channelImg, imageView, picImg,
          priceText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
