/*
 * Holds typed references to the views of the record_role_activity layout: a ConstraintLayout root
 * and twenty-seven required views beneath it. Callers get an instance from inflate, which builds
 * the tree and hands its root to bind, or they call bind on a root they already have. bind looks
 * up the ids one at a time in a fixed order and stops at the first one it cannot find, throwing a
 * NullPointerException that names it. Only when every lookup succeeds does it call the private
 * constructor, which stores each view in a public final field, so a binding stays tied to one
 * inflated tree.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;
import gpt.edu.vellavio.cn.widget.InputVoiceBars;

public final class RecordRoleActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; typed as ConstraintLayout because bind casts
   * the root to that class before construction.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The capitalised field name matches its id, R.id.SendRecord, as written; other ids in snake
   * case become camel case, so big_et_input is bound to bigEtInput.
   */
  @NonNull
  public final ShapeLinearLayout SendRecord;

  /**
   * Holds the project's AppBarView; if the layout has a view of another class under this id, bind
   * fails with a ClassCastException rather than the missing-view message.
   */
  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final TextView audioDuration;

  @NonNull
  public final ShapeImageView audioStateIv;

  @NonNull
  public final ShapeImageView audioStateIvProgress;

  @NonNull
  public final ShapeEditText bigEtInput;

  @NonNull
  public final TextView bigInputCount;

  @NonNull
  public final ImageView bigInputSmall;

  @NonNull
  public final ShapeLinearLayout bigInputWindow;

  @NonNull
  public final ShapeLinearLayout bigVoiceInput;

  @NonNull
  public final ImageView bigVoiceInputIv;

  @NonNull
  public final TextView bigVoiceInputTv;

  @NonNull
  public final ShapeImageView deleteSelectAudio;

  /**
   * A plain EditText, separate from the ShapeEditText in bigEtInput; the two are found under
   * different ids, etInput and big_et_input.
   */
  @NonNull
  public final EditText etInput;

  @NonNull
  public final ShapeLinearLayout inputConfirm;

  @NonNull
  public final ImageView inputVoice;

  @NonNull
  public final ShapeTextView languageUg;

  @NonNull
  public final ShapeTextView languageZh;

  @NonNull
  public final ShapeTextView resourceText;

  @NonNull
  public final ShapeTextView resourceVoice;

  @NonNull
  public final LinearLayout selectAudioBox;

  @NonNull
  public final ShapeImageView selectAudioPlay;

  @NonNull
  public final LinearLayout selectedBox;

  @NonNull
  public final TextView sendTv;

  @NonNull
  public final TextView startVoice;

  @NonNull
  public final ShapeRelativeLayout voiceBox;

  /**
   * Holds the project's InputVoiceBars widget. It is the last lookup in bind, so it is reported
   * missing only when all twenty-six earlier ids were found.
   */
  @NonNull
  public final InputVoiceBars voiceState;

  private RecordRoleActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeLinearLayout SendRecord, @NonNull AppBarView appBar,
      @NonNull TextView audioDuration, @NonNull ShapeImageView audioStateIv,
      @NonNull ShapeImageView audioStateIvProgress, @NonNull ShapeEditText bigEtInput,
      @NonNull TextView bigInputCount, @NonNull ImageView bigInputSmall,
      @NonNull ShapeLinearLayout bigInputWindow, @NonNull ShapeLinearLayout bigVoiceInput,
      @NonNull ImageView bigVoiceInputIv, @NonNull TextView bigVoiceInputTv,
      @NonNull ShapeImageView deleteSelectAudio, @NonNull EditText etInput,
      @NonNull ShapeLinearLayout inputConfirm, @NonNull ImageView inputVoice,
      @NonNull ShapeTextView languageUg, @NonNull ShapeTextView languageZh,
      @NonNull ShapeTextView resourceText, @NonNull ShapeTextView resourceVoice,
      @NonNull LinearLayout selectAudioBox, @NonNull ShapeImageView selectAudioPlay,
      @NonNull LinearLayout selectedBox, @NonNull TextView sendTv, @NonNull TextView startVoice,
      @NonNull ShapeRelativeLayout voiceBox, @NonNull InputVoiceBars voiceState) {
    this.rootView = rootView;
    this.SendRecord = SendRecord;
    this.appBar = appBar;
    this.audioDuration = audioDuration;
    this.audioStateIv = audioStateIv;
    this.audioStateIvProgress = audioStateIvProgress;
    this.bigEtInput = bigEtInput;
    this.bigInputCount = bigInputCount;
    this.bigInputSmall = bigInputSmall;
    this.bigInputWindow = bigInputWindow;
    this.bigVoiceInput = bigVoiceInput;
    this.bigVoiceInputIv = bigVoiceInputIv;
    this.bigVoiceInputTv = bigVoiceInputTv;
    this.deleteSelectAudio = deleteSelectAudio;
    this.etInput = etInput;
    this.inputConfirm = inputConfirm;
    this.inputVoice = inputVoice;
    this.languageUg = languageUg;
    this.languageZh = languageZh;
    this.resourceText = resourceText;
    this.resourceVoice = resourceVoice;
    this.selectAudioBox = selectAudioBox;
    this.selectAudioPlay = selectAudioPlay;
    this.selectedBox = selectedBox;
    this.sendTv = sendTv;
    this.startVoice = startVoice;
    this.voiceBox = voiceBox;
    this.voiceState = voiceState;
  }

  /**
   * Returns the root bind received, narrowed to ConstraintLayout; for a binding made by inflate,
   * this is the top of the tree built from record_role_activity.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent and no attaching, the root gets no layout params from a parent; adding it
   * to a container is left to the caller.
   */
  @NonNull
  public static RecordRoleActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordRoleActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. With true it would return the parent instead of
    // the inflated root, and bind would then search the wrong view; parent is still used to build
    // the root's layout params.
    View root = inflater.inflate(R.layout.record_role_activity, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException, so that
    // combination needs a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been added, so a missing id throws with the root already
    // attached to parent.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a ConstraintLayout that has all twenty-seven ids below it;
   * otherwise this method throws instead of returning.
   */
  @NonNull
  public static RecordRoleActivityBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The lookup order decides which id the error names. If both appBar and voiceState are
      // missing, the block breaks at the second check, so the message names appBar and never
      // voiceState.
      id = R.id.SendRecord;
      // findChildViewById takes its target type from this assignment, so a view of a different
      // class under the id throws a ClassCastException here rather than returning null.
      ShapeLinearLayout SendRecord = ViewBindings.findChildViewById(rootView, id);
      if (SendRecord == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.audioDuration;
      TextView audioDuration = ViewBindings.findChildViewById(rootView, id);
      if (audioDuration == null) {
        break missingId;
      }

      id = R.id.audioStateIv;
      ShapeImageView audioStateIv = ViewBindings.findChildViewById(rootView, id);
      if (audioStateIv == null) {
        break missingId;
      }

      id = R.id.audioStateIvProgress;
      ShapeImageView audioStateIvProgress = ViewBindings.findChildViewById(rootView, id);
      if (audioStateIvProgress == null) {
        break missingId;
      }

      id = R.id.big_et_input;
      ShapeEditText bigEtInput = ViewBindings.findChildViewById(rootView, id);
      if (bigEtInput == null) {
        break missingId;
      }

      id = R.id.big_input_count;
      TextView bigInputCount = ViewBindings.findChildViewById(rootView, id);
      if (bigInputCount == null) {
        break missingId;
      }

      id = R.id.big_input_small;
      ImageView bigInputSmall = ViewBindings.findChildViewById(rootView, id);
      if (bigInputSmall == null) {
        break missingId;
      }

      id = R.id.big_input_window;
      ShapeLinearLayout bigInputWindow = ViewBindings.findChildViewById(rootView, id);
      if (bigInputWindow == null) {
        break missingId;
      }

      id = R.id.big_voice_input;
      ShapeLinearLayout bigVoiceInput = ViewBindings.findChildViewById(rootView, id);
      if (bigVoiceInput == null) {
        break missingId;
      }

      id = R.id.big_voice_input_iv;
      ImageView bigVoiceInputIv = ViewBindings.findChildViewById(rootView, id);
      if (bigVoiceInputIv == null) {
        break missingId;
      }

      id = R.id.big_voice_input_tv;
      TextView bigVoiceInputTv = ViewBindings.findChildViewById(rootView, id);
      if (bigVoiceInputTv == null) {
        break missingId;
      }

      id = R.id.deleteSelectAudio;
      ShapeImageView deleteSelectAudio = ViewBindings.findChildViewById(rootView, id);
      if (deleteSelectAudio == null) {
        break missingId;
      }

      id = R.id.etInput;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.input_confirm;
      ShapeLinearLayout inputConfirm = ViewBindings.findChildViewById(rootView, id);
      if (inputConfirm == null) {
        break missingId;
      }

      id = R.id.inputVoice;
      ImageView inputVoice = ViewBindings.findChildViewById(rootView, id);
      if (inputVoice == null) {
        break missingId;
      }

      id = R.id.languageUg;
      ShapeTextView languageUg = ViewBindings.findChildViewById(rootView, id);
      if (languageUg == null) {
        break missingId;
      }

      id = R.id.languageZh;
      ShapeTextView languageZh = ViewBindings.findChildViewById(rootView, id);
      if (languageZh == null) {
        break missingId;
      }

      id = R.id.resourceText;
      ShapeTextView resourceText = ViewBindings.findChildViewById(rootView, id);
      if (resourceText == null) {
        break missingId;
      }

      id = R.id.resourceVoice;
      ShapeTextView resourceVoice = ViewBindings.findChildViewById(rootView, id);
      if (resourceVoice == null) {
        break missingId;
      }

      id = R.id.selectAudioBox;
      LinearLayout selectAudioBox = ViewBindings.findChildViewById(rootView, id);
      if (selectAudioBox == null) {
        break missingId;
      }

      id = R.id.selectAudioPlay;
      ShapeImageView selectAudioPlay = ViewBindings.findChildViewById(rootView, id);
      if (selectAudioPlay == null) {
        break missingId;
      }

      id = R.id.selectedBox;
      LinearLayout selectedBox = ViewBindings.findChildViewById(rootView, id);
      if (selectedBox == null) {
        break missingId;
      }

      id = R.id.sendTv;
      TextView sendTv = ViewBindings.findChildViewById(rootView, id);
      if (sendTv == null) {
        break missingId;
      }

      id = R.id.startVoice;
      TextView startVoice = ViewBindings.findChildViewById(rootView, id);
      if (startVoice == null) {
        break missingId;
      }

      id = R.id.voiceBox;
      ShapeRelativeLayout voiceBox = ViewBindings.findChildViewById(rootView, id);
      if (voiceBox == null) {
        break missingId;
      }

      id = R.id.voiceState;
      InputVoiceBars voiceState = ViewBindings.findChildViewById(rootView, id);
      if (voiceState == null) {
        break missingId;
      }

      // The cast of the root comes after all lookups, so a missing child is reported before a root
      // of the wrong class would throw a ClassCastException.
      return new RecordRoleActivityBinding((ConstraintLayout) rootView, SendRecord, appBar,
          audioDuration, audioStateIv, audioStateIvProgress, bigEtInput, bigInputCount,
          bigInputSmall, bigInputWindow, bigVoiceInput, bigVoiceInputIv, bigVoiceInputTv,
          deleteSelectAudio, etInput, inputConfirm, inputVoice, languageUg, languageZh,
          resourceText, resourceVoice, selectAudioBox, selectAudioPlay, selectedBox, sendTv,
          startVoice, voiceBox, voiceState);
    }
    // This line runs only after a break, and id still holds the id whose lookup returned null.
    // getResourceName turns it into the full name, including package and type, and throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that full name, so it tells a maintainer which
    // id the layout is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
