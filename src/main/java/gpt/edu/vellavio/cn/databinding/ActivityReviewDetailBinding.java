/*
 * Holds typed references to the views of the review detail layout, so callers reach each view
 * through a field instead of repeated ID lookups. A caller uses one of the inflate methods, which
 * inflate R.layout.activity_review_detail and pass the result to bind, or calls bind directly on a
 * view already inflated from that layout. bind finds each required child by ID in a fixed order.
 * Only when all are present and the root is a FrameLayout does it pass them to the private
 * constructor, which stores them in final fields. After that the instance holds no other state and
 * none of its references change; getRoot hands back the top-level FrameLayout.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityReviewDetailBinding implements ViewBinding {
  /**
   * Top-level view of the layout, kept private and exposed only through getRoot; it is the same
   * object that was passed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the app's own AppBarView, so the view carrying this ID in the layout must be that
   * class or a subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final AppBarView appBar;

  /**
   * The three btnReview fields are declared as ShapeLinearLayout containers from the shape
   * library, not as Button subclasses, so any code that restyles or retypes them must keep that
   * class in the layout.
   */
  @NonNull
  public final ShapeLinearLayout btnReviewPass;

  @NonNull
  public final ShapeLinearLayout btnReviewReject;

  @NonNull
  public final ShapeLinearLayout btnReviewSubmitLink;

  @NonNull
  public final ImageView ivFullscreenExit;

  @NonNull
  public final ImageView ivFullscreenPlayPause;

  /**
   * Declared as QMUIRadiusImageView, so the layout must use that class here; a plain ImageView
   * with this ID would fail the cast in bind.
   */
  @NonNull
  public final QMUIRadiusImageView ivReviewCover;

  @NonNull
  public final ShapeLinearLayout lytCopyDouyin;

  @NonNull
  public final ShapeLinearLayout lytCopyKuaishou;

  @NonNull
  public final ShapeLinearLayout lytCopyShipinhao;

  @NonNull
  public final ShapeFrameLayout lytFullscreenPlay;

  @NonNull
  public final FrameLayout lytFullscreenVideo;

  @NonNull
  public final LinearLayout lytLinkDouyin;

  @NonNull
  public final LinearLayout lytLinkKuaishou;

  @NonNull
  public final LinearLayout lytLinkShipinhao;

  @NonNull
  public final LinearLayout lytReviewActions;

  @NonNull
  public final ShapeLinearLayout lytReviewBar;

  @NonNull
  public final LinearLayout lytReviewBasic;

  /**
   * A LinearLayout looked up by ID in bind; because rootView is a FrameLayout, this is always a
   * different object from the view getRoot returns.
   */
  @NonNull
  public final LinearLayout lytReviewDetailRoot;

  @NonNull
  public final ShapeFrameLayout lytReviewFullscreen;

  @NonNull
  public final LinearLayout lytReviewHistory;

  @NonNull
  public final LinearLayout lytReviewLinks;

  @NonNull
  public final ShapeFrameLayout lytReviewPlay;

  @NonNull
  public final LinearLayout lytReviewReason;

  @NonNull
  public final LinearLayout lytReviewRow4;

  @NonNull
  public final LinearLayout lytReviewRow5;

  @NonNull
  public final LinearLayout lytReviewRowCreator;

  @NonNull
  public final LinearLayout lytReviewRowLevel;

  @NonNull
  public final LinearLayout lytReviewStatus;

  @NonNull
  public final CardView lytVideoPreview;

  /**
   * Several fields come in Fullscreen and Review pairs of the same type: pbFullscreenBuffer and
   * pbReviewBuffer, sbFullscreenProgress and sbReviewProgress, textureFullscreenVideo and
   * textureReviewVideo, lytFullscreenPlay and lytReviewPlay; each member of a pair is a separate
   * view with its own ID.
   */
  @NonNull
  public final ProgressBar pbFullscreenBuffer;

  @NonNull
  public final ProgressBar pbReviewBuffer;

  @NonNull
  public final SeekBar sbFullscreenProgress;

  @NonNull
  public final SeekBar sbReviewProgress;

  @NonNull
  public final NestedScrollView scrollReview;

  /**
   * TextureView fields, like every other field here, are required; a layout variant without them
   * cannot be bound at all, because bind gives no optional lookups.
   */
  @NonNull
  public final TextureView textureFullscreenVideo;

  @NonNull
  public final TextureView textureReviewVideo;

  @NonNull
  public final TextView tvFullscreenDuration;

  @NonNull
  public final TextView tvFullscreenTime;

  @NonNull
  public final TextView tvHistoryApproveValue;

  @NonNull
  public final TextView tvHistoryCreateValue;

  @NonNull
  public final TextView tvHistoryLinkValue;

  @NonNull
  public final TextView tvReviewDouyinLink;

  @NonNull
  public final TextView tvReviewDuration;

  @NonNull
  public final TextView tvReviewError;

  @NonNull
  public final TextView tvReviewKuaishouLink;

  @NonNull
  public final TextView tvReviewReasonText;

  /**
   * The Row4 and Row5 label/value pairs each also have a container field (lytReviewRow4,
   * lytReviewRow5), while the Row3 pair is bound only as its two TextViews.
   */
  @NonNull
  public final TextView tvReviewRow3Label;

  @NonNull
  public final TextView tvReviewRow3Value;

  @NonNull
  public final TextView tvReviewRow4Label;

  @NonNull
  public final TextView tvReviewRow4Value;

  @NonNull
  public final TextView tvReviewRow5Label;

  @NonNull
  public final TextView tvReviewRow5Value;

  @NonNull
  public final TextView tvReviewShipinhaoLink;

  @NonNull
  public final TextView tvReviewStatusValue;

  @NonNull
  public final TextView tvReviewTime;

  /**
   * Private so that instances come only from bind, after every argument has been checked for null.
   * Many parameters share a type, for example more than twenty TextViews. Their order must match
   * the argument order in bind's return statement exactly, because a swapped pair still compiles
   * and would silently wire a field to the wrong view.
   */
  private ActivityReviewDetailBinding(@NonNull FrameLayout rootView, @NonNull AppBarView appBar,
      @NonNull ShapeLinearLayout btnReviewPass, @NonNull ShapeLinearLayout btnReviewReject,
      @NonNull ShapeLinearLayout btnReviewSubmitLink, @NonNull ImageView ivFullscreenExit,
      @NonNull ImageView ivFullscreenPlayPause, @NonNull QMUIRadiusImageView ivReviewCover,
      @NonNull ShapeLinearLayout lytCopyDouyin, @NonNull ShapeLinearLayout lytCopyKuaishou,
      @NonNull ShapeLinearLayout lytCopyShipinhao, @NonNull ShapeFrameLayout lytFullscreenPlay,
      @NonNull FrameLayout lytFullscreenVideo, @NonNull LinearLayout lytLinkDouyin,
      @NonNull LinearLayout lytLinkKuaishou, @NonNull LinearLayout lytLinkShipinhao,
      @NonNull LinearLayout lytReviewActions, @NonNull ShapeLinearLayout lytReviewBar,
      @NonNull LinearLayout lytReviewBasic, @NonNull LinearLayout lytReviewDetailRoot,
      @NonNull ShapeFrameLayout lytReviewFullscreen, @NonNull LinearLayout lytReviewHistory,
      @NonNull LinearLayout lytReviewLinks, @NonNull ShapeFrameLayout lytReviewPlay,
      @NonNull LinearLayout lytReviewReason, @NonNull LinearLayout lytReviewRow4,
      @NonNull LinearLayout lytReviewRow5, @NonNull LinearLayout lytReviewRowCreator,
      @NonNull LinearLayout lytReviewRowLevel, @NonNull LinearLayout lytReviewStatus,
      @NonNull CardView lytVideoPreview, @NonNull ProgressBar pbFullscreenBuffer,
      @NonNull ProgressBar pbReviewBuffer, @NonNull SeekBar sbFullscreenProgress,
      @NonNull SeekBar sbReviewProgress, @NonNull NestedScrollView scrollReview,
      @NonNull TextureView textureFullscreenVideo, @NonNull TextureView textureReviewVideo,
      @NonNull TextView tvFullscreenDuration, @NonNull TextView tvFullscreenTime,
      @NonNull TextView tvHistoryApproveValue, @NonNull TextView tvHistoryCreateValue,
      @NonNull TextView tvHistoryLinkValue, @NonNull TextView tvReviewDouyinLink,
      @NonNull TextView tvReviewDuration, @NonNull TextView tvReviewError,
      @NonNull TextView tvReviewKuaishouLink, @NonNull TextView tvReviewReasonText,
      @NonNull TextView tvReviewRow3Label, @NonNull TextView tvReviewRow3Value,
      @NonNull TextView tvReviewRow4Label, @NonNull TextView tvReviewRow4Value,
      @NonNull TextView tvReviewRow5Label, @NonNull TextView tvReviewRow5Value,
      @NonNull TextView tvReviewShipinhaoLink, @NonNull TextView tvReviewStatusValue,
      @NonNull TextView tvReviewTime) {
    // Plain reference assignments with no lookups or copies, so the binding and the view tree
    // share the same view objects; changes made through a field show up directly on screen.
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnReviewPass = btnReviewPass;
    this.btnReviewReject = btnReviewReject;
    this.btnReviewSubmitLink = btnReviewSubmitLink;
    this.ivFullscreenExit = ivFullscreenExit;
    this.ivFullscreenPlayPause = ivFullscreenPlayPause;
    this.ivReviewCover = ivReviewCover;
    this.lytCopyDouyin = lytCopyDouyin;
    this.lytCopyKuaishou = lytCopyKuaishou;
    this.lytCopyShipinhao = lytCopyShipinhao;
    this.lytFullscreenPlay = lytFullscreenPlay;
    this.lytFullscreenVideo = lytFullscreenVideo;
    this.lytLinkDouyin = lytLinkDouyin;
    this.lytLinkKuaishou = lytLinkKuaishou;
    this.lytLinkShipinhao = lytLinkShipinhao;
    this.lytReviewActions = lytReviewActions;
    this.lytReviewBar = lytReviewBar;
    this.lytReviewBasic = lytReviewBasic;
    this.lytReviewDetailRoot = lytReviewDetailRoot;
    this.lytReviewFullscreen = lytReviewFullscreen;
    this.lytReviewHistory = lytReviewHistory;
    this.lytReviewLinks = lytReviewLinks;
    this.lytReviewPlay = lytReviewPlay;
    this.lytReviewReason = lytReviewReason;
    this.lytReviewRow4 = lytReviewRow4;
    this.lytReviewRow5 = lytReviewRow5;
    this.lytReviewRowCreator = lytReviewRowCreator;
    this.lytReviewRowLevel = lytReviewRowLevel;
    this.lytReviewStatus = lytReviewStatus;
    this.lytVideoPreview = lytVideoPreview;
    this.pbFullscreenBuffer = pbFullscreenBuffer;
    this.pbReviewBuffer = pbReviewBuffer;
    this.sbFullscreenProgress = sbFullscreenProgress;
    this.sbReviewProgress = sbReviewProgress;
    this.scrollReview = scrollReview;
    this.textureFullscreenVideo = textureFullscreenVideo;
    this.textureReviewVideo = textureReviewVideo;
    this.tvFullscreenDuration = tvFullscreenDuration;
    this.tvFullscreenTime = tvFullscreenTime;
    this.tvHistoryApproveValue = tvHistoryApproveValue;
    this.tvHistoryCreateValue = tvHistoryCreateValue;
    this.tvHistoryLinkValue = tvHistoryLinkValue;
    this.tvReviewDouyinLink = tvReviewDouyinLink;
    this.tvReviewDuration = tvReviewDuration;
    this.tvReviewError = tvReviewError;
    this.tvReviewKuaishouLink = tvReviewKuaishouLink;
    this.tvReviewReasonText = tvReviewReasonText;
    this.tvReviewRow3Label = tvReviewRow3Label;
    this.tvReviewRow3Value = tvReviewRow3Value;
    this.tvReviewRow4Label = tvReviewRow4Label;
    this.tvReviewRow4Value = tvReviewRow4Value;
    this.tvReviewRow5Label = tvReviewRow5Label;
    this.tvReviewRow5Value = tvReviewRow5Value;
    this.tvReviewShipinhaoLink = tvReviewShipinhaoLink;
    this.tvReviewStatusValue = tvReviewStatusValue;
    this.tvReviewTime = tvReviewTime;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower return type FrameLayout, so callers get the
   * concrete root type without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReviewDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the addView branch in the
    // three-argument overload is never taken from here. With no parent, LayoutInflater has nothing
    // to build LayoutParams from, so the root's layout_ attributes are dropped until the view is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReviewDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attachToParent is true. With attachToRoot true, LayoutInflater
    // returns parent rather than the inflated root, and bind would then cast the wrong view.
    // parent is still passed so the root's layout attributes become LayoutParams suited to that
    // container.
    View root = inflater.inflate(R.layout.activity_review_detail, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    // The view is added before bind runs, so if bind then throws, the inflated view stays attached
    // to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The returned binding wraps root, not parent, whichever way attachToParent was set.
    return bind(root);
  }

  /**
   * Works on any view, not only one that was just inflated, but rootView must be the FrameLayout
   * root of activity_review_detail. Each lookup result is cast to its local variable's type at
   * assignment. An ID that exists but belongs to a different class therefore throws
   * ClassCastException at that line, and is not reported as missing.
   */
  @NonNull
  public static ActivityReviewDetailBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by its resource name.
    int id;
    // id is set before each lookup, so when a break leaves this labeled block it still holds the
    // ID that failed. The return at the end of the block is the only exit that skips the throw
    // below. For example, if appBar is found but btnReviewPass is not, id equals
    // R.id.btnReviewPass at the break and the message names btnReviewPass.
    missingId: {
      id = R.id.appBar;
      // findChildViewById returns null when no view with this ID is found, and that null is what
      // triggers the break; it does not throw on its own.
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnReviewPass;
      ShapeLinearLayout btnReviewPass = ViewBindings.findChildViewById(rootView, id);
      if (btnReviewPass == null) {
        break missingId;
      }

      id = R.id.btnReviewReject;
      ShapeLinearLayout btnReviewReject = ViewBindings.findChildViewById(rootView, id);
      if (btnReviewReject == null) {
        break missingId;
      }

      id = R.id.btnReviewSubmitLink;
      ShapeLinearLayout btnReviewSubmitLink = ViewBindings.findChildViewById(rootView, id);
      if (btnReviewSubmitLink == null) {
        break missingId;
      }

      id = R.id.ivFullscreenExit;
      ImageView ivFullscreenExit = ViewBindings.findChildViewById(rootView, id);
      if (ivFullscreenExit == null) {
        break missingId;
      }

      id = R.id.ivFullscreenPlayPause;
      ImageView ivFullscreenPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivFullscreenPlayPause == null) {
        break missingId;
      }

      // Same pattern as every other lookup: assign id, look up, break on null. Adding a field to
      // this binding needs one more such step here, a constructor parameter and a matching
      // argument in the return below.
      id = R.id.ivReviewCover;
      QMUIRadiusImageView ivReviewCover = ViewBindings.findChildViewById(rootView, id);
      if (ivReviewCover == null) {
        break missingId;
      }

      id = R.id.lytCopyDouyin;
      ShapeLinearLayout lytCopyDouyin = ViewBindings.findChildViewById(rootView, id);
      if (lytCopyDouyin == null) {
        break missingId;
      }

      id = R.id.lytCopyKuaishou;
      ShapeLinearLayout lytCopyKuaishou = ViewBindings.findChildViewById(rootView, id);
      if (lytCopyKuaishou == null) {
        break missingId;
      }

      id = R.id.lytCopyShipinhao;
      ShapeLinearLayout lytCopyShipinhao = ViewBindings.findChildViewById(rootView, id);
      if (lytCopyShipinhao == null) {
        break missingId;
      }

      id = R.id.lytFullscreenPlay;
      ShapeFrameLayout lytFullscreenPlay = ViewBindings.findChildViewById(rootView, id);
      if (lytFullscreenPlay == null) {
        break missingId;
      }

      id = R.id.lytFullscreenVideo;
      FrameLayout lytFullscreenVideo = ViewBindings.findChildViewById(rootView, id);
      if (lytFullscreenVideo == null) {
        break missingId;
      }

      id = R.id.lytLinkDouyin;
      LinearLayout lytLinkDouyin = ViewBindings.findChildViewById(rootView, id);
      if (lytLinkDouyin == null) {
        break missingId;
      }

      id = R.id.lytLinkKuaishou;
      LinearLayout lytLinkKuaishou = ViewBindings.findChildViewById(rootView, id);
      if (lytLinkKuaishou == null) {
        break missingId;
      }

      id = R.id.lytLinkShipinhao;
      LinearLayout lytLinkShipinhao = ViewBindings.findChildViewById(rootView, id);
      if (lytLinkShipinhao == null) {
        break missingId;
      }

      id = R.id.lytReviewActions;
      LinearLayout lytReviewActions = ViewBindings.findChildViewById(rootView, id);
      if (lytReviewActions == null) {
        break missingId;
      }

      id = R.id.lytReviewBar;
      ShapeLinearLayout lytReviewBar = ViewBindings.findChildViewById(rootView, id);
      if (lytReviewBar == null) {
        break missingId;
      }

      id = R.id.lytReviewBasic;
      LinearLayout lytReviewBasic = ViewBindings.findChildViewById(rootView, id);
      if (lytReviewBasic == null) {
        break missingId;
      }

      id = R.id.lytReviewDetailRoot;
      LinearLayout lytReviewDetailRoot = ViewBindings.findChildViewById(rootView, id);
      if (lytReviewDetailRoot == null) {
        break missingId;
      }

      id = R.id.lytReviewFullscreen;
      ShapeFrameLayout lytReviewFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (lytReviewFullscreen == null) {
        break missingId;
      }

      id = R.id.lytReviewHistory;
      LinearLayout lytReviewHistory = ViewBindings.findChildViewById(rootView, id);
      if (lytReviewHistory == null) {
        break missingId;
      }

      id = R.id.lytReviewLinks;
      LinearLayout lytReviewLinks = ViewBindings.findChildViewById(rootView, id);
      if (lytReviewLinks == null) {
        break missingId;
      }

      id = R.id.lytReviewPlay;
      ShapeFrameLayout lytReviewPlay = ViewBindings.findChildViewById(rootView, id);
      if (lytReviewPlay == null) {
        break missingId;
      }

      id = R.id.lytReviewReason;
      LinearLayout lytReviewReason = ViewBindings.findChildViewById(rootView, id);
      if (lytReviewReason == null) {
        break missingId;
      }

      id = R.id.lytReviewRow4;
      LinearLayout lytReviewRow4 = ViewBindings.findChildViewById(rootView, id);
      if (lytReviewRow4 == null) {
        break missingId;
      }

      id = R.id.lytReviewRow5;
      LinearLayout lytReviewRow5 = ViewBindings.findChildViewById(rootView, id);
      if (lytReviewRow5 == null) {
        break missingId;
      }

      id = R.id.lytReviewRowCreator;
      LinearLayout lytReviewRowCreator = ViewBindings.findChildViewById(rootView, id);
      if (lytReviewRowCreator == null) {
        break missingId;
      }

      id = R.id.lytReviewRowLevel;
      LinearLayout lytReviewRowLevel = ViewBindings.findChildViewById(rootView, id);
      if (lytReviewRowLevel == null) {
        break missingId;
      }

      id = R.id.lytReviewStatus;
      LinearLayout lytReviewStatus = ViewBindings.findChildViewById(rootView, id);
      if (lytReviewStatus == null) {
        break missingId;
      }

      // The CardView type comes from androidx.cardview, so this lookup fails with
      // ClassCastException if the layout uses a different card class for this ID.
      id = R.id.lytVideoPreview;
      CardView lytVideoPreview = ViewBindings.findChildViewById(rootView, id);
      if (lytVideoPreview == null) {
        break missingId;
      }

      id = R.id.pbFullscreenBuffer;
      ProgressBar pbFullscreenBuffer = ViewBindings.findChildViewById(rootView, id);
      if (pbFullscreenBuffer == null) {
        break missingId;
      }

      id = R.id.pbReviewBuffer;
      ProgressBar pbReviewBuffer = ViewBindings.findChildViewById(rootView, id);
      if (pbReviewBuffer == null) {
        break missingId;
      }

      id = R.id.sbFullscreenProgress;
      SeekBar sbFullscreenProgress = ViewBindings.findChildViewById(rootView, id);
      if (sbFullscreenProgress == null) {
        break missingId;
      }

      id = R.id.sbReviewProgress;
      SeekBar sbReviewProgress = ViewBindings.findChildViewById(rootView, id);
      if (sbReviewProgress == null) {
        break missingId;
      }

      // Once the lookup for this NestedScrollView succeeds, all earlier checks have passed too. A
      // failure at any later lookup still discards every view found so far and yields only the
      // exception.
      id = R.id.scrollReview;
      NestedScrollView scrollReview = ViewBindings.findChildViewById(rootView, id);
      if (scrollReview == null) {
        break missingId;
      }

      id = R.id.textureFullscreenVideo;
      TextureView textureFullscreenVideo = ViewBindings.findChildViewById(rootView, id);
      if (textureFullscreenVideo == null) {
        break missingId;
      }

      id = R.id.textureReviewVideo;
      TextureView textureReviewVideo = ViewBindings.findChildViewById(rootView, id);
      if (textureReviewVideo == null) {
        break missingId;
      }

      id = R.id.tvFullscreenDuration;
      TextView tvFullscreenDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvFullscreenDuration == null) {
        break missingId;
      }

      id = R.id.tvFullscreenTime;
      TextView tvFullscreenTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFullscreenTime == null) {
        break missingId;
      }

      id = R.id.tvHistoryApproveValue;
      TextView tvHistoryApproveValue = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryApproveValue == null) {
        break missingId;
      }

      id = R.id.tvHistoryCreateValue;
      TextView tvHistoryCreateValue = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryCreateValue == null) {
        break missingId;
      }

      id = R.id.tvHistoryLinkValue;
      TextView tvHistoryLinkValue = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryLinkValue == null) {
        break missingId;
      }

      id = R.id.tvReviewDouyinLink;
      TextView tvReviewDouyinLink = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewDouyinLink == null) {
        break missingId;
      }

      id = R.id.tvReviewDuration;
      TextView tvReviewDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewDuration == null) {
        break missingId;
      }

      id = R.id.tvReviewError;
      TextView tvReviewError = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewError == null) {
        break missingId;
      }

      id = R.id.tvReviewKuaishouLink;
      TextView tvReviewKuaishouLink = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewKuaishouLink == null) {
        break missingId;
      }

      id = R.id.tvReviewReasonText;
      TextView tvReviewReasonText = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewReasonText == null) {
        break missingId;
      }

      id = R.id.tvReviewRow3Label;
      TextView tvReviewRow3Label = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewRow3Label == null) {
        break missingId;
      }

      id = R.id.tvReviewRow3Value;
      TextView tvReviewRow3Value = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewRow3Value == null) {
        break missingId;
      }

      id = R.id.tvReviewRow4Label;
      TextView tvReviewRow4Label = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewRow4Label == null) {
        break missingId;
      }

      id = R.id.tvReviewRow4Value;
      TextView tvReviewRow4Value = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewRow4Value == null) {
        break missingId;
      }

      id = R.id.tvReviewRow5Label;
      TextView tvReviewRow5Label = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewRow5Label == null) {
        break missingId;
      }

      id = R.id.tvReviewRow5Value;
      TextView tvReviewRow5Value = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewRow5Value == null) {
        break missingId;
      }

      id = R.id.tvReviewShipinhaoLink;
      TextView tvReviewShipinhaoLink = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewShipinhaoLink == null) {
        break missingId;
      }

      id = R.id.tvReviewStatusValue;
      TextView tvReviewStatusValue = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewStatusValue == null) {
        break missingId;
      }

      // tvReviewTime is checked last; passing this check means all 56 child lookups returned
      // non-null views.
      id = R.id.tvReviewTime;
      TextView tvReviewTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewTime == null) {
        break missingId;
      }

      // The root is cast only after every child has been found, so a missing child is reported
      // before a wrong root type would be. A root that is not a FrameLayout throws
      // ClassCastException here, not the NullPointerException below.
      return new ActivityReviewDetailBinding((FrameLayout) rootView, appBar, btnReviewPass,
          btnReviewReject, btnReviewSubmitLink, ivFullscreenExit, ivFullscreenPlayPause,
          ivReviewCover, lytCopyDouyin, lytCopyKuaishou, lytCopyShipinhao, lytFullscreenPlay,
          lytFullscreenVideo, lytLinkDouyin, lytLinkKuaishou, lytLinkShipinhao, lytReviewActions,
          lytReviewBar, lytReviewBasic, lytReviewDetailRoot, lytReviewFullscreen, lytReviewHistory,
          lytReviewLinks, lytReviewPlay, lytReviewReason, lytReviewRow4, lytReviewRow5,
          lytReviewRowCreator, lytReviewRowLevel, lytReviewStatus, lytVideoPreview,
          pbFullscreenBuffer, pbReviewBuffer, sbFullscreenProgress, sbReviewProgress, scrollReview,
          textureFullscreenVideo, textureReviewVideo, tvFullscreenDuration, tvFullscreenTime,
          tvHistoryApproveValue, tvHistoryCreateValue, tvHistoryLinkValue, tvReviewDouyinLink,
          tvReviewDuration, tvReviewError, tvReviewKuaishouLink, tvReviewReasonText,
          tvReviewRow3Label, tvReviewRow3Value, tvReviewRow4Label, tvReviewRow4Value,
          tvReviewRow5Label, tvReviewRow5Value, tvReviewShipinhaoLink, tvReviewStatusValue,
          tvReviewTime);
    }
    // If several views are missing, only the first in lookup order is named; the order is
    // alphabetical by field name. The name has package:type/entry form, for example
    // "gpt.edu.vellavio.cn:id/appBar" when the app bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked NullPointerException, so callers are not forced to catch it. The
    // message is the fixed prefix plus the full resource name, for example "Missing required view
    // with ID: gpt.edu.vellavio.cn:id/tvReviewTime" when only the last lookup fails. The local
    // String missingId shares its name with the block label, which Java allows because labels have
    // their own namespace.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
