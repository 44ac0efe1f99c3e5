/*
 * Wraps an inflated token_item_info_video layout, whose root is a ShapeLinearLayout, and exposes
 * its RecyclerView, title TextView and ShapeImageView as typed fields. Both inflate overloads lead
 * into bind. bind resolves every child by id before calling the private constructor, so a binding
 * exists only once all three views are found.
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
import com.hjq.shape.view.ShapeImageView;

import gpt.edu.vellavio.cn.R;

public final class TokenItemInfoVideoBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final RecyclerView rvVideoRows;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ShapeImageView typeIV;

  private TokenItemInfoVideoBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull RecyclerView rvVideoRows, @NonNull TextView tvTitle,
      @NonNull ShapeImageView typeIV) {
    this.rootView = rootView;
    this.rvVideoRows = rvVideoRows;
    this.tvTitle = tvTitle;
    this.typeIV = typeIV;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TokenItemInfoVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no LayoutParams from a container. Use the
    // three-argument form when the view will sit inside one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TokenItemInfoVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams for the root. Attaching
    // stays false here and is done by hand below, so the value handed to bind is the inflated root
    // itself and not the parent.
    View root = inflater.inflate(R.layout.token_item_info_video, parent, false);
    // A true flag needs a non-null parent; otherwise addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TokenItemInfoVideoBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // The id is stored before each lookup so that, after a break, it still names the view that
      // failed. With rvVideoRows present but tvTitle and typeIV both absent, the message names
      // tvTitle.
      id = R.id.rvVideoRows;
      RecyclerView rvVideoRows = ViewBindings.findChildViewById(rootView, id);
      if (rvVideoRows == null) {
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

      return new TokenItemInfoVideoBinding((ShapeLinearLayout) rootView, rvVideoRows, tvTitle,
          typeIV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
