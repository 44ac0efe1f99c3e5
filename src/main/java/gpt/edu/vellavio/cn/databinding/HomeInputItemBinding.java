/*
 * Holds direct references to the views of the home_input_item layout, so callers can reach them
 * without repeated lookups. Instances come only from bind. It is called either on an existing view
 * or by one of the inflate overloads after they build the layout. The private constructor just
 * stores what bind found. bind resolves the expected ids one at a time and fails at once with the
 * resource name of the first one it cannot find, so a binding that is returned has every field
 * set. The root view is also exposed as inputController, so both names refer to one FrameLayout.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUILinearLayout;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.VideoInputView;

/**
 * Every field is final and set once in the constructor. The binding therefore reflects the view
 * tree as it was at bind time, and views added or replaced later are not picked up.
 */
public final class HomeInputItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Barrier barrierStart;

  @NonNull
  public final ImageView btnAdd;

  @NonNull
  public final ImageView btnCall;

  @NonNull
  public final ImageView btnInputSmall;

  @NonNull
  public final ImageView btnSend;

  @NonNull
  public final ImageView btnStream;

  @NonNull
  public final ImageView btnVoice;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final QMUILinearLayout inputBox;

  @NonNull
  public final ConstraintLayout inputContainer;

  /**
   * Not looked up by id: bind assigns the root view itself here.
   */
  @NonNull
  public final FrameLayout inputController;

  @NonNull
  public final RelativeLayout normalInputRow;

  @NonNull
  public final LinearLayout streamLyt;

  @NonNull
  public final TextView tvInputCount;

  @NonNull
  public final VideoInputView videoInputArea;

  @NonNull
  public final TextView voiceTxt;

  /**
   * Private, so only bind, which checks every view first, can create an instance. The arguments
   * are stored as given.
   */
  private HomeInputItemBinding(@NonNull FrameLayout rootView, @NonNull Barrier barrierStart,
      @NonNull ImageView btnAdd, @NonNull ImageView btnCall, @NonNull ImageView btnInputSmall,
      @NonNull ImageView btnSend, @NonNull ImageView btnStream, @NonNull ImageView btnVoice,
      @NonNull EditText etInput, @NonNull QMUILinearLayout inputBox,
      @NonNull ConstraintLayout inputContainer, @NonNull FrameLayout inputController,
      @NonNull RelativeLayout normalInputRow, @NonNull LinearLayout streamLyt,
      @NonNull TextView tvInputCount, @NonNull VideoInputView videoInputArea,
      @NonNull TextView voiceTxt) {
    this.rootView = rootView;
    this.barrierStart = barrierStart;
    this.btnAdd = btnAdd;
    this.btnCall = btnCall;
    this.btnInputSmall = btnInputSmall;
    this.btnSend = btnSend;
    this.btnStream = btnStream;
    this.btnVoice = btnVoice;
    this.etInput = etInput;
    this.inputBox = inputBox;
    this.inputContainer = inputContainer;
    this.inputController = inputController;
    this.normalInputRow = normalInputRow;
    this.streamLyt = streamLyt;
    this.tvInputCount = tvInputCount;
    this.videoInputArea = videoInputArea;
    this.voiceTxt = voiceTxt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeInputItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes in the XML are not turned into
    // LayoutParams, and the caller must attach the returned view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeInputItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets LayoutParams that match it. attachToRoot is false
    // so that the result is the inflated root; with true, LayoutInflater would return the parent
    // instead. Attaching is done in the branch below.
    View root = inflater.inflate(R.layout.home_input_item, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeInputItemBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it holds the id of the view that was not
    // found.
    int id;
    // Labeled block: any failed lookup breaks out to the error path below, so reaching the return
    // means every required view exists.
    missingId: {
      id = R.id.barrierStart;
      // Searches the root's descendants for the id. A null result means the layout has no view
      // with it. A view that has the id but a different type fails with ClassCastException
      // instead.
      Barrier barrierStart = ViewBindings.findChildViewById(rootView, id);
      if (barrierStart == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      ImageView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnCall;
      ImageView btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnInputSmall;
      ImageView btnInputSmall = ViewBindings.findChildViewById(rootView, id);
      if (btnInputSmall == null) {
        break missingId;
      }

      id = R.id.btnSend;
      ImageView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnStream;
      ImageView btnStream = ViewBindings.findChildViewById(rootView, id);
      if (btnStream == null) {
        break missingId;
      }

      id = R.id.btnVoice;
      ImageView btnVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnVoice == null) {
        break missingId;
      }

      id = R.id.etInput;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.input_box;
      QMUILinearLayout inputBox = ViewBindings.findChildViewById(rootView, id);
      if (inputBox == null) {
        break missingId;
      }

      id = R.id.inputContainer;
      ConstraintLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      // The root itself, so no lookup or null check is needed. The cast throws ClassCastException
      // if rootView is not a FrameLayout, and id is left unchanged here.
      FrameLayout inputController = (FrameLayout) rootView;

      id = R.id.normalInputRow;
      RelativeLayout normalInputRow = ViewBindings.findChildViewById(rootView, id);
      if (normalInputRow == null) {
        break missingId;
      }

      id = R.id.streamLyt;
      LinearLayout streamLyt = ViewBindings.findChildViewById(rootView, id);
      if (streamLyt == null) {
        break missingId;
      }

      id = R.id.tvInputCount;
      TextView tvInputCount = ViewBindings.findChildViewById(rootView, id);
      if (tvInputCount == null) {
        break missingId;
      }

      id = R.id.videoInputArea;
      VideoInputView videoInputArea = ViewBindings.findChildViewById(rootView, id);
      if (videoInputArea == null) {
        break missingId;
      }

      id = R.id.voiceTxt;
      TextView voiceTxt = ViewBindings.findChildViewById(rootView, id);
      if (voiceTxt == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so it and inputController end up as the
      // same object.
      return new HomeInputItemBinding((FrameLayout) rootView, barrierStart, btnAdd, btnCall,
          btnInputSmall, btnSend, btnStream, btnVoice, etInput, inputBox, inputContainer,
          inputController, normalInputRow, streamLyt, tvInputCount, videoInputArea, voiceTxt);
    }
    // Turns the numeric id into its full resource name, for example package:id/voiceTxt when
    // voiceTxt is missing, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers need no try block. Only the first missing id in lookup order is
    // reported, even if more views are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
