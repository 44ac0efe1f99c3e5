/*
 * Gives typed, final access to the views of the activity_voice_clone_create layout. Either inflate
 * overload builds the view tree and passes its root to bind. bind looks up nine ids below the root
 * in a fixed order and fills rootContent with the root itself. It constructs the binding only when
 * no lookup returned null, and otherwise throws with the name of the first missing id.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;
import gpt.edu.vellavio.cn.widget.AudioCircleAnim;
import gpt.edu.vellavio.cn.widget.VoiceVisualizer;

public final class ActivityVoiceCloneCreateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final AudioCircleAnim audioCircleAnim;

  @NonNull
  public final ImageView btnRecord;

  @NonNull
  public final TextView btnUpload;

  @NonNull
  public final EditText etVoiceName;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Same object as rootView and getRoot; bind takes it from the root, so it needs no id of its own
   * in the layout.
   */
  @NonNull
  public final LinearLayout rootContent;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final VoiceVisualizer voiceVisualizer;

  /**
   * Private, so an instance exists only after bind has found every view.
   */
  private ActivityVoiceCloneCreateBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarView appBar, @NonNull AudioCircleAnim audioCircleAnim,
      @NonNull ImageView btnRecord, @NonNull TextView btnUpload, @NonNull EditText etVoiceName,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout rootContent,
      @NonNull TextView tvHint, @NonNull TextView tvTimer,
      @NonNull VoiceVisualizer voiceVisualizer) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.audioCircleAnim = audioCircleAnim;
    this.btnRecord = btnRecord;
    this.btnUpload = btnUpload;
    this.etVoiceName = etVoiceName;
    this.progressBar = progressBar;
    this.rootContent = rootContent;
    this.tvHint = tvHint;
    this.tvTimer = tvTimer;
    this.voiceVisualizer = voiceVisualizer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoiceCloneCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceCloneCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the returned view is the inflated root rather than
    // parent. parent only shapes its layout params, and addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_voice_clone_create, parent, false);
    // attachToParent true with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceCloneCreateBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Leaving this block any way other than through its return means a lookup failed, and id holds
    // the id that was not found.
    missingId: {
      id = R.id.appBar;
      // AppBarView, AudioCircleAnim and VoiceVisualizer come from the app's widget package; each
      // lookup throws ClassCastException if the layout puts a different class under its id.
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.audioCircleAnim;
      AudioCircleAnim audioCircleAnim = ViewBindings.findChildViewById(rootView, id);
      if (audioCircleAnim == null) {
        break missingId;
      }

      id = R.id.btnRecord;
      ImageView btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.btnUpload;
      TextView btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.etVoiceName;
      EditText etVoiceName = ViewBindings.findChildViewById(rootView, id);
      if (etVoiceName == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Taken from the root instead of a lookup. This cast, like the one at the return, throws
      // ClassCastException for a root that is not a LinearLayout, but only after the six lookups
      // above succeed.
      LinearLayout rootContent = (LinearLayout) rootView;

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvTimer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.voiceVisualizer;
      VoiceVisualizer voiceVisualizer = ViewBindings.findChildViewById(rootView, id);
      if (voiceVisualizer == null) {
        break missingId;
      }

      return new ActivityVoiceCloneCreateBinding((LinearLayout) rootView, appBar, audioCircleAnim,
          btnRecord, btnUpload, etVoiceName, progressBar, rootContent, tvHint, tvTimer,
          voiceVisualizer);
    }
    // The id becomes its package:type/name form. If tvHint and voiceVisualizer were both missing,
    // tvHint is named because it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
