/*
 * Wraps one inflated item_vellavio_gallery_camera tree in a typed object. inflate builds the tree
 * and passes it to bind, which returns a binding only if the required child is found and throws
 * NullPointerException otherwise.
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

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

/**
 * Binds item_vellavio_gallery_camera: a ConstraintLayout root with one required ShapeLinearLayout,
 * lytCamera.
 */
public final class ItemVellavioGalleryCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeLinearLayout lytCamera;

  private ItemVellavioGalleryCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeLinearLayout lytCamera) {
    this.rootView = rootView;
    this.lytCamera = lytCamera;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVellavioGalleryCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the layout attributes on the root element have no container to resolve
    // against, and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVellavioGalleryCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as this layout's root; the parent only shapes its
    // layout params.
    View root = inflater.inflate(R.layout.item_vellavio_gallery_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVellavioGalleryCameraBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.lytCamera;
      // The search covers the children of rootView, so lytCamera must lie below the root, not be
      // the root.
      ShapeLinearLayout lytCamera = ViewBindings.findChildViewById(rootView, id);
      if (lytCamera == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw.
      return new ItemVellavioGalleryCameraBinding((ConstraintLayout) rootView, lytCamera);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
