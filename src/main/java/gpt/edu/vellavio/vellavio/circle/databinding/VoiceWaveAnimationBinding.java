/*
 * Binds the voice_wave_animation layout, rooted in a RelativeLayout, to eight required ImageView
 * fields. inflate builds the view tree and passes it to bind. bind resolves the eight ids in order
 * and returns a holder only when all of them exist. VoiceBoxWindowBinding looks up the same eight
 * ids, but each binding searches only below the root it is given.
 */
package gpt.edu.vellavio.vellavio.circle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.vellavio.circle.R;

public final class VoiceWaveAnimationBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout. It is set from the view passed to bind, cast after
   * all the child lookups.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView voiceInOne;

  @NonNull
  public final ImageView voiceInTwo;

  @NonNull
  public final ImageView voiceOne;

  @NonNull
  public final ImageView voiceOneTwo;

  @NonNull
  public final ImageView voiceThreeOne;

  @NonNull
  public final ImageView voiceThreeTwo;

  @NonNull
  public final ImageView voiceTwoOn;

  @NonNull
  public final ImageView voiceTwoTwo;

  /**
   * All eight parameters are ImageView, so the compiler cannot catch a reordered argument. The
   * order here and in the call in bind must stay aligned.
   */
  private VoiceWaveAnimationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView voiceInOne, @NonNull ImageView voiceInTwo, @NonNull ImageView voiceOne,
      @NonNull ImageView voiceOneTwo, @NonNull ImageView voiceThreeOne,
      @NonNull ImageView voiceThreeTwo, @NonNull ImageView voiceTwoOn,
      @NonNull ImageView voiceTwoTwo) {
    this.rootView = rootView;
    this.voiceInOne = voiceInOne;
    this.voiceInTwo = voiceInTwo;
    this.voiceOne = voiceOne;
    this.voiceOneTwo = voiceOneTwo;
    this.voiceThreeOne = voiceThreeOne;
    this.voiceThreeTwo = voiceThreeTwo;
    this.voiceTwoOn = voiceTwoOn;
    this.voiceTwoTwo = voiceTwoTwo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceWaveAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout attributes are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceWaveAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even with a parent, so that attaching stays under the flag
    // below.
    View root = inflater.inflate(R.layout.voice_wave_animation, parent, false);
    // attachToParent true requires a non-null parent; otherwise this call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceWaveAnimationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is overwritten before each search. If voice_one and voice_two_two were both absent, the
      // break at voice_one leaves id equal to R.id.voice_one, and the message names that id.
      id = R.id.voice_in_one;
      ImageView voiceInOne = ViewBindings.findChildViewById(rootView, id);
      if (voiceInOne == null) {
        break missingId;
      }

      id = R.id.voice_in_two;
      ImageView voiceInTwo = ViewBindings.findChildViewById(rootView, id);
      if (voiceInTwo == null) {
        break missingId;
      }

      id = R.id.voice_one;
      ImageView voiceOne = ViewBindings.findChildViewById(rootView, id);
      if (voiceOne == null) {
        break missingId;
      }

      id = R.id.voice_one_two;
      ImageView voiceOneTwo = ViewBindings.findChildViewById(rootView, id);
      if (voiceOneTwo == null) {
        break missingId;
      }

      id = R.id.voice_three_one;
      ImageView voiceThreeOne = ViewBindings.findChildViewById(rootView, id);
      if (voiceThreeOne == null) {
        break missingId;
      }

      id = R.id.voice_three_two;
      ImageView voiceThreeTwo = ViewBindings.findChildViewById(rootView, id);
      if (voiceThreeTwo == null) {
        break missingId;
      }

      id = R.id.voice_two_on;
      ImageView voiceTwoOn = ViewBindings.findChildViewById(rootView, id);
      if (voiceTwoOn == null) {
        break missingId;
      }

      id = R.id.voice_two_two;
      ImageView voiceTwoTwo = ViewBindings.findChildViewById(rootView, id);
      if (voiceTwoTwo == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. A root that is not a RelativeLayout fails
      // here with ClassCastException, after every child was found.
      return new VoiceWaveAnimationBinding((RelativeLayout) rootView, voiceInOne, voiceInTwo,
          voiceOne, voiceOneTwo, voiceThreeOne, voiceThreeTwo, voiceTwoOn, voiceTwoTwo);
    }
    // Converts the int id left by the break into its package:id/name form, so the message names
    // the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
