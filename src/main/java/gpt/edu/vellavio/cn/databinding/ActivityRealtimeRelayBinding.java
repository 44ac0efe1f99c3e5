/*
 * Binds a screen whose root is a RelativeLayout, giving typed access to a camera preview, a button
 * bar, response and hint texts, a debug log pane, and a vellavioVellavio panel with title, icon
 * and close button. inflate creates the tree from R.layout.activity_realtime_relay and hands it to
 * bind. bind checks eighteen child IDs in a fixed order, takes the root itself as rootContent, and
 * passes all nineteen views to the private constructor. The first missing child stops the process
 * with an exception, so a returned binding never has an empty field.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

public final class ActivityRealtimeRelayBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot(); it is the same object stored in rootContent.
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
  public final ScrollView debugScroll;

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

  @NonNull
  public final ImageView openCamera;

  @NonNull
  public final ImageView realCircleBgIv;

  /**
   * Never looked up by ID: bind casts the root to RelativeLayout and stores it here. It cannot be
   * missing, but it fails with ClassCastException if the layout root has another type.
   */
  @NonNull
  public final RelativeLayout rootContent;

  @NonNull
  public final TextView tvDebug;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvResponse;

  @NonNull
  public final VideoToolbarView videoToolbar;

  @NonNull
  public final VoiceVisualizer voiceVisualizer;

  /**
   * Only bind calls this, passing the root, the eighteen looked-up children and rootContent in
   * this argument order, all non-null.
   */
  private ActivityRealtimeRelayBinding(@NonNull RelativeLayout rootView,
      @NonNull AudioCircleAnim audioCircleAnim, @NonNull ImageView btnConnect,
      @NonNull ConstraintLayout buttonBar, @NonNull CameraView cameraView,
      @NonNull ImageView closeIv, @NonNull ScrollView debugScroll,
      @NonNull ImageView vellavioVellavioCloseIv, @NonNull LinearLayout vellavioVellavioLyt,
      @NonNull TextView vellavioVellavioTitle, @NonNull ImageView vellavioVellavioUnIcon,
      @NonNull ImageView modelIv, @NonNull ImageView openCamera, @NonNull ImageView realCircleBgIv,
      @NonNull RelativeLayout rootContent, @NonNull TextView tvDebug, @NonNull TextView tvHint,
      @NonNull TextView tvResponse, @NonNull VideoToolbarView videoToolbar,
      @NonNull VoiceVisualizer voiceVisualizer) {
    this.rootView = rootView;
    this.audioCircleAnim = audioCircleAnim;
    this.btnConnect = btnConnect;
    this.buttonBar = buttonBar;
    this.cameraView = cameraView;
    this.closeIv = closeIv;
    this.debugScroll = debugScroll;
    this.vellavioVellavioCloseIv = vellavioVellavioCloseIv;
    this.vellavioVellavioLyt = vellavioVellavioLyt;
    this.vellavioVellavioTitle = vellavioVellavioTitle;
    this.vellavioVellavioUnIcon = vellavioVellavioUnIcon;
    this.modelIv = modelIv;
    this.openCamera = openCamera;
    this.realCircleBgIv = realCircleBgIv;
    this.rootContent = rootContent;
    this.tvDebug = tvDebug;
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
  public static ActivityRealtimeRelayBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the caller must place getRoot() in the view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRealtimeRelayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root here, even when a parent is given. The parent only
    // supplies layout parameters, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_realtime_relay, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    // Because bind runs after the attach, a missing child throws while the root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityRealtimeRelayBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out of this block to the throw below, with id left at the ID being
    // searched for.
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

      // Lookups follow constructor order, not layout order. If debugScroll and tvDebug are both
      // missing, debugScroll is reported because it is checked earlier.
      id = R.id.debugScroll;
      ScrollView debugScroll = ViewBindings.findChildViewById(rootView, id);
      if (debugScroll == null) {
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

      id = R.id.openCamera;
      ImageView openCamera = ViewBindings.findChildViewById(rootView, id);
      if (openCamera == null) {
        break missingId;
      }

      id = R.id.realCircleBgIv;
      ImageView realCircleBgIv = ViewBindings.findChildViewById(rootView, id);
      if (realCircleBgIv == null) {
        break missingId;
      }

      // The cast comes after realCircleBgIv's lookup and before tvDebug's, so a wrongly typed root
      // throws ClassCastException only once the first thirteen children have been found.
      RelativeLayout rootContent = (RelativeLayout) rootView;

      id = R.id.tvDebug;
      TextView tvDebug = ViewBindings.findChildViewById(rootView, id);
      if (tvDebug == null) {
        break missingId;
      }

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

      // rootView is cast again here; it is the same object as rootContent, so both constructor
      // arguments refer to one view.
      return new ActivityRealtimeRelayBinding((RelativeLayout) rootView, audioCircleAnim, btnConnect,
          buttonBar, cameraView, closeIv, debugScroll, vellavioVellavioCloseIv, vellavioVellavioLyt,
          vellavioVellavioTitle, vellavioVellavioUnIcon, modelIv, openCamera, realCircleBgIv, rootContent,
          tvDebug, tvHint, tvResponse, videoToolbar, voiceVisualizer);
    }
    // getResourceName gives the package-qualified name, for example one ending in id/tvDebug, so
    // the message identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown in place of a null return, so callers either get a fully
    // populated binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
