/*
 * Holds typed references to the twenty-nine views of the item_ai_message layout that sit below its
 * LinearLayout root, so callers can reach them without repeated lookups. An inflate overload
 * builds the layout from a LayoutInflater, optionally adds it to a parent, and hands the root to
 * bind. bind looks up each id in a fixed order and passes the views to the private constructor
 * only when all of them are found. The first id that cannot be found ends the walk and is reported
 * by its resource name in a NullPointerException, so a returned binding never holds a null field.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.youth.banner.Banner;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;

/**
 * Every public field is final and set once by the constructor, so a binding stays tied to the
 * single view tree it was built from.
 */
public final class ItemAiMessageBinding implements ViewBinding {
  /**
   * The top-level view of the layout; bind casts the view it receives to LinearLayout, so a root
   * of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Named with a capital letter to match its id R.id.RunningDateBox exactly, as RunningDateTv is;
   * every other field starts in lower case.
   */
  @NonNull
  public final ShapeFrameLayout RunningDateBox;

  @NonNull
  public final Chronometer RunningDateTv;

  @NonNull
  public final LinearLayout aiWidgetLyt;

  @NonNull
  public final ImageView audioIv;

  @NonNull
  public final TextView btnBuyToken;

  @NonNull
  public final ImageView copyIv;

  @NonNull
  public final CheckBox delCheck;

  @NonNull
  public final ShapeLinearLayout itemInfoBox;

  @NonNull
  public final QMUIRadiusImageView ivModelIcon;

  @NonNull
  public final QMUIRadiusImageView ivVideoThumbnail;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final HorizontalScrollView lytImageGenCard;

  @NonNull
  public final LinearLayout lytImageItems;

  @NonNull
  public final BlurView lytPlayOverlay;

  @NonNull
  public final LinearLayout messageContainer;

  @NonNull
  public final Banner productBanner;

  @NonNull
  public final LottieAnimationView progressBar;

  @NonNull
  public final ImageView reloadIv;

  @NonNull
  public final QMUIRadiusImageView runningBigIv;

  @NonNull
  public final CardView runningBox;

  @NonNull
  public final ImageView runningGifIv;

  @NonNull
  public final LinearLayout streamingTitleLyt;

  @NonNull
  public final TextView streamingTxt;

  @NonNull
  public final LinearLayout tokenInsufficientCard;

  @NonNull
  public final TextView tvItemInfo;

  @NonNull
  public final TextView tvMessageContent;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final ImageView videoDwnIv;

  @NonNull
  public final BlurView videoDwnOverlay;

  private ItemAiMessageBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeFrameLayout RunningDateBox, @NonNull Chronometer RunningDateTv,
      @NonNull LinearLayout aiWidgetLyt, @NonNull ImageView audioIv, @NonNull TextView btnBuyToken,
      @NonNull ImageView copyIv, @NonNull CheckBox delCheck, @NonNull ShapeLinearLayout itemInfoBox,
      @NonNull QMUIRadiusImageView ivModelIcon, @NonNull QMUIRadiusImageView ivVideoThumbnail,
      @NonNull LottieAnimationView loadingAnimation, @NonNull HorizontalScrollView lytImageGenCard,
      @NonNull LinearLayout lytImageItems, @NonNull BlurView lytPlayOverlay,
      @NonNull LinearLayout messageContainer, @NonNull Banner productBanner,
      @NonNull LottieAnimationView progressBar, @NonNull ImageView reloadIv,
      @NonNull QMUIRadiusImageView runningBigIv, @NonNull CardView runningBox,
      @NonNull ImageView runningGifIv, @NonNull LinearLayout streamingTitleLyt,
      @NonNull TextView streamingTxt, @NonNull LinearLayout tokenInsufficientCard,
      @NonNull TextView tvItemInfo, @NonNull TextView tvMessageContent,
      @NonNull FrameLayout videoContainer, @NonNull ImageView videoDwnIv,
      @NonNull BlurView videoDwnOverlay) {
    this.rootView = rootView;
    this.RunningDateBox = RunningDateBox;
    this.RunningDateTv = RunningDateTv;
    this.aiWidgetLyt = aiWidgetLyt;
    this.audioIv = audioIv;
    this.btnBuyToken = btnBuyToken;
    this.copyIv = copyIv;
    this.delCheck = delCheck;
    this.itemInfoBox = itemInfoBox;
    this.ivModelIcon = ivModelIcon;
    this.ivVideoThumbnail = ivVideoThumbnail;
    this.loadingAnimation = loadingAnimation;
    this.lytImageGenCard = lytImageGenCard;
    this.lytImageItems = lytImageItems;
    this.lytPlayOverlay = lytPlayOverlay;
    this.messageContainer = messageContainer;
    this.productBanner = productBanner;
    this.progressBar = progressBar;
    this.reloadIv = reloadIv;
    this.runningBigIv = runningBigIv;
    this.runningBox = runningBox;
    this.runningGifIv = runningGifIv;
    this.streamingTitleLyt = streamingTitleLyt;
    this.streamingTxt = streamingTxt;
    this.tokenInsufficientCard = tokenInsufficientCard;
    this.tvItemInfo = tvItemInfo;
    this.tvMessageContent = tvMessageContent;
    this.videoContainer = videoContainer;
    this.videoDwnIv = videoDwnIv;
    this.videoDwnOverlay = videoDwnOverlay;
  }

  /**
   * Returns the same view that bind received, typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is left unattached.
   */
  @NonNull
  public static ItemAiMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; passing the parent still lets the inflater build layout
    // params suited to it, and the attach happens below only when asked.
    View root = inflater.inflate(R.layout.item_ai_message, parent, false);
    // When attachToParent is true, parent must not be null, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if an id is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Checks, in the order written, that each expected view exists below rootView and returns a
   * binding holding them all; a view whose type differs from its field's type fails at the
   * assignment with a ClassCastException.
   */
  @NonNull
  public static ItemAiMessageBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the first view that was
    // not found.
    int id;
    // A break leaves this labeled block and skips the return at its end, landing on the error path
    // below; the block only ends normally through that return.
    missingId: {
      id = R.id.RunningDateBox;
      // findChildViewById searches the views below rootView, not only its direct children, and
      // returns null when none has this id.
      ShapeFrameLayout RunningDateBox = ViewBindings.findChildViewById(rootView, id);
      if (RunningDateBox == null) {
        break missingId;
      }

      id = R.id.RunningDateTv;
      Chronometer RunningDateTv = ViewBindings.findChildViewById(rootView, id);
      if (RunningDateTv == null) {
        break missingId;
      }

      id = R.id.aiWidgetLyt;
      LinearLayout aiWidgetLyt = ViewBindings.findChildViewById(rootView, id);
      if (aiWidgetLyt == null) {
        break missingId;
      }

      id = R.id.audioIv;
      ImageView audioIv = ViewBindings.findChildViewById(rootView, id);
      if (audioIv == null) {
        break missingId;
      }

      id = R.id.btnBuyToken;
      TextView btnBuyToken = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyToken == null) {
        break missingId;
      }

      id = R.id.copyIv;
      ImageView copyIv = ViewBindings.findChildViewById(rootView, id);
      if (copyIv == null) {
        break missingId;
      }

      id = R.id.delCheck;
      CheckBox delCheck = ViewBindings.findChildViewById(rootView, id);
      if (delCheck == null) {
        break missingId;
      }

      // The ids item_info_box, running_big_iv, running_box and running_gif_iv use underscores,
      // while the fields holding their views are camel case.
      id = R.id.item_info_box;
      ShapeLinearLayout itemInfoBox = ViewBindings.findChildViewById(rootView, id);
      if (itemInfoBox == null) {
        break missingId;
      }

      id = R.id.ivModelIcon;
      QMUIRadiusImageView ivModelIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivModelIcon == null) {
        break missingId;
      }

      id = R.id.ivVideoThumbnail;
      QMUIRadiusImageView ivVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoThumbnail == null) {
        break missingId;
      }

      id = R.id.loadingAnimation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.lytImageGenCard;
      HorizontalScrollView lytImageGenCard = ViewBindings.findChildViewById(rootView, id);
      if (lytImageGenCard == null) {
        break missingId;
      }

      id = R.id.lytImageItems;
      LinearLayout lytImageItems = ViewBindings.findChildViewById(rootView, id);
      if (lytImageItems == null) {
        break missingId;
      }

      id = R.id.lytPlayOverlay;
      BlurView lytPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lytPlayOverlay == null) {
        break missingId;
      }

      id = R.id.messageContainer;
      LinearLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = R.id.productBanner;
      Banner productBanner = ViewBindings.findChildViewById(rootView, id);
      if (productBanner == null) {
        break missingId;
      }

      id = R.id.progressBar;
      LottieAnimationView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reloadIv;
      ImageView reloadIv = ViewBindings.findChildViewById(rootView, id);
      if (reloadIv == null) {
        break missingId;
      }

      id = R.id.running_big_iv;
      QMUIRadiusImageView runningBigIv = ViewBindings.findChildViewById(rootView, id);
      if (runningBigIv == null) {
        break missingId;
      }

      id = R.id.running_box;
      CardView runningBox = ViewBindings.findChildViewById(rootView, id);
      if (runningBox == null) {
        break missingId;
      }

      id = R.id.running_gif_iv;
      ImageView runningGifIv = ViewBindings.findChildViewById(rootView, id);
      if (runningGifIv == null) {
        break missingId;
      }

      id = R.id.streamingTitleLyt;
      LinearLayout streamingTitleLyt = ViewBindings.findChildViewById(rootView, id);
      if (streamingTitleLyt == null) {
        break missingId;
      }

      id = R.id.streamingTxt;
      TextView streamingTxt = ViewBindings.findChildViewById(rootView, id);
      if (streamingTxt == null) {
        break missingId;
      }

      id = R.id.tokenInsufficientCard;
      LinearLayout tokenInsufficientCard = ViewBindings.findChildViewById(rootView, id);
      if (tokenInsufficientCard == null) {
        break missingId;
      }

      id = R.id.tvItemInfo;
      TextView tvItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvItemInfo == null) {
        break missingId;
      }

      id = R.id.tvMessageContent;
      TextView tvMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageContent == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.videoDwnIv;
      ImageView videoDwnIv = ViewBindings.findChildViewById(rootView, id);
      if (videoDwnIv == null) {
        break missingId;
      }

      id = R.id.videoDwnOverlay;
      BlurView videoDwnOverlay = ViewBindings.findChildViewById(rootView, id);
      if (videoDwnOverlay == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast here is what fixes the root type to
      // LinearLayout.
      return new ItemAiMessageBinding((LinearLayout) rootView, RunningDateBox, RunningDateTv,
          aiWidgetLyt, audioIv, btnBuyToken, copyIv, delCheck, itemInfoBox, ivModelIcon,
          ivVideoThumbnail, loadingAnimation, lytImageGenCard, lytImageItems, lytPlayOverlay,
          messageContainer, productBanner, progressBar, reloadIv, runningBigIv, runningBox,
          runningGifIv, streamingTitleLyt, streamingTxt, tokenInsufficientCard, tvItemInfo,
          tvMessageContent, videoContainer, videoDwnIv, videoDwnOverlay);
    }
    // For example, if the first five views exist but R.id.copyIv does not, id still holds
    // R.id.copyIv here and the message ends with its full name in package:id/copyIv form; later
    // ids are never checked, so only the first gap is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps the @NonNull promise on bind's result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
