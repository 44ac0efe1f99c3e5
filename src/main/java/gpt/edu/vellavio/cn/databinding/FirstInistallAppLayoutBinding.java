/*
 * Holds typed references to the views of the first_inistall_app_layout resource under a
 * ConstraintLayout root: three BlurView panels, three ShapeImageView images, a TextureView, a
 * ShapeTextView start button and a close image. inflate only supplies the root. bind looks up all
 * nine children in field-name order and returns a binding only when each is found.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;

public final class FirstInistallAppLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BlurView blurGallery;

  @NonNull
  public final BlurView blurVideo;

  @NonNull
  public final BlurView blurVoice;

  @NonNull
  public final ShapeTextView btnStart;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final ShapeImageView firstInistallGallery;

  /**
   * The binding holds only the reference and attaches no SurfaceTextureListener. Any handling of
   * the TextureView's surface is left to the code that uses this field.
   */
  @NonNull
  public final TextureView textureView;

  @NonNull
  public final ShapeImageView videoCircle;

  @NonNull
  public final ShapeImageView voiceSquare;

  private FirstInistallAppLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlurView blurGallery, @NonNull BlurView blurVideo, @NonNull BlurView blurVoice,
      @NonNull ShapeTextView btnStart, @NonNull ImageView closeIv,
      @NonNull ShapeImageView firstInistallGallery, @NonNull TextureView textureView,
      @NonNull ShapeImageView videoCircle, @NonNull ShapeImageView voiceSquare) {
    this.rootView = rootView;
    this.blurGallery = blurGallery;
    this.blurVideo = blurVideo;
    this.blurVoice = blurVoice;
    this.btnStart = btnStart;
    this.closeIv = closeIv;
    this.firstInistallGallery = firstInistallGallery;
    this.textureView = textureView;
    this.videoCircle = videoCircle;
    this.voiceSquare = voiceSquare;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FirstInistallAppLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is returned unattached and its layout_ attributes are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FirstInistallAppLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of inflate so the returned view is the ConstraintLayout root passed to
    // bind. attachToParent set to true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.first_inistall_app_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FirstInistallAppLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id advances through the nine ids in turn, and a null from any lookup skips the constructor
    // with id still naming that view. For example, if closeIv is the first one absent, four
    // lookups have passed, and the message names R.id.closeIv.
    missingId: {
      id = R.id.blurGallery;
      // findChildViewById searches the root's descendants, not the root itself. It returns null
      // for a root that is not a ViewGroup, which would report blurGallery as missing.
      BlurView blurGallery = ViewBindings.findChildViewById(rootView, id);
      if (blurGallery == null) {
        break missingId;
      }

      id = R.id.blurVideo;
      BlurView blurVideo = ViewBindings.findChildViewById(rootView, id);
      if (blurVideo == null) {
        break missingId;
      }

      id = R.id.blurVoice;
      BlurView blurVoice = ViewBindings.findChildViewById(rootView, id);
      if (blurVoice == null) {
        break missingId;
      }

      id = R.id.btnStart;
      ShapeTextView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.closeIv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.first_inistall_gallery;
      ShapeImageView firstInistallGallery = ViewBindings.findChildViewById(rootView, id);
      if (firstInistallGallery == null) {
        break missingId;
      }

      id = R.id.textureView;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.video_circle;
      ShapeImageView videoCircle = ViewBindings.findChildViewById(rootView, id);
      if (videoCircle == null) {
        break missingId;
      }

      id = R.id.voice_square;
      ShapeImageView voiceSquare = ViewBindings.findChildViewById(rootView, id);
      if (voiceSquare == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all children are found. A wrong root type
      // therefore surfaces as ClassCastException, not as the missing-view error.
      return new FirstInistallAppLayoutBinding((ConstraintLayout) rootView, blurGallery, blurVideo,
          blurVoice, btnStart, closeIv, firstInistallGallery, textureView, videoCircle,
          voiceSquare);
    }
    // A missing child is reported as NullPointerException whose message holds the id's resource
    // name, so callers that handle binding failures must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
