/*
 * Binds the item_video_ref_upload_voice layout to eight typed fields: the QMUIFrameLayout root and
 * seven children found by id. inflate builds the view tree from the layout and passes its root to
 * bind; bind resolves the children in a fixed order and calls the private constructor only when
 * none is missing, otherwise it throws with the missing id's resource name. Instances hold no
 * other state.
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

public final class ItemVideoRefUploadVoiceBinding implements ViewBinding {
  @NonNull
  private final QMUIFrameLayout rootView;

  @NonNull
  public final QMUIRadiusImageView ivRefImage;

  @NonNull
  public final ImageView ivRefImageClose;

  @NonNull
  public final BlurView lytPlayOverlay;

  /**
   * Comes from id replace_image; the other fields share their ids' names.
   */
  @NonNull
  public final ShapeImageView replaceImage;

  @NonNull
  public final TextView uploadFailedText;

  @NonNull
  public final View uploadOverlay;

  @NonNull
  public final ProgressBar uploadProgressBar;

  /**
   * Only bind calls this, once every lookup has succeeded, so all fields are non-null for the
   * object's life; they are final as well.
   */
  private ItemVideoRefUploadVoiceBinding(@NonNull QMUIFrameLayout rootView,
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
   * Passes a null parent and no attach; the root then gets no layout params from the inflater.
   */
  @NonNull
  public static ItemVideoRefUploadVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoRefUploadVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the layout root, not the parent;
    // attaching is done afterwards by hand.
    View root = inflater.inflate(R.layout.item_video_ref_upload_voice, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoRefUploadVoiceBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is then reported.
    int id;
    // Example: a layout missing only uploadProgressBar passes six checks, breaks on the seventh,
    // and the message names uploadProgressBar.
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
      // findChildViewById returns a generic type, so a view with this id that is not a BlurView
      // throws ClassCastException at this assignment rather than being reported as missing.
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

      return new ItemVideoRefUploadVoiceBinding((QMUIFrameLayout) rootView, ivRefImage,
          ivRefImageClose, lytPlayOverlay, replaceImage, uploadFailedText, uploadOverlay,
          uploadProgressBar);
    }
    // getResourceName yields the package:type/entry form of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
