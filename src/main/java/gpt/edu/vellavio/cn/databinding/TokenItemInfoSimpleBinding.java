/*
 * Binds the token_item_info_simple layout, a LinearLayout root holding a RecyclerView, a title
 * TextView and a ShapeImageView. inflate creates the tree and calls bind. bind resolves rvRows,
 * tvTitle and then typeIV, stops at the first id it cannot find with a NullPointerException naming
 * it, and passes all three to the private constructor only when each was found.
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

import com.hjq.shape.view.ShapeImageView;

import gpt.edu.vellavio.cn.R;

public final class TokenItemInfoSimpleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the reference is bound here; the binding sets no adapter or layout manager on this
   * RecyclerView.
   */
  @NonNull
  public final RecyclerView rvRows;

  @NonNull
  public final TextView tvTitle;

  /**
   * The field keeps the mixed-case name of R.id.typeIV as it stands; a view of a class other than
   * ShapeImageView under that id makes bind throw a ClassCastException.
   */
  @NonNull
  public final ShapeImageView typeIV;

  private TokenItemInfoSimpleBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvRows, @NonNull TextView tvTitle, @NonNull ShapeImageView typeIV) {
    this.rootView = rootView;
    this.rvRows = rvRows;
    this.tvTitle = tvTitle;
    this.typeIV = typeIV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TokenItemInfoSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TokenItemInfoSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the inflated root is what bind receives; parent only supplies the root's
    // layout params here.
    View root = inflater.inflate(R.layout.token_item_info_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TokenItemInfoSimpleBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Looked up first: if rvRows and tvTitle are both missing, the error names rvRows.
      id = R.id.rvRows;
      RecyclerView rvRows = ViewBindings.findChildViewById(rootView, id);
      if (rvRows == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.typeIV;
      ShapeImageView typeIV = ViewBindings.findChildViewById(rootView, id);
      if (typeIV == null) {
        break missingId;
      }

      // The root cast comes last, so a missing child is reported before a root of the wrong class
      // would throw a ClassCastException.
      return new TokenItemInfoSimpleBinding((LinearLayout) rootView, rvRows, tvTitle, typeIV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
