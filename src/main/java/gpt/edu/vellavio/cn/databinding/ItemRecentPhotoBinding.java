/*
 * Binds the item_recent_photo layout, a ConstraintLayout root holding a single
 * QMUIRadiusImageView, ivPhoto. inflate builds the view without attaching it and calls bind, which
 * returns a binding when ivPhoto is found and otherwise throws a NullPointerException with its
 * resource name.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import gpt.edu.vellavio.cn.R;

public final class ItemRecentPhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final QMUIRadiusImageView ivPhoto;

  private ItemRecentPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull QMUIRadiusImageView ivPhoto) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the root as the inflater's result; attaching is done afterwards, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_recent_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentPhotoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivPhoto;
      QMUIRadiusImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      // A root of any type other than ConstraintLayout makes this cast throw ClassCastException.
      return new ItemRecentPhotoBinding((ConstraintLayout) rootView, ivPhoto);
    }
    // With a single lookup, id can only be R.id.ivPhoto when this point is reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
