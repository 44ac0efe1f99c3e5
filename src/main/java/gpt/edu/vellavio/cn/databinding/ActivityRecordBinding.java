/*
 * Turns the activity_record layout into typed fields for the views under its ConstraintLayout
 * root. The inflate methods create the tree and pass its root to bind. bind checks 25 required ids
 * in a fixed order, then hands all the views to the private constructor. No binding exists with a
 * null field: the first id that cannot be found stops the lookups and becomes a
 * NullPointerException naming that id.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeEditText;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

/**
 * Each public field mirrors one id in the layout. A view added to or removed from the layout must
 * be matched by a field, a constructor parameter and a lookup step in bind.
 */
@Keep
public final class ActivityRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Capitalized like its id R.id.SendRecord, unlike the other fields. Searches for the field name
   * match the id exactly here, but not for the snake_case ids below.
   */
  @NonNull
  public final ShapeLinearLayout SendRecord;

  @NonNull
  public final AppBarView appBar;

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

  /**
   * Declared as a plain EditText, while bigEtInput is a ShapeEditText. The view at R.id.etInput
   * must be an EditText or a subclass of it, or the lookup's assignment throws a
   * ClassCastException.
   */
  @NonNull
  public final EditText etInput;

  @NonNull
  public final ShapeLinearLayout inputConfirm;

  @NonNull
  public final TextView inputCount;

  @NonNull
  public final ImageView inputSmall;

  @NonNull
  public final LinearLayout languageBox;

  @NonNull
  public final ShapeLinearLayout pasteBox;

  @NonNull
  public final ImageView pasteIv;

  @NonNull
  public final TextView pasteTv;

  @NonNull
  public final LinearLayout roleBox;

  @NonNull
  public final LinearLayout speedBox;

  @NonNull
  public final TextView tvLanguageName;

  @NonNull
  public final TextView tvRoleName;

  @NonNull
  public final TextView tvSpeedName;

  @NonNull
  public final ShapeLinearLayout voiceInput;

  @NonNull
  public final ImageView voiceInputIv;

  @NonNull
  public final TextView voiceInputTv;

  /**
   * Private and reached only from bind once all 25 lookups have returned views. Its argument order
   * must match the order bind passes them, since most neighbouring parameters share a type and a
   * swap would still compile.
   */
  private ActivityRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeLinearLayout SendRecord, @NonNull AppBarView appBar,
      @NonNull ShapeEditText bigEtInput, @NonNull TextView bigInputCount,
      @NonNull ImageView bigInputSmall, @NonNull ShapeLinearLayout bigInputWindow,
      @NonNull ShapeLinearLayout bigVoiceInput, @NonNull ImageView bigVoiceInputIv,
      @NonNull TextView bigVoiceInputTv, @NonNull EditText etInput,
      @NonNull ShapeLinearLayout inputConfirm, @NonNull TextView inputCount,
      @NonNull ImageView inputSmall, @NonNull LinearLayout languageBox,
      @NonNull ShapeLinearLayout pasteBox, @NonNull ImageView pasteIv, @NonNull TextView pasteTv,
      @NonNull LinearLayout roleBox, @NonNull LinearLayout speedBox,
      @NonNull TextView tvLanguageName, @NonNull TextView tvRoleName,
      @NonNull TextView tvSpeedName, @NonNull ShapeLinearLayout voiceInput,
      @NonNull ImageView voiceInputIv, @NonNull TextView voiceInputTv) {
    this.rootView = rootView;
    this.SendRecord = SendRecord;
    this.appBar = appBar;
    this.bigEtInput = bigEtInput;
    this.bigInputCount = bigInputCount;
    this.bigInputSmall = bigInputSmall;
    this.bigInputWindow = bigInputWindow;
    this.bigVoiceInput = bigVoiceInput;
    this.bigVoiceInputIv = bigVoiceInputIv;
    this.bigVoiceInputTv = bigVoiceInputTv;
    this.etInput = etInput;
    this.inputConfirm = inputConfirm;
    this.inputCount = inputCount;
    this.inputSmall = inputSmall;
    this.languageBox = languageBox;
    this.pasteBox = pasteBox;
    this.pasteIv = pasteIv;
    this.pasteTv = pasteTv;
    this.roleBox = roleBox;
    this.speedBox = speedBox;
    this.tvLanguageName = tvLanguageName;
    this.tvRoleName = tvRoleName;
    this.tvSpeedName = tvSpeedName;
    this.voiceInput = voiceInput;
    this.voiceInputIv = voiceInputIv;
    this.voiceInputTv = voiceInputTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent means the layout_ attributes on the XML root get no parent params to
   * apply to.
   */
  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach, because it would then return the parent rather than the
   * new root. Attachment is done afterwards with addView. A true attachToParent with a null parent
   * throws at addView.
   */
  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing id is reported after the block.
    int id;
    // id is assigned before each lookup, so when a lookup finds nothing, the break leaves id
    // naming that view. If only pasteIv is missing, the first 14 lookups pass, the 15th breaks
    // with id = R.id.pasteIv, and the rest are skipped.
    missingId: {
      id = R.id.SendRecord;
      ShapeLinearLayout SendRecord = ViewBindings.findChildViewById(rootView, id);
      if (SendRecord == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // Ids here mix snake_case and camelCase: R.id.big_et_input feeds bigEtInput, but
      // R.id.etInput keeps its name. The id line, not the field name, is what must match the
      // layout.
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

      id = R.id.input_count;
      TextView inputCount = ViewBindings.findChildViewById(rootView, id);
      if (inputCount == null) {
        break missingId;
      }

      id = R.id.input_small;
      ImageView inputSmall = ViewBindings.findChildViewById(rootView, id);
      if (inputSmall == null) {
        break missingId;
      }

      id = R.id.language_box;
      LinearLayout languageBox = ViewBindings.findChildViewById(rootView, id);
      if (languageBox == null) {
        break missingId;
      }

      id = R.id.pasteBox;
      ShapeLinearLayout pasteBox = ViewBindings.findChildViewById(rootView, id);
      if (pasteBox == null) {
        break missingId;
      }

      id = R.id.pasteIv;
      ImageView pasteIv = ViewBindings.findChildViewById(rootView, id);
      if (pasteIv == null) {
        break missingId;
      }

      id = R.id.pasteTv;
      TextView pasteTv = ViewBindings.findChildViewById(rootView, id);
      if (pasteTv == null) {
        break missingId;
      }

      id = R.id.role_box;
      LinearLayout roleBox = ViewBindings.findChildViewById(rootView, id);
      if (roleBox == null) {
        break missingId;
      }

      id = R.id.speed_box;
      LinearLayout speedBox = ViewBindings.findChildViewById(rootView, id);
      if (speedBox == null) {
        break missingId;
      }

      id = R.id.tvLanguageName;
      TextView tvLanguageName = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageName == null) {
        break missingId;
      }

      id = R.id.tvRoleName;
      TextView tvRoleName = ViewBindings.findChildViewById(rootView, id);
      if (tvRoleName == null) {
        break missingId;
      }

      id = R.id.tvSpeedName;
      TextView tvSpeedName = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedName == null) {
        break missingId;
      }

      id = R.id.voice_input;
      ShapeLinearLayout voiceInput = ViewBindings.findChildViewById(rootView, id);
      if (voiceInput == null) {
        break missingId;
      }

      // A mixed id: R.id.voice_inputIv is bound to the field voiceInputIv.
      id = R.id.voice_inputIv;
      ImageView voiceInputIv = ViewBindings.findChildViewById(rootView, id);
      if (voiceInputIv == null) {
        break missingId;
      }

      id = R.id.voice_inputTv;
      TextView voiceInputTv = ViewBindings.findChildViewById(rootView, id);
      if (voiceInputTv == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only here, after every lookup has passed. A root of
      // another type therefore throws a ClassCastException instead of the missing-view error.
      return new ActivityRecordBinding((ConstraintLayout) rootView, SendRecord, appBar,
          bigEtInput, bigInputCount, bigInputSmall, bigInputWindow, bigVoiceInput, bigVoiceInputIv,
          bigVoiceInputTv, etInput, inputConfirm, inputCount, inputSmall, languageBox, pasteBox,
          pasteIv, pasteTv, roleBox, speedBox, tvLanguageName, tvRoleName, tvSpeedName,
          voiceInput, voiceInputIv, voiceInputTv);
    }
    // Reached only through a break. getResourceName gives the id's package:type/entry name, so the
    // message names the view as written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
