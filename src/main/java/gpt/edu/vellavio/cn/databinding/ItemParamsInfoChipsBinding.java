/*
 * Turns the item_params_info_chips layout, rooted in a ShapeLinearLayout, into an object holding a
 * RecyclerView and a title TextView. inflate builds the tree and calls bind. bind looks up
 * rvChips, then tvChipsTitle, and throws a NullPointerException naming the first one absent.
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

public final class ItemParamsInfoChipsBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final RecyclerView rvChips;

  @NonNull
  public final TextView tvChipsTitle;

  private ItemParamsInfoChipsBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull RecyclerView rvChips, @NonNull TextView tvChipsTitle) {
    this.rootView = rootView;
    this.rvChips = rvChips;
    this.tvChipsTitle = tvChipsTitle;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemParamsInfoChipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemParamsInfoChipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the chips item itself for bind. A non-null parent is required
    // when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.item_params_info_chips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemParamsInfoChipsBinding bind(@NonNull View rootView) {
    int id;
    // This labeled block lets every failed lookup jump to the single throw below while keeping the
    // id that failed.
    missingId: {
      id = R.id.rvChips;
      RecyclerView rvChips = ViewBindings.findChildViewById(rootView, id);
      if (rvChips == null) {
        break missingId;
      }

      id = R.id.tvChipsTitle;
      TextView tvChipsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChipsTitle == null) {
        break missingId;
      }

      // If the root is not a ShapeLinearLayout, the cast throws ClassCastException.
      return new ItemParamsInfoChipsBinding((ShapeLinearLayout) rootView, rvChips, tvChipsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
