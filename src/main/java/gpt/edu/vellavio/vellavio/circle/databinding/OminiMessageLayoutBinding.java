/*
 * Binds the root LinearLayout of omini_message_layout to thirty-five typed child references. They
 * include text and image views, shape containers, a RecyclerView, a ViewPager2, a ScrollView, a
 * LottieAnimationView and a VoiceView. Both inflate overloads inflate the layout without attaching
 * it, optionally add it to parent, and hand the root to bind. bind resolves each child id in a
 * fixed order and stops at the first one that is absent. Otherwise it passes all thirty-five views
 * to the private constructor, so every field of an instance is non-null and final.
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
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;

import gpt.edu.vellavio.vellavio.circle.R;
import gpt.edu.vellavio.vellavio.circle.VoiceView;

public final class OminiMessageLayoutBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so getRoot gives callers a LinearLayout; bind enforces this type with a
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The capital first letter matches the CardView_box id that bind looks up for this field.
   */
  @NonNull
  public final CardView CardViewBox;

  @NonNull
  public final LinearLayout actionMenuBox;

  @NonNull
  public final LinearLayout actionsBox;

  @NonNull
  public final ImageView call;

  @NonNull
  public final LinearLayout cancelBox;

  /**
   * cancelButton, cancelPicBox and sendPicPreview share the type ShapeImageView, while call,
   * inputVoise, more and send are plain ImageView; only the id used in bind tells views of one
   * type apart.
   */
  @NonNull
  public final ShapeImageView cancelButton;

  @NonNull
  public final ShapeImageView cancelPicBox;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final CardView icon;

  @NonNull
  public final LinearLayout indicatorLayout;

  @NonNull
  public final LinearLayout infoBox;

  @NonNull
  public final ImageView inputVoise;

  @NonNull
  public final ShapeEditText insertWort;

  /**
   * The product carousel item uses the same lottie_view id; this binding searches only below its
   * own root, so each binding holds its own animation view.
   */
  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final ScrollView messageScrollView;

  /**
   * Declared as AppCompatTextView, while userMessageTv is a ShapeTextView and statusTv and voiceTv
   * are plain TextView; each field keeps the exact type bind assigns it.
   */
  @NonNull
  public final AppCompatTextView messageTv;

  @NonNull
  public final ImageView more;

  @NonNull
  public final ShapeTextView picName;

  @NonNull
  public final RecyclerView picsRecyclerView;

  @NonNull
  public final ViewPager2 productViewPager;

  /**
   * selectCamera, selectPic, selectorPicBox, statusBox, voiceBox and wordBox are all
   * ShapeLinearLayout.
   */
  @NonNull
  public final ShapeLinearLayout selectCamera;

  @NonNull
  public final ShapeLinearLayout selectPic;

  @NonNull
  public final ShapeLinearLayout selectorPicBox;

  @NonNull
  public final ImageView send;

  @NonNull
  public final ShapeRelativeLayout sendPicBox;

  @NonNull
  public final ShapeImageView sendPicPreview;

  @NonNull
  public final ShapeLinearLayout statusBox;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final ShapeTextView userMessageTv;

  @NonNull
  public final ShapeRelativeLayout voiceAnimBox;

  /**
   * VoiceView comes from this app's own package; bind only requires that the view found at
   * voice_anim_view be of that class.
   */
  @NonNull
  public final VoiceView voiceAnimView;

  @NonNull
  public final ShapeLinearLayout voiceBox;

  @NonNull
  public final ShapeView voiceShadowView;

  @NonNull
  public final TextView voiceTv;

  @NonNull
  public final ShapeLinearLayout wordBox;

  /**
   * Argument order must match the order in which bind passes the views. Many parameters share a
   * type: six are ShapeLinearLayout and, besides the root, five are LinearLayout. Swapping two
   * arguments of one type would still compile but would point the fields at the wrong views.
   */
  private OminiMessageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CardView CardViewBox, @NonNull LinearLayout actionMenuBox,
      @NonNull LinearLayout actionsBox, @NonNull ImageView call, @NonNull LinearLayout cancelBox,
      @NonNull ShapeImageView cancelButton, @NonNull ShapeImageView cancelPicBox,
      @NonNull FrameLayout frameLayout, @NonNull CardView icon,
      @NonNull LinearLayout indicatorLayout, @NonNull LinearLayout infoBox,
      @NonNull ImageView inputVoise, @NonNull ShapeEditText insertWort,
      @NonNull LottieAnimationView lottieView, @NonNull ScrollView messageScrollView,
      @NonNull AppCompatTextView messageTv, @NonNull ImageView more, @NonNull ShapeTextView picName,
      @NonNull RecyclerView picsRecyclerView, @NonNull ViewPager2 productViewPager,
      @NonNull ShapeLinearLayout selectCamera, @NonNull ShapeLinearLayout selectPic,
      @NonNull ShapeLinearLayout selectorPicBox, @NonNull ImageView send,
      @NonNull ShapeRelativeLayout sendPicBox, @NonNull ShapeImageView sendPicPreview,
      @NonNull ShapeLinearLayout statusBox, @NonNull TextView statusTv,
      @NonNull ShapeTextView userMessageTv, @NonNull ShapeRelativeLayout voiceAnimBox,
      @NonNull VoiceView voiceAnimView, @NonNull ShapeLinearLayout voiceBox,
      @NonNull ShapeView voiceShadowView, @NonNull TextView voiceTv,
      @NonNull ShapeLinearLayout wordBox) {
    this.rootView = rootView;
    this.CardViewBox = CardViewBox;
    this.actionMenuBox = actionMenuBox;
    this.actionsBox = actionsBox;
    this.call = call;
    this.cancelBox = cancelBox;
    this.cancelButton = cancelButton;
    this.cancelPicBox = cancelPicBox;
    this.frameLayout = frameLayout;
    this.icon = icon;
    this.indicatorLayout = indicatorLayout;
    this.infoBox = infoBox;
    this.inputVoise = inputVoise;
    this.insertWort = insertWort;
    this.lottieView = lottieView;
    this.messageScrollView = messageScrollView;
    this.messageTv = messageTv;
    this.more = more;
    this.picName = picName;
    this.picsRecyclerView = picsRecyclerView;
    this.productViewPager = productViewPager;
    this.selectCamera = selectCamera;
    this.selectPic = selectPic;
    this.selectorPicBox = selectorPicBox;
    this.send = send;
    this.sendPicBox = sendPicBox;
    this.sendPicPreview = sendPicPreview;
    this.statusBox = statusBox;
    this.statusTv = statusTv;
    this.userMessageTv = userMessageTv;
    this.voiceAnimBox = voiceAnimBox;
    this.voiceAnimView = voiceAnimView;
    this.voiceBox = voiceBox;
    this.voiceShadowView = voiceShadowView;
    this.voiceTv = voiceTv;
    this.wordBox = wordBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OminiMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout parameters from a container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OminiMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false adds nothing to parent; adding happens only in the branch below, and
    // the return value stays the layout root.
    View root = inflater.inflate(R.layout.omini_message_layout, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if bind throws for a missing view, the root stays
      // attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OminiMessageLayoutBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step sets id before its lookup, so on leaving the block id names the lookup that just
      // failed. The order here is the order of reporting: if CardView_box and cancel_box are both
      // missing, the exception names only CardView_box.
      id = R.id.CardView_box;
      CardView CardViewBox = ViewBindings.findChildViewById(rootView, id);
      if (CardViewBox == null) {
        break missingId;
      }

      id = R.id.actionMenuBox;
      LinearLayout actionMenuBox = ViewBindings.findChildViewById(rootView, id);
      if (actionMenuBox == null) {
        break missingId;
      }

      id = R.id.actions_box;
      LinearLayout actionsBox = ViewBindings.findChildViewById(rootView, id);
      if (actionsBox == null) {
        break missingId;
      }

      id = R.id.call;
      ImageView call = ViewBindings.findChildViewById(rootView, id);
      if (call == null) {
        break missingId;
      }

      id = R.id.cancel_box;
      LinearLayout cancelBox = ViewBindings.findChildViewById(rootView, id);
      if (cancelBox == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      ShapeImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancelPicBox;
      ShapeImageView cancelPicBox = ViewBindings.findChildViewById(rootView, id);
      if (cancelPicBox == null) {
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

      id = R.id.indicatorLayout;
      LinearLayout indicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorLayout == null) {
        break missingId;
      }

      id = R.id.info_box;
      LinearLayout infoBox = ViewBindings.findChildViewById(rootView, id);
      if (infoBox == null) {
        break missingId;
      }

      id = R.id.input_voise;
      ImageView inputVoise = ViewBindings.findChildViewById(rootView, id);
      if (inputVoise == null) {
        break missingId;
      }

      id = R.id.insert_wort;
      ShapeEditText insertWort = ViewBindings.findChildViewById(rootView, id);
      if (insertWort == null) {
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

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.pic_name;
      ShapeTextView picName = ViewBindings.findChildViewById(rootView, id);
      if (picName == null) {
        break missingId;
      }

      id = R.id.picsRecyclerView;
      // bind only locates this RecyclerView and the ViewPager2 below; it sets no adapter on
      // either, so callers must attach one before they show items.
      RecyclerView picsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (picsRecyclerView == null) {
        break missingId;
      }

      id = R.id.productViewPager;
      ViewPager2 productViewPager = ViewBindings.findChildViewById(rootView, id);
      if (productViewPager == null) {
        break missingId;
      }

      id = R.id.select_camera;
      ShapeLinearLayout selectCamera = ViewBindings.findChildViewById(rootView, id);
      if (selectCamera == null) {
        break missingId;
      }

      id = R.id.select_pic;
      ShapeLinearLayout selectPic = ViewBindings.findChildViewById(rootView, id);
      if (selectPic == null) {
        break missingId;
      }

      id = R.id.selectorPicBox;
      ShapeLinearLayout selectorPicBox = ViewBindings.findChildViewById(rootView, id);
      if (selectorPicBox == null) {
        break missingId;
      }

      id = R.id.send;
      ImageView send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.send_pic_box;
      ShapeRelativeLayout sendPicBox = ViewBindings.findChildViewById(rootView, id);
      if (sendPicBox == null) {
        break missingId;
      }

      id = R.id.sendPicPreview;
      ShapeImageView sendPicPreview = ViewBindings.findChildViewById(rootView, id);
      if (sendPicPreview == null) {
        break missingId;
      }

      id = R.id.status_box;
      ShapeLinearLayout statusBox = ViewBindings.findChildViewById(rootView, id);
      if (statusBox == null) {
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

      id = R.id.voice_anim_box;
      ShapeRelativeLayout voiceAnimBox = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnimBox == null) {
        break missingId;
      }

      id = R.id.voice_anim_view;
      // The lookup is typed to VoiceView, so a view of another class with id voice_anim_view
      // throws ClassCastException here instead of breaking out of the block.
      VoiceView voiceAnimView = ViewBindings.findChildViewById(rootView, id);
      if (voiceAnimView == null) {
        break missingId;
      }

      id = R.id.voice_box;
      ShapeLinearLayout voiceBox = ViewBindings.findChildViewById(rootView, id);
      if (voiceBox == null) {
        break missingId;
      }

      id = R.id.voice_shadow_view;
      ShapeView voiceShadowView = ViewBindings.findChildViewById(rootView, id);
      if (voiceShadowView == null) {
        break missingId;
      }

      id = R.id.voice_tv;
      TextView voiceTv = ViewBindings.findChildViewById(rootView, id);
      if (voiceTv == null) {
        break missingId;
      }

      id = R.id.word_box;
      ShapeLinearLayout wordBox = ViewBindings.findChildViewById(rootView, id);
      if (wordBox == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all thirty-five lookups succeed, so a root of the
      // wrong type surfaces as a ClassCastException, not as a missing view.
      return new OminiMessageLayoutBinding((LinearLayout) rootView, CardViewBox, actionMenuBox,
          actionsBox, call, cancelBox, cancelButton, cancelPicBox, frameLayout, icon,
          indicatorLayout, infoBox, inputVoise, insertWort, lottieView, messageScrollView,
          messageTv, more, picName, picsRecyclerView, productViewPager, selectCamera, selectPic,
          selectorPicBox, send, sendPicBox, sendPicPreview, statusBox, statusTv, userMessageTv,
          voiceAnimBox, voiceAnimView, voiceBox, voiceShadowView, voiceTv, wordBox);
    }
    // getResourceName returns the full name of the form package:id/entry; for example, if only the
    // last lookup fails, the name ends in id/word_box.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
