/*
 * Binds the item_video_ref_upload_video layout: a QMUIFrameLayout root with seven required
 * children, among them a BlurView, a ProgressBar, a plain View and a TextView. inflate creates the
 * views and gives the root to bind, which finds every child by id in a fixed order and, only if
 * all are present, builds the binding through the private constructor. Callers read the views from
 * final fields and the root from getRoot.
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

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;

public final class ItemVideoRefUploadVideoBinding implements ViewBinding {
  @NonNull
  private final QMUIFrameLayout rootView;

  @NonNull
  public final QMUIRadiusImageView ivRefImage;

  @NonNull
  public final ImageView ivRefImageClose;

  @NonNull
  public final BlurView lytPlayOverlay;

  /**
   * Filled from the resource id replace_image; every other field matches its id name exactly.
   */
  @NonNull
  public final ShapeImageView replaceImage;

  @NonNull
  public final TextView uploadFailedText;

  /**
   * Declared as plain View, so anything beyond View methods needs a cast.
   */
  @NonNull
  public final View uploadOverlay;

  @NonNull
  public final ProgressBar uploadProgressBar;

  /**
   * Private, so instances come only from bind, where each argument was checked non-null first.
   */
  private ItemVideoRefUploadVideoBinding(@NonNull QMUIFrameLayout rootView,
      @NonNull QMUIRadiusImageView ivRefImage, @NonNull ImageView ivRefImageClose,
      @NonNull BlurView lytPlayOverlay, @NonNull ShapeImageView replaceImage,
      @NonNull TextView uploadFailedText, @NonNull View uploadOverlay,
      @NonNull ProgressBar uploadProgressBar) {
    this.rootView = rootView;
    this.ivRefImage = ivRefImage;
    this.ivRefImageClose = ivRefImageClose;
    this.lytPlayOverlay = lytPlayOverlay;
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

  /**
   * No parent means no layout params for the root, so its XML layout_ attributes are not applied.
   */
  @NonNull
  public static ItemVideoRefUploadVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoRefUploadVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned View is this layout's root and bind can
    // cast it.
    View root = inflater.inflate(R.layout.item_video_ref_upload_video, parent, false);
    // attachToParent true demands a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoRefUploadVideoBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is then reported.
    int id;
    // The first missing view ends the search: with lytPlayOverlay absent, id holds
    // R.id.lytPlayOverlay and the four later lookups are skipped.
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

      id = R.id.lytPlayOverlay;
      BlurView lytPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lytPlayOverlay == null) {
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

      // Throws ClassCastException when rootView is not a QMUIFrameLayout, even after all seven
      // children were found.
      return new ItemVideoRefUploadVideoBinding((QMUIFrameLayout) rootView, ivRefImage,
          ivRefImageClose, lytPlayOverlay, replaceImage, uploadFailedText, uploadOverlay,
          uploadProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
