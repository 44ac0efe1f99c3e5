/*
 * Binds the item_price_purchase_desc layout: a LinearLayout root holding menuLnl, a ShapeImageView
 * named rectangle, and the RecyclerView rvDescCells. Both inflate overloads end in bind, which
 * resolves the three children in that order and returns the binding only when all are present. A
 * missing child aborts with a NullPointerException carrying that view's resource name.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeImageView;

import gpt.edu.vellavio.cn.R;

public final class ItemPricePurchaseDescBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout menuLnl;

  @NonNull
  public final ShapeImageView rectangle;

  @NonNull
  public final RecyclerView rvDescCells;

  private ItemPricePurchaseDescBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout menuLnl, @NonNull ShapeImageView rectangle,
      @NonNull RecyclerView rvDescCells) {
    this.rootView = rootView;
    this.menuLnl = menuLnl;
    this.rectangle = rectangle;
    this.rvDescCells = rvDescCells;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPricePurchaseDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPricePurchaseDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the new root instead of the parent;
    // when attachToParent is true the root is added afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_price_purchase_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPricePurchaseDescBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the labelled block with id still set to the view it wanted,
    // so the code after the block builds the message from that ID; a layout lacking rectangle
    // leaves id equal to R.id.rectangle.
    missingId: {
      id = R.id.menuLnl;
      LinearLayout menuLnl = ViewBindings.findChildViewById(rootView, id);
      if (menuLnl == null) {
        break missingId;
      }

      id = R.id.rectangle;
      ShapeImageView rectangle = ViewBindings.findChildViewById(rootView, id);
      if (rectangle == null) {
        break missingId;
      }

      id = R.id.rvDescCells;
      RecyclerView rvDescCells = ViewBindings.findChildViewById(rootView, id);
      if (rvDescCells == null) {
        break missingId;
      }

      return new ItemPricePurchaseDescBinding((LinearLayout) rootView, menuLnl, rectangle,
          rvDescCells);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
