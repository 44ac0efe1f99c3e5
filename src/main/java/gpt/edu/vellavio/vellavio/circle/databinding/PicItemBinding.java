/*
 * Binds the ShapeLinearLayout root of the pic_item layout and its single ImageView child. bind
 * finds pictureIv or throws an exception naming it, and exposes the root both through getRoot and
 * through a public field.
 */
package gpt.edu.vellavio.vellavio.circle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.vellavio.circle.R;

public final class PicItemBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final ImageView pictureIv;

  /**
   * Holds the same object as the private rootView, so this field and getRoot are interchangeable.
   */
  @NonNull
  public final ShapeLinearLayout recentPicItemRoot;

  private PicItemBinding(@NonNull ShapeLinearLayout rootView, @NonNull ImageView pictureIv,
      @NonNull ShapeLinearLayout recentPicItemRoot) {
    this.rootView = rootView;
    this.pictureIv = pictureIv;
    this.recentPicItemRoot = recentPicItemRoot;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PicItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PicItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.pic_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PicItemBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // findChildViewById searches only the root's children, so pictureIv must be a descendant of
      // the root, not the root itself.
      id = R.id.pictureIv;
      ImageView pictureIv = ViewBindings.findChildViewById(rootView, id);
      if (pictureIv == null) {
        break missingId;
      }

      // This field gets no lookup; the root itself is used, because a child search from the root
      // would never return the root. A root that is not a ShapeLinearLayout throws
      // ClassCastException here.
      ShapeLinearLayout recentPicItemRoot = (ShapeLinearLayout) rootView;

      // The first and last arguments are the same object cast twice.
      return new PicItemBinding((ShapeLinearLayout) rootView, pictureIv, recentPicItemRoot);
    }
    // Only pictureIv is looked up, so this path always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
