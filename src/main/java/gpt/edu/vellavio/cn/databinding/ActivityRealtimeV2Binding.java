/*
 * Turns the activity_realtime_v2 layout into a set of typed view fields. Both inflate methods end
 * in bind, which looks up each required child under the root by id and hands the results to the
 * private constructor. A binding is built only when every lookup succeeds, so its fields are never
 * null. A missing view ends instead in a NullPointerException that names the first absent id.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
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

/**
 * View binding for the activity_realtime_v2 layout.
 *
 * <p>
 * Use {@link #inflate(LayoutInflater)},
 * {@link #inflate(LayoutInflater,ViewGroup,boolean)}, or {@link #bind(View)}
 * when adding to a view hierarchy.
 */
@SuppressWarnings("ALL")
@Keep
public final class ActivityRealtimeV2Binding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to RelativeLayout, so a layout whose top element is
   * another type fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AudioCircleAnim audioCircleAnim;

  @NonNull
  public final ImageView btnCamera;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnMic;

  @NonNull
  public final ImageView btnVoiceClone;

  @NonNull
  public final ConstraintLayout buttonBar;

  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final ImageView vellavioVellavioCloseIv;

  @NonNull
  public final LinearLayout vellavioVellavioLyt;

  @NonNull
  public final TextView vellavioVellavioTitle;

  @NonNull
  public final ImageView vellavioVellavioUnIcon;

  @NonNull
  public final ImageView modelIv;

  /**
   * Same object as rootView: bind takes it from the root itself instead of looking it up, so
   * getRoot() and rootContent refer to one view.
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

  private ActivityRealtimeV2Binding(@NonNull RelativeLayout rootView,
      @NonNull AudioCircleAnim audioCircleAnim, @NonNull ImageView btnCamera,
      @NonNull ImageView btnClose, @NonNull ImageView btnMic, @NonNull ImageView btnVoiceClone,
      @NonNull ConstraintLayout buttonBar, @NonNull CameraView cameraView,
      @NonNull ImageView vellavioVellavioCloseIv, @NonNull LinearLayout vellavioVellavioLyt,
      @NonNull TextView vellavioVellavioTitle, @NonNull ImageView vellavioVellavioUnIcon,
      @NonNull ImageView modelIv, @NonNull RelativeLayout rootContent, @NonNull TextView tvHint,
      @NonNull TextView tvResponse, @NonNull VideoToolbarView videoToolbar,
      @NonNull VoiceVisualizer voiceVisualizer) {
    this.rootView = rootView;
    this.audioCircleAnim = audioCircleAnim;
    this.btnCamera = btnCamera;
    this.btnClose = btnClose;
    this.btnMic = btnMic;
    this.btnVoiceClone = btnVoiceClone;
    this.buttonBar = buttonBar;
    this.cameraView = cameraView;
    this.vellavioVellavioCloseIv = vellavioVellavioCloseIv;
    this.vellavioVellavioLyt = vellavioVellavioLyt;
    this.vellavioVellavioTitle = vellavioVellavioTitle;
    this.vellavioVellavioUnIcon = vellavioVellavioUnIcon;
    this.modelIv = modelIv;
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

  /**
   * With a null parent, the inflater has no parent to build layout params from, so the layout_
   * attributes on the XML root are not applied.
   */
  @NonNull
  public static ActivityRealtimeV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes false for attach, so the parent only supplies layout params. Passing
   * true would make the inflater return the parent instead of the new root, and bind would then
   * receive the wrong view. When attachToParent is true, parent must be non-null, because addView
   * is called on it directly.
   */
  @NonNull
  public static ActivityRealtimeV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_realtime_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRealtimeV2Binding bind(@NonNull View rootView) {
    // Every child view is required; the first missing id is reported after the block.
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the view that was not
    // found. For example, if btnMic is absent, the first three lookups succeed and the fourth
    // breaks with id = R.id.btnMic. The later lookups never run, so the order of steps decides
    // which id is reported when several are missing.
    missingId: {
      id = R.id.audioCircleAnim;
      // findChildViewById searches below rootView and yields null when no descendant has the id. A
      // view of a different class under that id fails with a ClassCastException on assignment.
      AudioCircleAnim audioCircleAnim = ViewBindings.findChildViewById(rootView, id);
      if (audioCircleAnim == null) {
        break missingId;
      }

      id = R.id.btnCamera;
      ImageView btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnMic;
      ImageView btnMic = ViewBindings.findChildViewById(rootView, id);
      if (btnMic == null) {
        break missingId;
      }

      id = R.id.btnVoiceClone;
      ImageView btnVoiceClone = ViewBindings.findChildViewById(rootView, id);
      if (btnVoiceClone == null) {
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

      id = R.id.vellavioVellavioCloseIv;
      ImageView vellavioVellavioCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (vellavioVellavioCloseIv == null) {
        break missingId;
      }

      id = R.id.vellavioVellavioLyt;
      LinearLayout vellavioVellavioLyt = ViewBindings.findChildViewById(rootView, id);
      if (vellavioVellavioLyt == null) {
        break missingId;
      }

      id = R.id.vellavioVellavioTitle;
      TextView vellavioVellavioTitle = ViewBindings.findChildViewById(rootView, id);
      if (vellavioVellavioTitle == null) {
        break missingId;
      }

      id = R.id.vellavioVellavioUnIcon;
      ImageView vellavioVellavioUnIcon = ViewBindings.findChildViewById(rootView, id);
      if (vellavioVellavioUnIcon == null) {
        break missingId;
      }

      id = R.id.modelIv;
      ImageView modelIv = ViewBindings.findChildViewById(rootView, id);
      if (modelIv == null) {
        break missingId;
      }

      // This step has no lookup and so cannot break out of the block.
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

      return new ActivityRealtimeV2Binding((RelativeLayout) rootView, audioCircleAnim, btnCamera,
          btnClose, btnMic, btnVoiceClone, buttonBar, cameraView, vellavioVellavioCloseIv, vellavioVellavioLyt,
          vellavioVellavioTitle, vellavioVellavioUnIcon, modelIv, rootContent, tvHint, tvResponse,
          videoToolbar, voiceVisualizer);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so the message ends in id/btnMic rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
