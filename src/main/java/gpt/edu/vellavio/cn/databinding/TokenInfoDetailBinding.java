/*
 * Binds the token_info_detail layout, a LinearLayout root holding a price container, a
 * RecyclerView and two TextViews. inflate creates the tree and calls bind. bind finds PriceBox,
 * tokenInfosRecyclerView, tvPrice and tvTokenAmount in that order. The first one missing stops the
 * search with a NullPointerException that names it, and only a full match reaches the constructor.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

public final class TokenInfoDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The capitalised field name matches R.id.PriceBox as written; it is the ShapeLinearLayout found
   * first in bind.
   */
  @NonNull
  public final ShapeLinearLayout PriceBox;

  /**
   * Only the reference is stored here; this binding attaches no adapter or layout manager to the
   * RecyclerView.
   */
  @NonNull
  public final RecyclerView tokenInfosRecyclerView;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTokenAmount;

  private TokenInfoDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeLinearLayout PriceBox, @NonNull RecyclerView tokenInfosRecyclerView,
      @NonNull TextView tvPrice, @NonNull TextView tvTokenAmount) {
    this.rootView = rootView;
    this.PriceBox = PriceBox;
    this.tokenInfosRecyclerView = tokenInfosRecyclerView;
    this.tvPrice = tvPrice;
    this.tvTokenAmount = tvTokenAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TokenInfoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TokenInfoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root, rather than the parent, as the value given to bind;
    // parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.token_info_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TokenInfoDetailBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Example: a layout with PriceBox and tvTokenAmount but no tokenInfosRecyclerView breaks at
    // the second check, so the message names tokenInfosRecyclerView even though tvPrice was never
    // looked up.
    missingId: {
      id = R.id.PriceBox;
      ShapeLinearLayout PriceBox = ViewBindings.findChildViewById(rootView, id);
      if (PriceBox == null) {
        break missingId;
      }

      id = R.id.tokenInfosRecyclerView;
      RecyclerView tokenInfosRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tokenInfosRecyclerView == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvTokenAmount;
      TextView tvTokenAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenAmount == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four lookups succeed, so a root of another
      // class throws a ClassCastException only when every child was found.
      return new TokenInfoDetailBinding((LinearLayout) rootView, PriceBox, tokenInfosRecyclerView,
          tvPrice, tvTokenAmount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
