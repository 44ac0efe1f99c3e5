/*
 * Binds the item_task_ref_image layout, a CardView root with one ImageView, to typed references.
 * inflate delegates to bind, which fails with a NullPointerException naming ivRefImage if that
 * child is missing, so a returned binding always holds both views.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

public final class ItemTaskRefImageBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivRefImage;

  private ItemTaskRefImageBinding(@NonNull CardView rootView, @NonNull ImageView ivRefImage) {
    this.rootView = rootView;
    this.ivRefImage = ivRefImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskRefImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskRefImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the parent only supplies layout params; addView below attaches the root at
    // most once and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_task_ref_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskRefImageBinding bind(@NonNull View rootView) {
    // Looks up the required child; if it is missing, it is reported by its ID.
    int id;
    missingId: {
      id = R.id.ivRefImage;
      ImageView ivRefImage = ViewBindings.findChildViewById(rootView, id);
      if (ivRefImage == null) {
        break missingId;
      }

      // The root must itself be a CardView, or this cast throws ClassCastException.
      return new ItemTaskRefImageBinding((CardView) rootView, ivRefImage);
    }
    // With a single lookup, id can only be R.id.ivRefImage here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
