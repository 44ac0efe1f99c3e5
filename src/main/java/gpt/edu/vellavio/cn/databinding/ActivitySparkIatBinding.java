/*
 * Binds the activity_spark_iat layout to typed view fields. inflate creates the tree and passes
 * its root to bind, which looks up eight of the nine view fields beneath the root in a fixed
 * order. If one is missing, bind throws a NullPointerException naming the first id it cannot find.
 * rootContent is not searched for: it is the root itself, so rootContent and getRoot return the
 * same LinearLayout.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;
import gpt.edu.vellavio.cn.widget.AudioCircleAnim;
import gpt.edu.vellavio.cn.widget.VoiceVisualizer;

public final class ActivitySparkIatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  /**
   * AudioCircleAnim and VoiceVisualizer come from the app's own widget package, so the layout must
   * use those classes or subclasses for the casts in bind to succeed.
   */
  @NonNull
  public final AudioCircleAnim audioCircleAnim;

  @NonNull
  public final ImageView btnMic;

  /**
   * The same object as rootView, not a separate child view.
   */
  @NonNull
  public final LinearLayout rootContent;

  @NonNull
  public final TextView tvAutoDetect;

  @NonNull
  public final TextView tvFinalResult;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final VoiceVisualizer voiceVisualizer;

  private ActivitySparkIatBinding(@NonNull LinearLayout rootView, @NonNull AppBarView appBar,
      @NonNull AudioCircleAnim audioCircleAnim, @NonNull ImageView btnMic,
      @NonNull LinearLayout rootContent, @NonNull TextView tvAutoDetect,
      @NonNull TextView tvFinalResult, @NonNull TextView tvResult, @NonNull TextView tvState,
      @NonNull VoiceVisualizer voiceVisualizer) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.audioCircleAnim = audioCircleAnim;
    this.btnMic = btnMic;
    this.rootContent = rootContent;
    this.tvAutoDetect = tvAutoDetect;
    this.tvFinalResult = tvFinalResult;
    this.tvResult = tvResult;
    this.tvState = tvState;
    this.voiceVisualizer = voiceVisualizer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySparkIatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySparkIatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_spark_iat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySparkIatBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The lookup order decides which id is reported when several are missing; for example, a
    // layout without btnMic and tvState names btnMic.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.audioCircleAnim;
      AudioCircleAnim audioCircleAnim = ViewBindings.findChildViewById(rootView, id);
      if (audioCircleAnim == null) {
        break missingId;
      }

      id = R.id.btnMic;
      ImageView btnMic = ViewBindings.findChildViewById(rootView, id);
      if (btnMic == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root's own view is taken by a cast
      // instead. If the root is not a LinearLayout, this cast throws ClassCastException before the
      // text views are checked.
      LinearLayout rootContent = (LinearLayout) rootView;

      id = R.id.tvAutoDetect;
      TextView tvAutoDetect = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoDetect == null) {
        break missingId;
      }

      id = R.id.tvFinalResult;
      TextView tvFinalResult = ViewBindings.findChildViewById(rootView, id);
      if (tvFinalResult == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tvState;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.voiceVisualizer;
      VoiceVisualizer voiceVisualizer = ViewBindings.findChildViewById(rootView, id);
      if (voiceVisualizer == null) {
        break missingId;
      }

      // rootView is cast again here, so both constructor arguments end up pointing at one view.
      return new ActivitySparkIatBinding((LinearLayout) rootView, appBar, audioCircleAnim, btnMic,
          rootContent, tvAutoDetect, tvFinalResult, tvResult, tvState, voiceVisualizer);
    }
    // getResourceName converts the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
