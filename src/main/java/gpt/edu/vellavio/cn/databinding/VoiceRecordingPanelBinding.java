/*
 * Binds the voice_recording_panel layout to typed fields, so callers can reach its cancel control,
 * mic icon, the two language cards and their labels, the hint text, fifteen wave views and the
 * waveform container without doing their own lookups. Callers get an instance only through inflate
 * or bind. Both inflate overloads build the view tree and hand it to bind, which looks up every
 * required id under the root and passes the results to the private constructor. Lookup stops at
 * the first missing id and throws, so a returned binding has every field set. The root FrameLayout
 * is stored twice, as rootView and as voiceRecordingPanel.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUIFrameLayout;

import gpt.edu.vellavio.cn.R;

public final class VoiceRecordingPanelBinding implements ViewBinding {
  /**
   * This is the same object as voiceRecordingPanel, and getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final QMUIFrameLayout ivVoiceCancel;

  @NonNull
  public final ImageView ivVoiceMicIcon;

  @NonNull
  public final ImageView langChineseCard;

  @NonNull
  public final ImageView langUyghurCard;

  @NonNull
  public final TextView tvLangChinese;

  @NonNull
  public final TextView tvLangUyghur;

  @NonNull
  public final TextView tvVoiceHint;

  @NonNull
  public final FrameLayout voiceRecordingPanel;

  @NonNull
  public final View wave1;

  @NonNull
  public final View wave10;

  @NonNull
  public final View wave11;

  @NonNull
  public final View wave12;

  @NonNull
  public final View wave13;

  @NonNull
  public final View wave14;

  @NonNull
  public final View wave15;

  @NonNull
  public final View wave2;

  @NonNull
  public final View wave3;

  @NonNull
  public final View wave4;

  @NonNull
  public final View wave5;

  @NonNull
  public final View wave6;

  @NonNull
  public final View wave7;

  @NonNull
  public final View wave8;

  @NonNull
  public final View wave9;

  @NonNull
  public final LinearLayout waveformContainer;

  /**
   * The constructor is private so only bind can build an instance. Arguments are positional, and
   * the wave parameters follow name order (wave1, wave10 to wave15, then wave2 to wave9). A new
   * view must therefore go in the matching position both here and in the call inside bind.
   */
  private VoiceRecordingPanelBinding(@NonNull FrameLayout rootView,
      @NonNull QMUIFrameLayout ivVoiceCancel, @NonNull ImageView ivVoiceMicIcon,
      @NonNull ImageView langChineseCard, @NonNull ImageView langUyghurCard,
      @NonNull TextView tvLangChinese, @NonNull TextView tvLangUyghur, @NonNull TextView tvVoiceHint,
      @NonNull FrameLayout voiceRecordingPanel, @NonNull View wave1, @NonNull View wave10,
      @NonNull View wave11, @NonNull View wave12, @NonNull View wave13, @NonNull View wave14,
      @NonNull View wave15, @NonNull View wave2, @NonNull View wave3, @NonNull View wave4,
      @NonNull View wave5, @NonNull View wave6, @NonNull View wave7, @NonNull View wave8,
      @NonNull View wave9, @NonNull LinearLayout waveformContainer) {
    this.rootView = rootView;
    this.ivVoiceCancel = ivVoiceCancel;
    this.ivVoiceMicIcon = ivVoiceMicIcon;
    this.langChineseCard = langChineseCard;
    this.langUyghurCard = langUyghurCard;
    this.tvLangChinese = tvLangChinese;
    this.tvLangUyghur = tvLangUyghur;
    this.tvVoiceHint = tvVoiceHint;
    this.voiceRecordingPanel = voiceRecordingPanel;
    this.wave1 = wave1;
    this.wave10 = wave10;
    this.wave11 = wave11;
    this.wave12 = wave12;
    this.wave13 = wave13;
    this.wave14 = wave14;
    this.wave15 = wave15;
    this.wave2 = wave2;
    this.wave3 = wave3;
    this.wave4 = wave4;
    this.wave5 = wave5;
    this.wave6 = wave6;
    this.wave7 = wave7;
    this.wave8 = wave8;
    this.wave9 = wave9;
    this.waveformContainer = waveformContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceRecordingPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceRecordingPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets it supply layout params for the root, while attach stays false because
    // the addView below does the attaching.
    View root = inflater.inflate(R.layout.voice_recording_panel, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the inflated root in every case. A layout missing a required id therefore fails
    // here, possibly after the root was already added to parent.
    return bind(root);
  }

  @NonNull
  public static VoiceRecordingPanelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching, so after a break id names the first
    // missing view. For example, if tvVoiceHint is absent, the wave lookups never run and the
    // message names tvVoiceHint.
    missingId: {
      id = R.id.ivVoiceCancel;
      QMUIFrameLayout ivVoiceCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceCancel == null) {
        break missingId;
      }

      id = R.id.ivVoiceMicIcon;
      ImageView ivVoiceMicIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceMicIcon == null) {
        break missingId;
      }

      id = R.id.langChineseCard;
      ImageView langChineseCard = ViewBindings.findChildViewById(rootView, id);
      if (langChineseCard == null) {
        break missingId;
      }

      id = R.id.langUyghurCard;
      ImageView langUyghurCard = ViewBindings.findChildViewById(rootView, id);
      if (langUyghurCard == null) {
        break missingId;
      }

      id = R.id.tvLangChinese;
      TextView tvLangChinese = ViewBindings.findChildViewById(rootView, id);
      if (tvLangChinese == null) {
        break missingId;
      }

      id = R.id.tvLangUyghur;
      TextView tvLangUyghur = ViewBindings.findChildViewById(rootView, id);
      if (tvLangUyghur == null) {
        break missingId;
      }

      id = R.id.tvVoiceHint;
      TextView tvVoiceHint = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceHint == null) {
        break missingId;
      }

      // The panel is the root itself rather than a child, so it needs no lookup or null check. A
      // root that is not a FrameLayout fails with a ClassCastException instead of the missing-id
      // error.
      FrameLayout voiceRecordingPanel = (FrameLayout) rootView;

      // Wave views are looked up in name order, so wave10 to wave15 come before wave2. Each one
      // only has to be a View.
      id = R.id.wave1;
      View wave1 = ViewBindings.findChildViewById(rootView, id);
      if (wave1 == null) {
        break missingId;
      }

      id = R.id.wave10;
      View wave10 = ViewBindings.findChildViewById(rootView, id);
      if (wave10 == null) {
        break missingId;
      }

      id = R.id.wave11;
      View wave11 = ViewBindings.findChildViewById(rootView, id);
      if (wave11 == null) {
        break missingId;
      }

      id = R.id.wave12;
      View wave12 = ViewBindings.findChildViewById(rootView, id);
      if (wave12 == null) {
        break missingId;
      }

      id = R.id.wave13;
      View wave13 = ViewBindings.findChildViewById(rootView, id);
      if (wave13 == null) {
        break missingId;
      }

      id = R.id.wave14;
      View wave14 = ViewBindings.findChildViewById(rootView, id);
      if (wave14 == null) {
        break missingId;
      }

      id = R.id.wave15;
      View wave15 = ViewBindings.findChildViewById(rootView, id);
      if (wave15 == null) {
        break missingId;
      }

      id = R.id.wave2;
      View wave2 = ViewBindings.findChildViewById(rootView, id);
      if (wave2 == null) {
        break missingId;
      }

      id = R.id.wave3;
      View wave3 = ViewBindings.findChildViewById(rootView, id);
      if (wave3 == null) {
        break missingId;
      }

      id = R.id.wave4;
      View wave4 = ViewBindings.findChildViewById(rootView, id);
      if (wave4 == null) {
        break missingId;
      }

      id = R.id.wave5;
      View wave5 = ViewBindings.findChildViewById(rootView, id);
      if (wave5 == null) {
        break missingId;
      }

      id = R.id.wave6;
      View wave6 = ViewBindings.findChildViewById(rootView, id);
      if (wave6 == null) {
        break missingId;
      }

      id = R.id.wave7;
      View wave7 = ViewBindings.findChildViewById(rootView, id);
      if (wave7 == null) {
        break missingId;
      }

      id = R.id.wave8;
      View wave8 = ViewBindings.findChildViewById(rootView, id);
      if (wave8 == null) {
        break missingId;
      }

      id = R.id.wave9;
      View wave9 = ViewBindings.findChildViewById(rootView, id);
      if (wave9 == null) {
        break missingId;
      }

      id = R.id.waveformContainer;
      LinearLayout waveformContainer = ViewBindings.findChildViewById(rootView, id);
      if (waveformContainer == null) {
        break missingId;
      }

      // This is reached only when all twenty-three lookups have succeeded.
      return new VoiceRecordingPanelBinding((FrameLayout) rootView, ivVoiceCancel, ivVoiceMicIcon,
          langChineseCard, langUyghurCard, tvLangChinese, tvLangUyghur, tvVoiceHint,
          voiceRecordingPanel, wave1, wave10, wave11, wave12, wave13, wave14, wave15, wave2, wave3,
          wave4, wave5, wave6, wave7, wave8, wave9, waveformContainer);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
