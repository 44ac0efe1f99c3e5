/*
 * Binds the item_task_submit_ref layout, a CardView root holding an ImageView, a ShapeImageView
 * from the hjq shape library and a FrameLayout, to typed fields. inflate always delegates to bind,
 * which checks the three children in order and builds the binding only when all are found. The
 * first absent child ends the search with a NullPointerException naming its ID.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeImageView;

import gpt.edu.vellavio.cn.R;

public final class ItemTaskSubmitRefBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivSubmitRefImage;

  @NonNull
  public final ShapeImageView ivSubmitRefType;

  @NonNull
  public final FrameLayout lytSubmitRefUploadOverlay;

  private ItemTaskSubmitRefBinding(@NonNull CardView rootView,
      @NonNull ImageView ivSubmitRefImage, @NonNull ShapeImageView ivSubmitRefType,
      @NonNull FrameLayout lytSubmitRefUploadOverlay) {
    this.rootView = rootView;
    this.ivSubmitRefImage = ivSubmitRefImage;
    this.ivSubmitRefType = ivSubmitRefType;
    this.lytSubmitRefUploadOverlay = lytSubmitRefUploadOverlay;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskSubmitRefBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskSubmitRefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the following addView attaches the root and throws
    // if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.item_task_submit_ref, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskSubmitRefBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Example: if ivSubmitRefImage is found but ivSubmitRefType is not, id equals
    // R.id.ivSubmitRefType when the block exits, and lytSubmitRefUploadOverlay is never looked up.
    missingId: {
      id = R.id.ivSubmitRefImage;
      ImageView ivSubmitRefImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSubmitRefImage == null) {
        break missingId;
      }

      id = R.id.ivSubmitRefType;
      ShapeImageView ivSubmitRefType = ViewBindings.findChildViewById(rootView, id);
      if (ivSubmitRefType == null) {
        break missingId;
      }

      id = R.id.lytSubmitRefUploadOverlay;
      FrameLayout lytSubmitRefUploadOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lytSubmitRefUploadOverlay == null) {
        break missingId;
      }

      // The root must be a CardView for this cast to succeed.
      return new ItemTaskSubmitRefBinding((CardView) rootView, ivSubmitRefImage, ivSubmitRefType,
          lytSubmitRefUploadOverlay);
    }
    // getResourceName yields the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
