/*
 * Binds the views of the video_input_panel layout to typed final fields, so callers reach them
 * without repeated lookups. Both inflate overloads turn the layout into a view tree and hand its
 * root to bind. bind looks up each required child by id in a fixed order, and only when every one
 * is found does it pass them all to the private constructor. The root FrameLayout is stored twice,
 * as rootView for getRoot and as videoInputController. A missing child stops binding at the first
 * absent id and raises a NullPointerException naming that resource, so a partly filled binding is
 * never returned.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.layout.ShapeRecyclerView;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

public final class VideoInputPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeImageView SavaIv;

  @NonNull
  public final ShapeFrameLayout SaveHistory;

  @NonNull
  public final ShapeLinearLayout aiSend;

  @NonNull
  public final LinearLayout bottomAction;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView creditsCostHintTxt;

  @NonNull
  public final EditText etPrompt;

  @NonNull
  public final ImageView ivPromptExpand;

  @NonNull
  public final ShapeLinearLayout learning;

  @NonNull
  public final RelativeLayout paramsRow;

  @NonNull
  public final ImageView playIvValIv;

  @NonNull
  public final ImageView refreshInputValIv;

  @NonNull
  public final ImageView returnIv;

  @NonNull
  public final ImageView returnTwo;

  @NonNull
  public final ShapeRecyclerView rvParamsInfo;

  @NonNull
  public final ShapeRecyclerView rvVideoParams;

  @NonNull
  public final RecyclerView rvVideoRefImages;

  @NonNull
  public final ShapeLinearLayout sendRow;

  @NonNull
  public final ScrollView svPrompt;

  @NonNull
  public final LinearLayout templateRow;

  @NonNull
  public final TextView tokensConsumedTv;

  @NonNull
  public final LinearLayout topBox;

  @NonNull
  public final TextView tvCredits;

  @NonNull
  public final TextView tvImageTab;

  @NonNull
  public final ShapeTextView tvSaveCount;

  @NonNull
  public final ShapeTextView tvTemplateSingleShot;

  @NonNull
  public final ShapeTextView tvTemplateStoryboard;

  @NonNull
  public final TextView tvVideoTab;

  @NonNull
  public final LinearLayout videoInputContent;

  /**
   * bind does not look this up as a child; it fills it with the root view itself, so it is the
   * same instance that getRoot returns.
   */
  @NonNull
  public final FrameLayout videoInputController;

  /**
   * Private, so instances come only from bind, which passes an argument only after its lookup
   * returned non-null; the constructor just stores the references and checks nothing itself.
   */
  private VideoInputPanelBinding(@NonNull FrameLayout rootView, @NonNull ShapeImageView SavaIv,
      @NonNull ShapeFrameLayout SaveHistory, @NonNull ShapeLinearLayout aiSend,
      @NonNull LinearLayout bottomAction, @NonNull ImageView closeIv,
      @NonNull TextView creditsCostHintTxt, @NonNull EditText etPrompt,
      @NonNull ImageView ivPromptExpand, @NonNull ShapeLinearLayout learning,
      @NonNull RelativeLayout paramsRow, @NonNull ImageView playIvValIv,
      @NonNull ImageView refreshInputValIv, @NonNull ImageView returnIv,
      @NonNull ImageView returnTwo, @NonNull ShapeRecyclerView rvParamsInfo,
      @NonNull ShapeRecyclerView rvVideoParams, @NonNull RecyclerView rvVideoRefImages,
      @NonNull ShapeLinearLayout sendRow, @NonNull ScrollView svPrompt,
      @NonNull LinearLayout templateRow, @NonNull TextView tokensConsumedTv,
      @NonNull LinearLayout topBox, @NonNull TextView tvCredits, @NonNull TextView tvImageTab,
      @NonNull ShapeTextView tvSaveCount, @NonNull ShapeTextView tvTemplateSingleShot,
      @NonNull ShapeTextView tvTemplateStoryboard, @NonNull TextView tvVideoTab,
      @NonNull LinearLayout videoInputContent, @NonNull FrameLayout videoInputController) {
    this.rootView = rootView;
    this.SavaIv = SavaIv;
    this.SaveHistory = SaveHistory;
    this.aiSend = aiSend;
    this.bottomAction = bottomAction;
    this.closeIv = closeIv;
    this.creditsCostHintTxt = creditsCostHintTxt;
    this.etPrompt = etPrompt;
    this.ivPromptExpand = ivPromptExpand;
    this.learning = learning;
    this.paramsRow = paramsRow;
    this.playIvValIv = playIvValIv;
    this.refreshInputValIv = refreshInputValIv;
    this.returnIv = returnIv;
    this.returnTwo = returnTwo;
    this.rvParamsInfo = rvParamsInfo;
    this.rvVideoParams = rvVideoParams;
    this.rvVideoRefImages = rvVideoRefImages;
    this.sendRow = sendRow;
    this.svPrompt = svPrompt;
    this.templateRow = templateRow;
    this.tokensConsumedTv = tokensConsumedTv;
    this.topBox = topBox;
    this.tvCredits = tvCredits;
    this.tvImageTab = tvImageTab;
    this.tvSaveCount = tvSaveCount;
    this.tvTemplateSingleShot = tvTemplateSingleShot;
    this.tvTemplateStoryboard = tvTemplateStoryboard;
    this.tvVideoTab = tvVideoTab;
    this.videoInputContent = videoInputContent;
    this.videoInputController = videoInputController;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoInputPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoInputPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_input_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoInputPanelBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // id always holds the last id tried, so after a break it names the missing view. For example,
    // if the layout lacks etPrompt, the seventh lookup returns null with id set to R.id.etPrompt.
    // The block is left, and the remaining views are never searched.
    missingId: {
      // The lookups run in the order written, so when several views are missing this order decides
      // which single id the exception reports.
      id = R.id.SavaIv;
      ShapeImageView SavaIv = ViewBindings.findChildViewById(rootView, id);
      if (SavaIv == null) {
        break missingId;
      }

      id = R.id.SaveHistory;
      ShapeFrameLayout SaveHistory = ViewBindings.findChildViewById(rootView, id);
      if (SaveHistory == null) {
        break missingId;
      }

      id = R.id.ai_send;
      ShapeLinearLayout aiSend = ViewBindings.findChildViewById(rootView, id);
      if (aiSend == null) {
        break missingId;
      }

      id = R.id.bottomAction;
      LinearLayout bottomAction = ViewBindings.findChildViewById(rootView, id);
      if (bottomAction == null) {
        break missingId;
      }

      id = R.id.closeIv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.creditsCostHintTxt;
      TextView creditsCostHintTxt = ViewBindings.findChildViewById(rootView, id);
      if (creditsCostHintTxt == null) {
        break missingId;
      }

      id = R.id.etPrompt;
      EditText etPrompt = ViewBindings.findChildViewById(rootView, id);
      if (etPrompt == null) {
        break missingId;
      }

      id = R.id.ivPromptExpand;
      ImageView ivPromptExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivPromptExpand == null) {
        break missingId;
      }

      id = R.id.learning;
      ShapeLinearLayout learning = ViewBindings.findChildViewById(rootView, id);
      if (learning == null) {
        break missingId;
      }

      id = R.id.paramsRow;
      RelativeLayout paramsRow = ViewBindings.findChildViewById(rootView, id);
      if (paramsRow == null) {
        break missingId;
      }

      id = R.id.playIvValIv;
      ImageView playIvValIv = ViewBindings.findChildViewById(rootView, id);
      if (playIvValIv == null) {
        break missingId;
      }

      id = R.id.refreshInputValIv;
      ImageView refreshInputValIv = ViewBindings.findChildViewById(rootView, id);
      if (refreshInputValIv == null) {
        break missingId;
      }

      id = R.id.returnIv;
      ImageView returnIv = ViewBindings.findChildViewById(rootView, id);
      if (returnIv == null) {
        break missingId;
      }

      id = R.id.returnTwo;
      ImageView returnTwo = ViewBindings.findChildViewById(rootView, id);
      if (returnTwo == null) {
        break missingId;
      }

      id = R.id.rvParamsInfo;
      ShapeRecyclerView rvParamsInfo = ViewBindings.findChildViewById(rootView, id);
      if (rvParamsInfo == null) {
        break missingId;
      }

      id = R.id.rvVideoParams;
      ShapeRecyclerView rvVideoParams = ViewBindings.findChildViewById(rootView, id);
      if (rvVideoParams == null) {
        break missingId;
      }

      id = R.id.rvVideoRefImages;
      RecyclerView rvVideoRefImages = ViewBindings.findChildViewById(rootView, id);
      if (rvVideoRefImages == null) {
        break missingId;
      }

      id = R.id.sendRow;
      ShapeLinearLayout sendRow = ViewBindings.findChildViewById(rootView, id);
      if (sendRow == null) {
        break missingId;
      }

      id = R.id.svPrompt;
      ScrollView svPrompt = ViewBindings.findChildViewById(rootView, id);
      if (svPrompt == null) {
        break missingId;
      }

      id = R.id.templateRow;
      LinearLayout templateRow = ViewBindings.findChildViewById(rootView, id);
      if (templateRow == null) {
        break missingId;
      }

      id = R.id.tokensConsumedTv;
      TextView tokensConsumedTv = ViewBindings.findChildViewById(rootView, id);
      if (tokensConsumedTv == null) {
        break missingId;
      }

      id = R.id.top_box;
      LinearLayout topBox = ViewBindings.findChildViewById(rootView, id);
      if (topBox == null) {
        break missingId;
      }

      id = R.id.tvCredits;
      TextView tvCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvCredits == null) {
        break missingId;
      }

      id = R.id.tvImageTab;
      TextView tvImageTab = ViewBindings.findChildViewById(rootView, id);
      if (tvImageTab == null) {
        break missingId;
      }

      id = R.id.tvSaveCount;
      ShapeTextView tvSaveCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveCount == null) {
        break missingId;
      }

      id = R.id.tvTemplateSingleShot;
      ShapeTextView tvTemplateSingleShot = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateSingleShot == null) {
        break missingId;
      }

      id = R.id.tvTemplateStoryboard;
      ShapeTextView tvTemplateStoryboard = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateStoryboard == null) {
        break missingId;
      }

      id = R.id.tvVideoTab;
      TextView tvVideoTab = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTab == null) {
        break missingId;
      }

      id = R.id.videoInputContent;
      LinearLayout videoInputContent = ViewBindings.findChildViewById(rootView, id);
      if (videoInputContent == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root's own id is not looked up; the
      // root view is taken by cast instead.
      FrameLayout videoInputController = (FrameLayout) rootView;

      // Reached only when all thirty lookups found their views; the root is passed both as
      // rootView and as videoInputController.
      return new VideoInputPanelBinding((FrameLayout) rootView, SavaIv, SaveHistory, aiSend,
          bottomAction, closeIv, creditsCostHintTxt, etPrompt, ivPromptExpand, learning, paramsRow,
          playIvValIv, refreshInputValIv, returnIv, returnTwo, rvParamsInfo, rvVideoParams,
          rvVideoRefImages, sendRow, svPrompt, templateRow, tokensConsumedTv, topBox, tvCredits,
          tvImageTab, tvSaveCount, tvTemplateSingleShot, tvTemplateStoryboard, tvVideoTab,
          videoInputContent, videoInputController);
    }
    // Reached only through a break; getResourceName turns the integer id into its full resource
    // name, so the message is readable rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need not catch it; the binding is never constructed when
    // a required view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
