/*
 * Binds the item_video_ref_image layout. inflate creates the views and passes the root to bind,
 * which resolves six children of five view types by id and wraps them with the QMUIFrameLayout
 * root through the private constructor. Each view is then reachable through a final field, and
 * getRoot returns the root; nothing is shared between instances.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeImageView;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import gpt.edu.vellavio.cn.R;

public final class ItemVideoRefImageBinding implements ViewBinding {
  @NonNull
  private final QMUIFrameLayout rootView;

  @NonNull
  public final QMUIRadiusImageView ivRefImage;

  @NonNull
  public final ImageView ivRefImageClose;

  /**
   * Bound from the resource id replace_image, the only id here whose name differs from its field.
   */
  @NonNull
  public final ShapeImageView replaceImage;

  @NonNull
  public final TextView uploadFailedText;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View uploadOverlay;

  @NonNull
  public final ProgressBar uploadProgressBar;

  /**
   * Private; bind calls it only once all six lookups have returned non-null views.
   */
  private ItemVideoRefImageBinding(@NonNull QMUIFrameLayout rootView,
      @NonNull QMUIRadiusImageView ivRefImage, @NonNull ImageView ivRefImageClose,
      @NonNull ShapeImageView replaceImage, @NonNull TextView uploadFailedText,
      @NonNull View uploadOverlay, @NonNull ProgressBar uploadProgressBar) {
    this.rootView = rootView;
    this.ivRefImage = ivRefImage;
    this.ivRefImageClose = ivRefImageClose;
    this.replaceImage = replaceImage;
    this.uploadFailedText = uploadFailedText;
    this.uploadOverlay = uploadOverlay;
    this.uploadProgressBar = uploadProgressBar;
  }

  @Override
  @NonNull
  public QMUIFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoRefImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoRefImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; with attachToRoot false the inflater returns
    // this layout's root, which bind requires.
    View root = inflater.inflate(R.layout.item_video_ref_image, parent, false);
    // Requires a non-null parent whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoRefImageBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is then reported.
    int id;
    // Lookup order decides the report: a layout lacking both replace_image and uploadOverlay fails
    // on replace_image, the earlier check.
    missingId: {
      id = R.id.ivRefImage;
      QMUIRadiusImageView ivRefImage = ViewBindings.findChildViewById(rootView, id);
      if (ivRefImage == null) {
        break missingId;
      }

      id = R.id.ivRefImageClose;
      ImageView ivRefImageClose = ViewBindings.findChildViewById(rootView, id);
      if (ivRefImageClose == null) {
        break missingId;
      }

      id = R.id.replace_image;
      ShapeImageView replaceImage = ViewBindings.findChildViewById(rootView, id);
      if (replaceImage == null) {
        break missingId;
      }

      id = R.id.uploadFailedText;
      TextView uploadFailedText = ViewBindings.findChildViewById(rootView, id);
      if (uploadFailedText == null) {
        break missingId;
      }

      id = R.id.uploadOverlay;
      View uploadOverlay = ViewBindings.findChildViewById(rootView, id);
      if (uploadOverlay == null) {
        break missingId;
      }

      id = R.id.uploadProgressBar;
      ProgressBar uploadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgressBar == null) {
        break missingId;
      }

      return new ItemVideoRefImageBinding((QMUIFrameLayout) rootView, ivRefImage, ivRefImageClose,
          replaceImage, uploadFailedText, uploadOverlay, uploadProgressBar);
    }
    // Turns the failing id into its full package:type/entry resource name, so the message reads as
    // a name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
