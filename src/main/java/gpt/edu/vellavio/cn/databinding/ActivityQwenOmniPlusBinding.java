/*
 * Wraps one inflated screen layout whose root is a RelativeLayout and gives typed access to its
 * camera, button, text and animation views. Either inflate method builds the tree from
 * R.layout.activity_qwen_omni_plus and hands it to bind. bind finds every required child by ID and
 * passes them all to the private constructor, so a returned instance has every field set. If any
 * child is absent, bind throws instead of returning a partial binding.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.otaliastudios.cameraview.CameraView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AudioCircleAnim;
import gpt.edu.vellavio.cn.widget.VideoToolbarView;
import gpt.edu.vellavio.cn.widget.VoiceVisualizer;

public final class ActivityQwenOmniPlusBinding implements ViewBinding {
  /**
   * Private, and exposed only through getRoot(); it holds the same object as rootContent.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AudioCircleAnim audioCircleAnim;

  @NonNull
  public final ImageView btnConnect;

  @NonNull
  public final ConstraintLayout buttonBar;

  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final ImageView modelIv;

  @NonNull
  public final ImageView openCamera;

  /**
   * Not found by ID: bind stores the root view itself here, so this field and getRoot() return the
   * same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootContent;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvResponse;

  @NonNull
  public final VideoToolbarView videoToolbar;

  @NonNull
  public final VoiceVisualizer voiceVisualizer;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each field is assigned
   * once with a non-null view.
   */
  private ActivityQwenOmniPlusBinding(@NonNull RelativeLayout rootView,
      @NonNull AudioCircleAnim audioCircleAnim, @NonNull ImageView btnConnect,
      @NonNull ConstraintLayout buttonBar, @NonNull CameraView cameraView,
      @NonNull ImageView closeIv, @NonNull ImageView modelIv, @NonNull ImageView openCamera,
      @NonNull RelativeLayout rootContent, @NonNull TextView tvHint, @NonNull TextView tvResponse,
      @NonNull VideoToolbarView videoToolbar, @NonNull VoiceVisualizer voiceVisualizer) {
    this.rootView = rootView;
    this.audioCircleAnim = audioCircleAnim;
    this.btnConnect = btnConnect;
    this.buttonBar = buttonBar;
    this.cameraView = cameraView;
    this.closeIv = closeIv;
    this.modelIv = modelIv;
    this.openCamera = openCamera;
    this.rootContent = rootContent;
    this.tvHint = tvHint;
    this.tvResponse = tvResponse;
    this.videoToolbar = videoToolbar;
    this.voiceVisualizer = voiceVisualizer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQwenOmniPlusBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached
    // anywhere; the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQwenOmniPlusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // attachToRoot is always false here, and the optional attach happens below, so the root is
    // added at most once.
    View root = inflater.inflate(R.layout.activity_qwen_omni_plus, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child still throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityQwenOmniPlusBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and reaching the
    // throw below. At that point id still holds the ID that was being searched for.
    missingId: {
      id = R.id.audioCircleAnim;
      AudioCircleAnim audioCircleAnim = ViewBindings.findChildViewById(rootView, id);
      if (audioCircleAnim == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      ImageView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.buttonBar;
      ConstraintLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.cameraView;
      CameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.closeIv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.modelIv;
      ImageView modelIv = ViewBindings.findChildViewById(rootView, id);
      if (modelIv == null) {
        break missingId;
      }

      id = R.id.openCamera;
      ImageView openCamera = ViewBindings.findChildViewById(rootView, id);
      if (openCamera == null) {
        break missingId;
      }

      // The root itself is cast to RelativeLayout. A root of another type throws
      // ClassCastException here, before the tvHint lookup, rather than the missing-view error.
      RelativeLayout rootContent = (RelativeLayout) rootView;

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvResponse;
      TextView tvResponse = ViewBindings.findChildViewById(rootView, id);
      if (tvResponse == null) {
        break missingId;
      }

      id = R.id.videoToolbar;
      VideoToolbarView videoToolbar = ViewBindings.findChildViewById(rootView, id);
      if (videoToolbar == null) {
        break missingId;
      }

      id = R.id.voiceVisualizer;
      VoiceVisualizer voiceVisualizer = ViewBindings.findChildViewById(rootView, id);
      if (voiceVisualizer == null) {
        break missingId;
      }

      return new ActivityQwenOmniPlusBinding((RelativeLayout) rootView, audioCircleAnim, btnConnect,
          buttonBar, cameraView, closeIv, modelIv, openCamera, rootContent, tvHint, tvResponse,
          videoToolbar, voiceVisualizer);
    }
    // getResourceName turns the numeric ID into its package-qualified name. For example, a missing
    // tvHint is reported with a name ending in id/tvHint.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so callers never get a binding with an absent
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
