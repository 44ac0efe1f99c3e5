/*
 * Holds typed references to the twenty-five required views of the unversal_message_layout layout,
 * whose root is a LinearLayout. A caller either inflates through an inflate overload or passes an
 * existing view; both routes end in bind. bind looks up each id in a fixed order and stops at the
 * first one that is absent. Only a complete lookup reaches the private constructor, so every
 * public field is non-null once a binding exists. The fields are final and public, so callers read
 * views directly, and the binding holds no other state.
 */
package gpt.edu.vellavio.vellavio.circle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.vellavio.circle.R;

/**
 * Instances come only from bind, because the constructor is private. Each instance is tied to the
 * one root it was built from, so inflating again yields a new view tree and a new binding.
 */
public final class UnversalMessageLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * ActorTv and Mike keep the casing of their ids, while ids such as CardView_box and info_box map
   * to camelCase fields. The exact id behind each field is visible in bind.
   */
  @NonNull
  public final TextView ActorTv;

  @NonNull
  public final CardView CardViewBox;

  @NonNull
  public final ShapeLinearLayout Mike;

  @NonNull
  public final TextView SongTitle;

  @NonNull
  public final ShapeImageView cancelButton;

  @NonNull
  public final ImageView close;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final CardView icon;

  @NonNull
  public final LinearLayout infoBox;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final ScrollView messageScrollView;

  @NonNull
  public final AppCompatTextView messageTv;

  @NonNull
  public final ShapeLinearLayout movieBox;

  @NonNull
  public final RecyclerView movieRecyclerView;

  @NonNull
  public final TextView movieTitle;

  @NonNull
  public final ShapeLinearLayout musicBox;

  @NonNull
  public final ShapeLinearLayout picBox;

  @NonNull
  public final RecyclerView picRecyclerView;

  @NonNull
  public final TextView picStatus;

  @NonNull
  public final ImageView playState;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final ShapeTextView userMessageTv;

  @NonNull
  public final ImageView voiceInOne;

  @NonNull
  public final ImageView voiceInTwo;

  @NonNull
  public final ImageView voiceState;

  /**
   * Only assigns and checks nothing, relying on bind to have rejected every null. The argument
   * order must match the call in bind, because several parameters share a type and a swap would
   * still compile.
   */
  private UnversalMessageLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView ActorTv,
      @NonNull CardView CardViewBox, @NonNull ShapeLinearLayout Mike, @NonNull TextView SongTitle,
      @NonNull ShapeImageView cancelButton, @NonNull ImageView close,
      @NonNull FrameLayout frameLayout, @NonNull CardView icon, @NonNull LinearLayout infoBox,
      @NonNull LottieAnimationView lottieView, @NonNull ScrollView messageScrollView,
      @NonNull AppCompatTextView messageTv, @NonNull ShapeLinearLayout movieBox,
      @NonNull RecyclerView movieRecyclerView, @NonNull TextView movieTitle,
      @NonNull ShapeLinearLayout musicBox, @NonNull ShapeLinearLayout picBox,
      @NonNull RecyclerView picRecyclerView, @NonNull TextView picStatus,
      @NonNull ImageView playState, @NonNull TextView statusTv,
      @NonNull ShapeTextView userMessageTv, @NonNull ImageView voiceInOne,
      @NonNull ImageView voiceInTwo, @NonNull ImageView voiceState) {
    this.rootView = rootView;
    this.ActorTv = ActorTv;
    this.CardViewBox = CardViewBox;
    this.Mike = Mike;
    this.SongTitle = SongTitle;
    this.cancelButton = cancelButton;
    this.close = close;
    this.frameLayout = frameLayout;
    this.icon = icon;
    this.infoBox = infoBox;
    this.lottieView = lottieView;
    this.messageScrollView = messageScrollView;
    this.messageTv = messageTv;
    this.movieBox = movieBox;
    this.movieRecyclerView = movieRecyclerView;
    this.movieTitle = movieTitle;
    this.musicBox = musicBox;
    this.picBox = picBox;
    this.picRecyclerView = picRecyclerView;
    this.picStatus = picStatus;
    this.playState = playState;
    this.statusTv = statusTv;
    this.userMessageTv = userMessageTv;
    this.voiceInOne = voiceInOne;
    this.voiceInTwo = voiceInTwo;
    this.voiceState = voiceState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnversalMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's XML
    // layout attributes are not applied. Use the three-argument form when a container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnversalMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when a parent is given, so that the attach below stays
    // under the attachToParent flag.
    View root = inflater.inflate(R.layout.unversal_message_layout, parent, false);
    // If this is true while parent is null, addView throws NullPointerException, so attaching
    // requires a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnversalMessageLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in this fixed order, and id is reassigned before each one. For example, if
      // close and icon were both absent, the break at close leaves id equal to R.id.close, and the
      // message names close rather than icon.
      id = R.id.ActorTv;
      // findChildViewById returns a generic type. A view that has this id but a different class
      // therefore throws ClassCastException on assignment instead of breaking out.
      TextView ActorTv = ViewBindings.findChildViewById(rootView, id);
      if (ActorTv == null) {
        break missingId;
      }

      id = R.id.CardView_box;
      CardView CardViewBox = ViewBindings.findChildViewById(rootView, id);
      if (CardViewBox == null) {
        break missingId;
      }

      id = R.id.Mike;
      ShapeLinearLayout Mike = ViewBindings.findChildViewById(rootView, id);
      if (Mike == null) {
        break missingId;
      }

      id = R.id.SongTitle;
      TextView SongTitle = ViewBindings.findChildViewById(rootView, id);
      if (SongTitle == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      ShapeImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.icon;
      CardView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.info_box;
      LinearLayout infoBox = ViewBindings.findChildViewById(rootView, id);
      if (infoBox == null) {
        break missingId;
      }

      id = R.id.lottie_view;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.messageScrollView;
      ScrollView messageScrollView = ViewBindings.findChildViewById(rootView, id);
      if (messageScrollView == null) {
        break missingId;
      }

      id = R.id.messageTv;
      AppCompatTextView messageTv = ViewBindings.findChildViewById(rootView, id);
      if (messageTv == null) {
        break missingId;
      }

      id = R.id.movieBox;
      ShapeLinearLayout movieBox = ViewBindings.findChildViewById(rootView, id);
      if (movieBox == null) {
        break missingId;
      }

      id = R.id.movie_RecyclerView;
      RecyclerView movieRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (movieRecyclerView == null) {
        break missingId;
      }

      id = R.id.movieTitle;
      TextView movieTitle = ViewBindings.findChildViewById(rootView, id);
      if (movieTitle == null) {
        break missingId;
      }

      id = R.id.music_box;
      ShapeLinearLayout musicBox = ViewBindings.findChildViewById(rootView, id);
      if (musicBox == null) {
        break missingId;
      }

      id = R.id.pic_box;
      ShapeLinearLayout picBox = ViewBindings.findChildViewById(rootView, id);
      if (picBox == null) {
        break missingId;
      }

      id = R.id.pic_RecyclerView;
      RecyclerView picRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (picRecyclerView == null) {
        break missingId;
      }

      id = R.id.pic_status;
      TextView picStatus = ViewBindings.findChildViewById(rootView, id);
      if (picStatus == null) {
        break missingId;
      }

      id = R.id.playState;
      ImageView playState = ViewBindings.findChildViewById(rootView, id);
      if (playState == null) {
        break missingId;
      }

      id = R.id.statusTv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.user_messageTv;
      ShapeTextView userMessageTv = ViewBindings.findChildViewById(rootView, id);
      if (userMessageTv == null) {
        break missingId;
      }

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

      id = R.id.voiceState;
      ImageView voiceState = ViewBindings.findChildViewById(rootView, id);
      if (voiceState == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups succeeded. The root cast comes last, so a root
      // that is not a LinearLayout fails with ClassCastException only after every child was found.
      return new UnversalMessageLayoutBinding((LinearLayout) rootView, ActorTv, CardViewBox, Mike,
          SongTitle, cancelButton, close, frameLayout, icon, infoBox, lottieView, messageScrollView,
          messageTv, movieBox, movieRecyclerView, movieTitle, musicBox, picBox, picRecyclerView,
          picStatus, playState, statusTv, userMessageTv, voiceInOne, voiceInTwo, voiceState);
    }
    // Only a break reaches this line. getResourceName turns the int id into its package:type/entry
    // form for the message; if only the last lookup failed, the name ends in id/voiceState.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from bind, so it also surfaces from both inflate overloads. The layout must contain
    // every id checked above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
