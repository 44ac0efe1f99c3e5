/*
 * Binds the input_voice_icon layout: a shape-styled relative layout holding one image view and
 * three shape views. inflate builds the tree and hands it to bind. bind resolves ivVoice, then
 * voice_one, voice_three and voice_two, in that order, and returns a binding only when all four
 * exist.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeView;

import gpt.edu.vellavio.cn.R;

public final class InputVoiceIconBinding implements ViewBinding {
  @NonNull
  private final ShapeRelativeLayout rootView;

  @NonNull
  public final ShapeImageView ivVoice;

  /**
   * Field names use camel case, while the ids in the layout use underscores, for example
   * voice_one.
   */
  @NonNull
  public final ShapeView voiceOne;

  /**
   * Fields and constructor arguments are in alphabetical order, so voiceThree comes before
   * voiceTwo. Keep this in mind when matching arguments by position.
   */
  @NonNull
  public final ShapeView voiceThree;

  @NonNull
  public final ShapeView voiceTwo;

  private InputVoiceIconBinding(@NonNull ShapeRelativeLayout rootView,
      @NonNull ShapeImageView ivVoice, @NonNull ShapeView voiceOne, @NonNull ShapeView voiceThree,
      @NonNull ShapeView voiceTwo) {
    this.rootView = rootView;
    this.ivVoice = ivVoice;
    this.voiceOne = voiceOne;
    this.voiceThree = voiceThree;
    this.voiceTwo = voiceTwo;
  }

  @Override
  @NonNull
  public ShapeRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputVoiceIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputVoiceIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.input_voice_icon, parent, false);
    if (attachToParent) {
      // parent must not be null in this branch, otherwise addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputVoiceIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivVoice;
      ShapeImageView ivVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.voice_one;
      ShapeView voiceOne = ViewBindings.findChildViewById(rootView, id);
      if (voiceOne == null) {
        break missingId;
      }

      // voice_three is looked up before voice_two, so if both are missing the error names
      // voice_three.
      id = R.id.voice_three;
      ShapeView voiceThree = ViewBindings.findChildViewById(rootView, id);
      if (voiceThree == null) {
        break missingId;
      }

      id = R.id.voice_two;
      ShapeView voiceTwo = ViewBindings.findChildViewById(rootView, id);
      if (voiceTwo == null) {
        break missingId;
      }

      // Argument order matches the constructor: voiceOne, voiceThree, voiceTwo.
      return new InputVoiceIconBinding((ShapeRelativeLayout) rootView, ivVoice, voiceOne,
          voiceThree, voiceTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
