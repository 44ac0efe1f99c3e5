/*
 * Collects the ten required children of the activity_audio_and_video layout into final fields
 * under a RelativeLayout root; these include a CameraView and several custom widgets. inflate
 * loads the layout and delegates to bind. bind resolves each child in a fixed order, stops at the
 * first one that is absent, and otherwise builds the instance through the private constructor. The
 * binding holds the root and every child, so these views stay reachable for as long as its owner
 * keeps it.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class ActivityAudioAndVideoBinding implements ViewBinding {
  /**
   * getRoot returns this field as RelativeLayout, which is narrower than the View type required by
   * ViewBinding.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AudioCircleAnim audioCircleAnim;

  @NonNull
  public final FrameLayout audioStopBtn;

  @NonNull
  public final ConstraintLayout buttonBar;

  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final ImageView fabRecord;

  @NonNull
  public final ImageView openCamera;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final VideoToolbarView videoToolbar;

  @NonNull
  public final VoiceVisualizer voiceVisualizer;

  private ActivityAudioAndVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull AudioCircleAnim audioCircleAnim, @NonNull FrameLayout audioStopBtn,
      @NonNull ConstraintLayout buttonBar, @NonNull CameraView cameraView,
      @NonNull ImageView closeIv, @NonNull ImageView fabRecord, @NonNull ImageView openCamera,
      @NonNull TextView tvResult, @NonNull VideoToolbarView videoToolbar,
      @NonNull VoiceVisualizer voiceVisualizer) {
    this.rootView = rootView;
    this.audioCircleAnim = audioCircleAnim;
    this.audioStopBtn = audioStopBtn;
    this.buttonBar = buttonBar;
    this.cameraView = cameraView;
    this.closeIv = closeIv;
    this.fabRecord = fabRecord;
    this.openCamera = openCamera;
    this.tvResult = tvResult;
    this.videoToolbar = videoToolbar;
    this.voiceVisualizer = voiceVisualizer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAudioAndVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the result is detached and the XML root's layout attributes
    // have no parent to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAudioAndVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and then added by hand so that the binding wraps the
    // inflated root, not the parent. A null parent with attachToParent true would throw at
    // addView.
    View root = inflater.inflate(R.layout.activity_audio_and_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAudioAndVideoBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // The labeled block lets each failed check jump past the constructor call to the error path,
    // leaving id set to the lookup that failed.
    missingId: {
      id = R.id.audioCircleAnim;
      AudioCircleAnim audioCircleAnim = ViewBindings.findChildViewById(rootView, id);
      if (audioCircleAnim == null) {
        break missingId;
      }

      id = R.id.audioStopBtn;
      FrameLayout audioStopBtn = ViewBindings.findChildViewById(rootView, id);
      if (audioStopBtn == null) {
        break missingId;
      }

      id = R.id.buttonBar;
      ConstraintLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.cameraView;
      // findChildViewById is generic, so the variable's type sets the cast. A view under this ID
      // that is not a CameraView throws ClassCastException here.
      CameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.closeIv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.fabRecord;
      ImageView fabRecord = ViewBindings.findChildViewById(rootView, id);
      if (fabRecord == null) {
        break missingId;
      }

      id = R.id.openCamera;
      ImageView openCamera = ViewBindings.findChildViewById(rootView, id);
      if (openCamera == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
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

      // Reached only when all ten lookups returned non-null. The root cast fails if bind was given
      // a view that is not a RelativeLayout.
      return new ActivityAudioAndVideoBinding((RelativeLayout) rootView, audioCircleAnim,
          audioStopBtn, buttonBar, cameraView, closeIv, fabRecord, openCamera, tvResult,
          videoToolbar, voiceVisualizer);
    }
    // Lookups run in the order written, so if both cameraView and tvResult are absent, id stops at
    // R.id.cameraView and only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
