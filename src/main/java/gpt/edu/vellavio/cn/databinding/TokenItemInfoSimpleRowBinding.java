/*
 * Binds the token_item_info_simple_row layout, whose root is a ShapeLinearLayout holding four
 * TextViews and a divider typed only as View. inflate builds the tree and calls bind. bind
 * resolves descriptionTv, horizontalLine, tvKey, tvPrice and tvValue in that order, throws a
 * NullPointerException naming the first one it cannot find, and otherwise builds a binding whose
 * fields stay fixed.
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

import gpt.edu.vellavio.cn.R;

public final class TokenItemInfoSimpleRowBinding implements ViewBinding {
  /**
   * Typed as ShapeLinearLayout, not LinearLayout, because bind casts the root to that class.
   */
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final TextView descriptionTv;

  /**
   * Because the declared type is plain View, a view of any class under R.id.horizontalLine passes
   * bind without a ClassCastException.
   */
  @NonNull
  public final View horizontalLine;

  @NonNull
  public final TextView tvKey;

  /**
   * token_info_detail also has an id named tvPrice, but each binding searches only its own root,
   * so the two are separate views.
   */
  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvValue;

  private TokenItemInfoSimpleRowBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull TextView descriptionTv, @NonNull View horizontalLine, @NonNull TextView tvKey,
      @NonNull TextView tvPrice, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.descriptionTv = descriptionTv;
    this.horizontalLine = horizontalLine;
    this.tvKey = tvKey;
    this.tvPrice = tvPrice;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TokenItemInfoSimpleRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TokenItemInfoSimpleRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the row's own root reaches bind; when attachToParent is true, it is
    // added afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.token_item_info_simple_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TokenItemInfoSimpleRowBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Example: a row with only tvKey and tvValue fails at this first lookup, so the message
      // names descriptionTv even though the later views are present.
      id = R.id.descriptionTv;
      TextView descriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTv == null) {
        break missingId;
      }

      id = R.id.horizontalLine;
      View horizontalLine = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLine == null) {
        break missingId;
      }

      id = R.id.tvKey;
      TextView tvKey = ViewBindings.findChildViewById(rootView, id);
      if (tvKey == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the row's root is a plain LinearLayout rather than
      // a ShapeLinearLayout.
      return new TokenItemInfoSimpleRowBinding((ShapeLinearLayout) rootView, descriptionTv,
          horizontalLine, tvKey, tvPrice, tvValue);
    }
    // Reached only after a break; id names the view whose lookup returned null, turned into its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
