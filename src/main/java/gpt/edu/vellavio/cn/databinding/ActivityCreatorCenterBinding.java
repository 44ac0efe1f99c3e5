/*
 * Gives typed access to the views of the activity_creator_center layout. A caller either inflates
 * the layout through one of the two inflate overloads or hands an already inflated root to bind,
 * and both routes end in bind. bind looks up every required child by id and passes them all to the
 * private constructor. The resulting object keeps the root and 35 child views in final fields, so
 * each reference is fixed once bind succeeds. If any required view is absent, no object is created
 * and bind throws instead.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the layout's root
 * through getRoot.
 */
public final class ActivityCreatorCenterBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, reachable only through getRoot, whose return type is narrowed
   * to FrameLayout because bind casts the root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * AppBarView is this app's own widget class, and the lookup in bind casts to it, so a view with
   * this id of another class fails with ClassCastException rather than binding.
   */
  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final ShapeLinearLayout btnCcAdManage;

  @NonNull
  public final ShapeTextView btnCcIncomeDetail;

  @NonNull
  public final ShapeLinearLayout btnCcMoreMaterial;

  @NonNull
  public final ShapeTextView btnCcWithdraw;

  /**
   * Bound from R.id.cc_earn_sub: the field is the camel-case form of a snake-case id, unlike most
   * neighbouring fields, whose ids match their names exactly.
   */
  @NonNull
  public final TextView ccEarnSub;

  @NonNull
  public final ShapeLinearLayout ccLevelBadge;

  @NonNull
  public final ShapeView ccProgressBlue;

  @NonNull
  public final ShapeView ccProgressGray;

  @NonNull
  public final ShapeLinearLayout ccUserCard;

  /**
   * Bound from R.id.income_amount, another snake-case id mapped to a camel-case field.
   */
  @NonNull
  public final TextView incomeAmount;

  @NonNull
  public final QMUIRadiusImageView ivCcEarnCover;

  @NonNull
  public final ShapeLinearLayout lytCcEarnCard;

  @NonNull
  public final LinearLayout lytCcMaterialEmpty;

  /**
   * Typed as BlurView even though the name starts with lyt like the LinearLayout fields, so the
   * layout must declare this id on a BlurView or bind's cast fails.
   */
  @NonNull
  public final BlurView lytCcPlayOverlay;

  @NonNull
  public final LinearLayout lytCcTaskEmpty;

  @NonNull
  public final ShapeLinearLayout otherTasks;

  /**
   * Only the RecyclerView itself is bound, and no adapter or layout manager is set here, so the
   * owning screen must attach them before any items appear.
   */
  @NonNull
  public final RecyclerView rvCcMaterials;

  @NonNull
  public final RecyclerView rvCcTasks;

  @NonNull
  public final ShapeTextView tabCcMatAudio;

  @NonNull
  public final ShapeTextView tabCcMatImage;

  @NonNull
  public final ShapeTextView tabCcMatVideo;

  @NonNull
  public final ShapeTextView tabCcTaskHot;

  @NonNull
  public final ShapeTextView tabCcTaskNew;

  @NonNull
  public final ShapeTextView tabCcTaskRecommend;

  /**
   * Bound from R.id.today_amount, mapped to camel case like incomeAmount.
   */
  @NonNull
  public final TextView todayAmount;

  @NonNull
  public final TextView tvCcCountJoined;

  @NonNull
  public final TextView tvCcCountReviewing;

  @NonNull
  public final TextView tvCcCountRunning;

  @NonNull
  public final TextView tvCcEarnTitle;

  @NonNull
  public final TextView tvCcIncomeToken;

  @NonNull
  public final TextView tvCcLevelBadge;

  @NonNull
  public final TextView tvCcLevelHint;

  @NonNull
  public final TextView tvCcTodayToken;

  @NonNull
  public final TextView tvCcUserId;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the constructor just stores references and does no lookup or validation.
   */
  private ActivityCreatorCenterBinding(@NonNull FrameLayout rootView, @NonNull AppBarView appBar,
      @NonNull ShapeLinearLayout btnCcAdManage, @NonNull ShapeTextView btnCcIncomeDetail,
      @NonNull ShapeLinearLayout btnCcMoreMaterial, @NonNull ShapeTextView btnCcWithdraw,
      @NonNull TextView ccEarnSub, @NonNull ShapeLinearLayout ccLevelBadge,
      @NonNull ShapeView ccProgressBlue, @NonNull ShapeView ccProgressGray,
      @NonNull ShapeLinearLayout ccUserCard, @NonNull TextView incomeAmount,
      @NonNull QMUIRadiusImageView ivCcEarnCover, @NonNull ShapeLinearLayout lytCcEarnCard,
      @NonNull LinearLayout lytCcMaterialEmpty, @NonNull BlurView lytCcPlayOverlay,
      @NonNull LinearLayout lytCcTaskEmpty, @NonNull ShapeLinearLayout otherTasks,
      @NonNull RecyclerView rvCcMaterials, @NonNull RecyclerView rvCcTasks,
      @NonNull ShapeTextView tabCcMatAudio, @NonNull ShapeTextView tabCcMatImage,
      @NonNull ShapeTextView tabCcMatVideo, @NonNull ShapeTextView tabCcTaskHot,
      @NonNull ShapeTextView tabCcTaskNew, @NonNull ShapeTextView tabCcTaskRecommend,
      @NonNull TextView todayAmount, @NonNull TextView tvCcCountJoined,
      @NonNull TextView tvCcCountReviewing, @NonNull TextView tvCcCountRunning,
      @NonNull TextView tvCcEarnTitle, @NonNull TextView tvCcIncomeToken,
      @NonNull TextView tvCcLevelBadge, @NonNull TextView tvCcLevelHint,
      @NonNull TextView tvCcTodayToken, @NonNull TextView tvCcUserId) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnCcAdManage = btnCcAdManage;
    this.btnCcIncomeDetail = btnCcIncomeDetail;
    this.btnCcMoreMaterial = btnCcMoreMaterial;
    this.btnCcWithdraw = btnCcWithdraw;
    this.ccEarnSub = ccEarnSub;
    this.ccLevelBadge = ccLevelBadge;
    this.ccProgressBlue = ccProgressBlue;
    this.ccProgressGray = ccProgressGray;
    this.ccUserCard = ccUserCard;
    this.incomeAmount = incomeAmount;
    this.ivCcEarnCover = ivCcEarnCover;
    this.lytCcEarnCard = lytCcEarnCard;
    this.lytCcMaterialEmpty = lytCcMaterialEmpty;
    this.lytCcPlayOverlay = lytCcPlayOverlay;
    this.lytCcTaskEmpty = lytCcTaskEmpty;
    this.otherTasks = otherTasks;
    this.rvCcMaterials = rvCcMaterials;
    this.rvCcTasks = rvCcTasks;
    this.tabCcMatAudio = tabCcMatAudio;
    this.tabCcMatImage = tabCcMatImage;
    this.tabCcMatVideo = tabCcMatVideo;
    this.tabCcTaskHot = tabCcTaskHot;
    this.tabCcTaskNew = tabCcTaskNew;
    this.tabCcTaskRecommend = tabCcTaskRecommend;
    this.todayAmount = todayAmount;
    this.tvCcCountJoined = tvCcCountJoined;
    this.tvCcCountReviewing = tvCcCountReviewing;
    this.tvCcCountRunning = tvCcCountRunning;
    this.tvCcEarnTitle = tvCcEarnTitle;
    this.tvCcIncomeToken = tvCcIncomeToken;
    this.tvCcLevelBadge = tvCcLevelBadge;
    this.tvCcLevelHint = tvCcLevelHint;
    this.tvCcTodayToken = tvCcTodayToken;
    this.tvCcUserId = tvCcUserId;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreatorCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreatorCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout attributes be resolved against it, but attach is false
    // so that inflate returns the layout's own root rather than parent; bind needs that root to
    // cast it and search beneath it.
    View root = inflater.inflate(R.layout.activity_creator_center, parent, false);
    // Attaching after inflation gives the same hierarchy that attach=true would, while root still
    // points at the inflated view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreatorCenterBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // The labelled block lets one shared throw serve every lookup: if every view is found, the
    // return inside the block runs, so control passes the block only through a break.
    missingId: {
      // id is reassigned before each lookup so that after a break it still names the missing view;
      // for example, if appBar is found but btnCcAdManage is not, id holds R.id.btnCcAdManage and
      // the message names that view.
      id = R.id.appBar;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and the assignment casts the result, so a view of the wrong class throws
      // ClassCastException instead of breaking out.
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnCcAdManage;
      ShapeLinearLayout btnCcAdManage = ViewBindings.findChildViewById(rootView, id);
      if (btnCcAdManage == null) {
        break missingId;
      }

      id = R.id.btnCcIncomeDetail;
      ShapeTextView btnCcIncomeDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnCcIncomeDetail == null) {
        break missingId;
      }

      id = R.id.btnCcMoreMaterial;
      ShapeLinearLayout btnCcMoreMaterial = ViewBindings.findChildViewById(rootView, id);
      if (btnCcMoreMaterial == null) {
        break missingId;
      }

      id = R.id.btnCcWithdraw;
      ShapeTextView btnCcWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnCcWithdraw == null) {
        break missingId;
      }

      id = R.id.cc_earn_sub;
      TextView ccEarnSub = ViewBindings.findChildViewById(rootView, id);
      if (ccEarnSub == null) {
        break missingId;
      }

      id = R.id.ccLevelBadge;
      ShapeLinearLayout ccLevelBadge = ViewBindings.findChildViewById(rootView, id);
      if (ccLevelBadge == null) {
        break missingId;
      }

      id = R.id.ccProgressBlue;
      ShapeView ccProgressBlue = ViewBindings.findChildViewById(rootView, id);
      if (ccProgressBlue == null) {
        break missingId;
      }

      id = R.id.ccProgressGray;
      ShapeView ccProgressGray = ViewBindings.findChildViewById(rootView, id);
      if (ccProgressGray == null) {
        break missingId;
      }

      id = R.id.ccUserCard;
      ShapeLinearLayout ccUserCard = ViewBindings.findChildViewById(rootView, id);
      if (ccUserCard == null) {
        break missingId;
      }

      id = R.id.income_amount;
      TextView incomeAmount = ViewBindings.findChildViewById(rootView, id);
      if (incomeAmount == null) {
        break missingId;
      }

      id = R.id.ivCcEarnCover;
      QMUIRadiusImageView ivCcEarnCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCcEarnCover == null) {
        break missingId;
      }

      id = R.id.lytCcEarnCard;
      ShapeLinearLayout lytCcEarnCard = ViewBindings.findChildViewById(rootView, id);
      if (lytCcEarnCard == null) {
        break missingId;
      }

      id = R.id.lytCcMaterialEmpty;
      LinearLayout lytCcMaterialEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lytCcMaterialEmpty == null) {
        break missingId;
      }

      id = R.id.lytCcPlayOverlay;
      BlurView lytCcPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lytCcPlayOverlay == null) {
        break missingId;
      }

      id = R.id.lytCcTaskEmpty;
      LinearLayout lytCcTaskEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lytCcTaskEmpty == null) {
        break missingId;
      }

      id = R.id.otherTasks;
      ShapeLinearLayout otherTasks = ViewBindings.findChildViewById(rootView, id);
      if (otherTasks == null) {
        break missingId;
      }

      id = R.id.rvCcMaterials;
      RecyclerView rvCcMaterials = ViewBindings.findChildViewById(rootView, id);
      if (rvCcMaterials == null) {
        break missingId;
      }

      id = R.id.rvCcTasks;
      RecyclerView rvCcTasks = ViewBindings.findChildViewById(rootView, id);
      if (rvCcTasks == null) {
        break missingId;
      }

      id = R.id.tabCcMatAudio;
      ShapeTextView tabCcMatAudio = ViewBindings.findChildViewById(rootView, id);
      if (tabCcMatAudio == null) {
        break missingId;
      }

      id = R.id.tabCcMatImage;
      ShapeTextView tabCcMatImage = ViewBindings.findChildViewById(rootView, id);
      if (tabCcMatImage == null) {
        break missingId;
      }

      id = R.id.tabCcMatVideo;
      ShapeTextView tabCcMatVideo = ViewBindings.findChildViewById(rootView, id);
      if (tabCcMatVideo == null) {
        break missingId;
      }

      id = R.id.tabCcTaskHot;
      ShapeTextView tabCcTaskHot = ViewBindings.findChildViewById(rootView, id);
      if (tabCcTaskHot == null) {
        break missingId;
      }

      id = R.id.tabCcTaskNew;
      ShapeTextView tabCcTaskNew = ViewBindings.findChildViewById(rootView, id);
      if (tabCcTaskNew == null) {
        break missingId;
      }

      id = R.id.tabCcTaskRecommend;
      ShapeTextView tabCcTaskRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tabCcTaskRecommend == null) {
        break missingId;
      }

      id = R.id.today_amount;
      TextView todayAmount = ViewBindings.findChildViewById(rootView, id);
      if (todayAmount == null) {
        break missingId;
      }

      id = R.id.tvCcCountJoined;
      TextView tvCcCountJoined = ViewBindings.findChildViewById(rootView, id);
      if (tvCcCountJoined == null) {
        break missingId;
      }

      id = R.id.tvCcCountReviewing;
      TextView tvCcCountReviewing = ViewBindings.findChildViewById(rootView, id);
      if (tvCcCountReviewing == null) {
        break missingId;
      }

      id = R.id.tvCcCountRunning;
      TextView tvCcCountRunning = ViewBindings.findChildViewById(rootView, id);
      if (tvCcCountRunning == null) {
        break missingId;
      }

      id = R.id.tvCcEarnTitle;
      TextView tvCcEarnTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCcEarnTitle == null) {
        break missingId;
      }

      id = R.id.tvCcIncomeToken;
      TextView tvCcIncomeToken = ViewBindings.findChildViewById(rootView, id);
      if (tvCcIncomeToken == null) {
        break missingId;
      }

      id = R.id.tvCcLevelBadge;
      TextView tvCcLevelBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvCcLevelBadge == null) {
        break missingId;
      }

      id = R.id.tvCcLevelHint;
      TextView tvCcLevelHint = ViewBindings.findChildViewById(rootView, id);
      if (tvCcLevelHint == null) {
        break missingId;
      }

      id = R.id.tvCcTodayToken;
      TextView tvCcTodayToken = ViewBindings.findChildViewById(rootView, id);
      if (tvCcTodayToken == null) {
        break missingId;
      }

      id = R.id.tvCcUserId;
      TextView tvCcUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvCcUserId == null) {
        break missingId;
      }

      // The cast is not covered by the lookups above: a root that is not a FrameLayout throws
      // ClassCastException here, even after every child was found.
      return new ActivityCreatorCenterBinding((FrameLayout) rootView, appBar, btnCcAdManage,
          btnCcIncomeDetail, btnCcMoreMaterial, btnCcWithdraw, ccEarnSub, ccLevelBadge,
          ccProgressBlue, ccProgressGray, ccUserCard, incomeAmount, ivCcEarnCover, lytCcEarnCard,
          lytCcMaterialEmpty, lytCcPlayOverlay, lytCcTaskEmpty, otherTasks, rvCcMaterials,
          rvCcTasks, tabCcMatAudio, tabCcMatImage, tabCcMatVideo, tabCcTaskHot, tabCcTaskNew,
          tabCcTaskRecommend, todayAmount, tvCcCountJoined, tvCcCountReviewing, tvCcCountRunning,
          tvCcEarnTitle, tvCcIncomeToken, tvCcLevelBadge, tvCcLevelHint, tvCcTodayToken, tvCcUserId);
    }
    // getResourceName turns the numeric id into a readable name, such as the package followed by
    // :id/today_amount, so the message names the view rather than giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a broken layout fail at bind time rather than later, when a field is
    // first used; only the first missing id in lookup order is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
