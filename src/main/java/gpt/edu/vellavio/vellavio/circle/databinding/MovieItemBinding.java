/*
 * Holds an inflated movie item's root together with its single required child, a CardView.
 * Instances are created only by bind, which both inflate overloads call after inflating the
 * movie_item layout.
 */
package gpt.edu.vellavio.vellavio.circle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeRelativeLayout;

import gpt.edu.vellavio.vellavio.circle.R;

public final class MovieItemBinding implements ViewBinding {
  @NonNull
  private final ShapeRelativeLayout rootView;

  @NonNull
  public final CardView imgBox;

  private MovieItemBinding(@NonNull ShapeRelativeLayout rootView, @NonNull CardView imgBox) {
    this.rootView = rootView;
    this.imgBox = imgBox;
  }

  @Override
  @NonNull
  public ShapeRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MovieItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MovieItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the returned view is the item root rather than parent; parent still supplies the
    // root's layout parameters.
    View root = inflater.inflate(R.layout.movie_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MovieItemBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.img_box;
      // findChildViewById searches the root's children, not rootView itself, so img_box must be a
      // descendant of the root.
      CardView imgBox = ViewBindings.findChildViewById(rootView, id);
      if (imgBox == null) {
        break missingId;
      }

      // This throws ClassCastException if rootView is not a ShapeRelativeLayout, even when img_box
      // was found.
      return new MovieItemBinding((ShapeRelativeLayout) rootView, imgBox);
    }
    // With only one lookup, id here is always R.id.img_box.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
