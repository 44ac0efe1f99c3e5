/*
 * Turns the item_new_vip_purchase_desc layout into an object with typed references to four
 * required children: a shape-backed layout, an image, a ShapeRecyclerView and a TextView. inflate
 * creates the views and defers to bind. bind checks the ids in the fixed order menuLnl, rectangle,
 * rvDescCells, token_tv and aborts on the first one absent. Apart from these final references and
 * the private root, the object keeps no state.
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

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.layout.ShapeRecyclerView;
import com.hjq.shape.view.ShapeImageView;

import gpt.edu.vellavio.cn.R;

public final class ItemNewVipPurchaseDescBinding implements ViewBinding {
  /**
   * Private so the root is reached only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout menuLnl;

  @NonNull
  public final ShapeImageView rectangle;

  @NonNull
  public final ShapeRecyclerView rvDescCells;

  @NonNull
  public final TextView tokenTv;

  private ItemNewVipPurchaseDescBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeLinearLayout menuLnl, @NonNull ShapeImageView rectangle,
      @NonNull ShapeRecyclerView rvDescCells, @NonNull TextView tokenTv) {
    this.rootView = rootView;
    this.menuLnl = menuLnl;
    this.rectangle = rectangle;
    this.rvDescCells = rvDescCells;
    this.tokenTv = tokenTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewVipPurchaseDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewVipPurchaseDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the item root only because attachToRoot is false here. Passing
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_new_vip_purchase_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewVipPurchaseDescBinding bind(@NonNull View rootView) {
    int id;
    // Example: if rectangle is absent, id already equals R.id.rectangle when the break runs, so
    // the exception names that resource, and rvDescCells and token_tv are never searched.
    missingId: {
      id = R.id.menuLnl;
      ShapeLinearLayout menuLnl = ViewBindings.findChildViewById(rootView, id);
      if (menuLnl == null) {
        break missingId;
      }

      id = R.id.rectangle;
      ShapeImageView rectangle = ViewBindings.findChildViewById(rootView, id);
      if (rectangle == null) {
        break missingId;
      }

      id = R.id.rvDescCells;
      ShapeRecyclerView rvDescCells = ViewBindings.findChildViewById(rootView, id);
      if (rvDescCells == null) {
        break missingId;
      }

      // The resource id is token_tv while the field is tokenTv. Renaming the id in the layout
      // changes the R.id name used here.
      id = R.id.token_tv;
      TextView tokenTv = ViewBindings.findChildViewById(rootView, id);
      if (tokenTv == null) {
        break missingId;
      }

      return new ItemNewVipPurchaseDescBinding((LinearLayout) rootView, menuLnl, rectangle,
          rvDescCells, tokenTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
