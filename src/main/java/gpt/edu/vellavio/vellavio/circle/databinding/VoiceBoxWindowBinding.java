/*
 * Binds the voice_box_window layout, whose root is a FrameLayout, to twenty typed fields: nineteen
 * children found by id, plus voiceBoxWindow, which is the root itself. The children include
 * EdgeGlowView and VoiceWaveView from the app's own package, obtained by the same lookup as the
 * platform views. inflate hands the new root to bind. bind walks the ids in order, throws on the
 * first missing one, and otherwise constructs the immutable holder.
 */
package gpt.edu.vellavio.vellavio.circle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.view.ShapeImageView;

import gpt.edu.vellavio.vellavio.circle.EdgeGlowView;
import gpt.edu.vellavio.vellavio.circle.R;
import gpt.edu.vellavio.vellavio.circle.VoiceWaveView;

public final class VoiceBoxWindowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeImageView cancelButton;

  /**
   * EdgeGlowView is an app-defined view class. If the layout gives edge_glow_view a different
   * class, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final EdgeGlowView edgeGlowView;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final ShapeFrameLayout voiceAnimBox;

  @NonNull
  public final VoiceWaveView voiceAnimView;

  @NonNull
  public final ImageView voiceBigBg;

  @NonNull
  public final ImageView voiceBigImg;

  @NonNull
  public final ImageView voiceBigTwo;

  @NonNull
  public final RelativeLayout voiceBoxContent;

  /**
   * The same object as rootView. bind assigns it from the root without a lookup, so it can never
   * be the id that is reported missing.
   */
  @NonNull
  public final FrameLayout voiceBoxWindow;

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
  public final FrameLayout voiceTopContainer;

  @NonNull
  public final TextView voiceTv;

  @NonNull
  public final ImageView voiceTwoOn;

  @NonNull
  public final ImageView voiceTwoTwo;

  /**
   * Only assigns. Many parameters share the ImageView type, so swapping two in this list or in the
   * call in bind would compile and bind the wrong views.
   */
  private VoiceBoxWindowBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeImageView cancelButton, @NonNull EdgeGlowView edgeGlowView,
      @NonNull LottieAnimationView lottieView, @NonNull ShapeFrameLayout voiceAnimBox,
      @NonNull VoiceWaveView voiceAnimView, @NonNull ImageView voiceBigBg,
      @NonNull ImageView voiceBigImg, @NonNull ImageView voiceBigTwo,
      @NonNull RelativeLayout voiceBoxContent, @NonNull FrameLayout voiceBoxWindow,
      @NonNull ImageView voiceInOne, @NonNull ImageView voiceInTwo, @NonNull ImageView voiceOne,
      @NonNull ImageView voiceOneTwo, @NonNull ImageView voiceThreeOne,
      @NonNull ImageView voiceThreeTwo, @NonNull FrameLayout voiceTopContainer,
      @NonNull TextView voiceTv, @NonNull ImageView voiceTwoOn, @NonNull ImageView voiceTwoTwo) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.edgeGlowView = edgeGlowView;
    this.lottieView = lottieView;
    this.voiceAnimBox = voiceAnimBox;
    this.voiceAnimView = voiceAnimView;
    this.voiceBigBg = voiceBigBg;
    this.voiceBigImg = voiceBigImg;
    this.voiceBigTwo = voiceBigTwo;
    this.voiceBoxContent = voiceBoxContent;
    this.voiceBoxWindow = voiceBoxWindow;
    this.voiceInOne = voiceInOne;
    this.voiceInTwo = voiceInTwo;
    this.voiceOne = voiceOne;
    this.voiceOneTwo = voiceOneTwo;
    this.voiceThreeOne = voiceThreeOne;
    this.voiceThreeTwo = voiceThreeTwo;
    this.voiceTopContainer = voiceTopContainer;
    this.voiceTv = voiceTv;
    this.voiceTwoOn = voiceTwoOn;
    this.voiceTwoTwo = voiceTwoTwo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceBoxWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout attributes are not applied when it is inflated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceBoxWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and attached below only on request. attachToParent true with
    // a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.voice_box_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceBoxWindowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The order of these lookups decides which id the exception names when several are missing.
      // The first absent id in this sequence wins, because id is overwritten just before each
      // search.
      id = R.id.cancelButton;
      ShapeImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.edge_glow_view;
      // The generic return is cast on assignment, so a view of another class under this id throws
      // ClassCastException here.
      EdgeGlowView edgeGlowView = ViewBindings.findChildViewById(rootView, id);
      if (edgeGlowView == null) {
        break missingId;
      }

      id = R.id.lottie_view;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.voice_anim_box;
      ShapeFrameLayout voiceAnimBox = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnimBox == null) {
        break missingId;
      }

      id = R.id.voice_anim_view;
      VoiceWaveView voiceAnimView = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnimView == null) {
        break missingId;
      }

      id = R.id.voice_big_bg;
      ImageView voiceBigBg = ViewBindings.findChildViewById(rootView, id);
      if (voiceBigBg == null) {
        break missingId;
      }

      id = R.id.voice_big_img;
      ImageView voiceBigImg = ViewBindings.findChildViewById(rootView, id);
      if (voiceBigImg == null) {
        break missingId;
      }

      id = R.id.voice_big_two;
      ImageView voiceBigTwo = ViewBindings.findChildViewById(rootView, id);
      if (voiceBigTwo == null) {
        break missingId;
      }

      id = R.id.voice_box_content;
      RelativeLayout voiceBoxContent = ViewBindings.findChildViewById(rootView, id);
      if (voiceBoxContent == null) {
        break missingId;
      }

      // findChildViewById searches the children of the root, so the root is taken directly. This
      // cast runs before the remaining lookups, so a root that is not a FrameLayout throws
      // ClassCastException here, and the ids below are never checked.
      FrameLayout voiceBoxWindow = (FrameLayout) rootView;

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

      id = R.id.voice_top_container;
      FrameLayout voiceTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (voiceTopContainer == null) {
        break missingId;
      }

      id = R.id.voice_tv;
      TextView voiceTv = ViewBindings.findChildViewById(rootView, id);
      if (voiceTv == null) {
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

      // rootView is cast again here. Both casts yield the same object, so getRoot() and
      // voiceBoxWindow return one view.
      return new VoiceBoxWindowBinding((FrameLayout) rootView, cancelButton, edgeGlowView,
          lottieView, voiceAnimBox, voiceAnimView, voiceBigBg, voiceBigImg, voiceBigTwo,
          voiceBoxContent, voiceBoxWindow, voiceInOne, voiceInTwo, voiceOne, voiceOneTwo,
          voiceThreeOne, voiceThreeTwo, voiceTopContainer, voiceTv, voiceTwoOn, voiceTwoTwo);
    }
    // Reached only by a break. id still holds the first id whose lookup returned null, and it is
    // turned into its package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    // Surfaces from bind and from both inflate overloads alike.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
