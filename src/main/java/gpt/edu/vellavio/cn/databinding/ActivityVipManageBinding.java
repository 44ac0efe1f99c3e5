/*
 * Gives typed, final access to the views of the activity_vip_manage layout, so callers need no
 * lookups of their own. Both inflate overloads create the view tree and pass its root to bind,
 * which can also take a root inflated elsewhere. bind looks up thirty-three ids below the root in
 * a fixed order and breaks out on the first null. It calls the private constructor only when all
 * of them were found. The root is never looked up or null-checked, only cast to LinearLayout, and
 * getRoot returns it as is.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.GradientTextView;
import gpt.edu.vellavio.cn.widget.ScaledVideoView;

/**
 * Holds only references into one view tree and sets no listeners, adapters or text, so all setup
 * of these views is left to whoever uses the binding.
 */
public final class ActivityVipManageBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the very view that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBg;

  /**
   * Typed as ShapeLinearLayout, so the view under lytBuyBtn must be that class or a subclass; a
   * plain LinearLayout there makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final ShapeLinearLayout lytBuyBtn;

  @NonNull
  public final LinearLayout lytCreditCard;

  @NonNull
  public final LinearLayout lytCreditCategory;

  @NonNull
  public final LinearLayout lytCreditContent;

  @NonNull
  public final LinearLayout lytFeatures;

  @NonNull
  public final LinearLayout lytMemberCard;

  @NonNull
  public final LinearLayout lytMemberCardBox;

  @NonNull
  public final LinearLayout lytMemberContent;

  /**
   * lytTabCredit and lytTabMember are FrameLayouts, while the other lyt fields are LinearLayouts.
   * Changing the tag in the layout means changing the field type here as well, or bind fails on
   * the cast.
   */
  @NonNull
  public final FrameLayout lytTabCredit;

  @NonNull
  public final LinearLayout lytTabHeader;

  @NonNull
  public final FrameLayout lytTabMember;

  /**
   * quickActionLyt is bound as an ImageView, so the layout must declare an ImageView or a subclass
   * under that id.
   */
  @NonNull
  public final ImageView quickActionLyt;

  /**
   * The four RecyclerViews are handed over bare, because this class attaches no adapter or layout
   * manager. A caller has to supply both before any rows can appear.
   */
  @NonNull
  public final RecyclerView rvCreditPlans;

  @NonNull
  public final RecyclerView rvGroupTabs;

  @NonNull
  public final RecyclerView rvPlans;

  @NonNull
  public final RecyclerView rvTierTabs;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvBuyText;

  /**
   * Bound only if the view under tvCreditTitle is a GradientTextView or a subclass of it.
   */
  @NonNull
  public final GradientTextView tvCreditTitle;

  @NonNull
  public final TextView tvCredits;

  @NonNull
  public final TextView tvCreditsMonth;

  @NonNull
  public final TextView tvCreditsPer;

  @NonNull
  public final TextView tvTabCall;

  @NonNull
  public final TextView tvTabCredit;

  @NonNull
  public final TextView tvTabMember;

  @NonNull
  public final TextView tvTabVideo;

  @NonNull
  public final TextView tvTierDesc;

  /**
   * Typed as plain View, so any view class under this id is accepted, and callers get only View
   * methods unless they cast.
   */
  @NonNull
  public final View vTabCreditIndicator;

  @NonNull
  public final View vTabMemberIndicator;

  /**
   * Looked up last, so it is reported as missing only when every other id was found.
   */
  @NonNull
  public final ScaledVideoView videoBg;

  /**
   * Private, so every instance comes from bind with all thirty-three views non-null. Adding a view
   * means extending this parameter list, the field list and bind together.
   */
  private ActivityVipManageBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbAgreement,
      @NonNull ImageView ivBack, @NonNull ImageView ivBg, @NonNull ShapeLinearLayout lytBuyBtn,
      @NonNull LinearLayout lytCreditCard, @NonNull LinearLayout lytCreditCategory,
      @NonNull LinearLayout lytCreditContent, @NonNull LinearLayout lytFeatures,
      @NonNull LinearLayout lytMemberCard, @NonNull LinearLayout lytMemberCardBox,
      @NonNull LinearLayout lytMemberContent, @NonNull FrameLayout lytTabCredit,
      @NonNull LinearLayout lytTabHeader, @NonNull FrameLayout lytTabMember,
      @NonNull ImageView quickActionLyt, @NonNull RecyclerView rvCreditPlans,
      @NonNull RecyclerView rvGroupTabs, @NonNull RecyclerView rvPlans,
      @NonNull RecyclerView rvTierTabs, @NonNull TextView tvAgreement, @NonNull TextView tvBuyText,
      @NonNull GradientTextView tvCreditTitle, @NonNull TextView tvCredits,
      @NonNull TextView tvCreditsMonth, @NonNull TextView tvCreditsPer, @NonNull TextView tvTabCall,
      @NonNull TextView tvTabCredit, @NonNull TextView tvTabMember, @NonNull TextView tvTabVideo,
      @NonNull TextView tvTierDesc, @NonNull View vTabCreditIndicator,
      @NonNull View vTabMemberIndicator, @NonNull ScaledVideoView videoBg) {
    this.rootView = rootView;
    this.cbAgreement = cbAgreement;
    this.ivBack = ivBack;
    this.ivBg = ivBg;
    this.lytBuyBtn = lytBuyBtn;
    this.lytCreditCard = lytCreditCard;
    this.lytCreditCategory = lytCreditCategory;
    this.lytCreditContent = lytCreditContent;
    this.lytFeatures = lytFeatures;
    this.lytMemberCard = lytMemberCard;
    this.lytMemberCardBox = lytMemberCardBox;
    this.lytMemberContent = lytMemberContent;
    this.lytTabCredit = lytTabCredit;
    this.lytTabHeader = lytTabHeader;
    this.lytTabMember = lytTabMember;
    this.quickActionLyt = quickActionLyt;
    this.rvCreditPlans = rvCreditPlans;
    this.rvGroupTabs = rvGroupTabs;
    this.rvPlans = rvPlans;
    this.rvTierTabs = rvTierTabs;
    this.tvAgreement = tvAgreement;
    this.tvBuyText = tvBuyText;
    this.tvCreditTitle = tvCreditTitle;
    this.tvCredits = tvCredits;
    this.tvCreditsMonth = tvCreditsMonth;
    this.tvCreditsPer = tvCreditsPer;
    this.tvTabCall = tvTabCall;
    this.tvTabCredit = tvTabCredit;
    this.tvTabMember = tvTabMember;
    this.tvTabVideo = tvTabVideo;
    this.tvTierDesc = tvTierDesc;
    this.vTabCreditIndicator = vTabCreditIndicator;
    this.vTabMemberIndicator = vTabMemberIndicator;
    this.videoBg = videoBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so no container builds layout params for the new root and nothing is
   * attached.
   */
  @NonNull
  public static ActivityVipManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the inflater returns the inflated root rather than parent and
    // bind receives the right view. parent only shapes the layout params, and the explicit addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.activity_vip_manage, parent, false);
    // With attachToParent true, a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // A root freshly inflated from this layout still goes through every null check, so an id
    // missing from the XML surfaces here as an exception.
    return bind(root);
  }

  @NonNull
  public static ActivityVipManageBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Success leaves by the return at the end of this block; falling past its closing brace means
    // a break fired and id holds the failing id.
    missingId: {
      id = R.id.cbAgreement;
      // Lookups search below rootView, not the root itself; when an id is repeated, the first
      // match found is the one bound.
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.lytBuyBtn;
      ShapeLinearLayout lytBuyBtn = ViewBindings.findChildViewById(rootView, id);
      if (lytBuyBtn == null) {
        break missingId;
      }

      id = R.id.lytCreditCard;
      LinearLayout lytCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (lytCreditCard == null) {
        break missingId;
      }

      id = R.id.lytCreditCategory;
      LinearLayout lytCreditCategory = ViewBindings.findChildViewById(rootView, id);
      if (lytCreditCategory == null) {
        break missingId;
      }

      id = R.id.lytCreditContent;
      LinearLayout lytCreditContent = ViewBindings.findChildViewById(rootView, id);
      if (lytCreditContent == null) {
        break missingId;
      }

      id = R.id.lytFeatures;
      LinearLayout lytFeatures = ViewBindings.findChildViewById(rootView, id);
      if (lytFeatures == null) {
        break missingId;
      }

      id = R.id.lytMemberCard;
      LinearLayout lytMemberCard = ViewBindings.findChildViewById(rootView, id);
      if (lytMemberCard == null) {
        break missingId;
      }

      id = R.id.lytMemberCardBox;
      LinearLayout lytMemberCardBox = ViewBindings.findChildViewById(rootView, id);
      if (lytMemberCardBox == null) {
        break missingId;
      }

      id = R.id.lytMemberContent;
      LinearLayout lytMemberContent = ViewBindings.findChildViewById(rootView, id);
      if (lytMemberContent == null) {
        break missingId;
      }

      id = R.id.lytTabCredit;
      // The element type is inferred from the variable, so a view of another class under
      // lytTabCredit throws ClassCastException here rather than yielding null.
      FrameLayout lytTabCredit = ViewBindings.findChildViewById(rootView, id);
      if (lytTabCredit == null) {
        break missingId;
      }

      id = R.id.lytTabHeader;
      LinearLayout lytTabHeader = ViewBindings.findChildViewById(rootView, id);
      if (lytTabHeader == null) {
        break missingId;
      }

      id = R.id.lytTabMember;
      FrameLayout lytTabMember = ViewBindings.findChildViewById(rootView, id);
      if (lytTabMember == null) {
        break missingId;
      }

      id = R.id.quickActionLyt;
      ImageView quickActionLyt = ViewBindings.findChildViewById(rootView, id);
      if (quickActionLyt == null) {
        break missingId;
      }

      id = R.id.rvCreditPlans;
      RecyclerView rvCreditPlans = ViewBindings.findChildViewById(rootView, id);
      if (rvCreditPlans == null) {
        break missingId;
      }

      id = R.id.rvGroupTabs;
      RecyclerView rvGroupTabs = ViewBindings.findChildViewById(rootView, id);
      if (rvGroupTabs == null) {
        break missingId;
      }

      id = R.id.rvPlans;
      RecyclerView rvPlans = ViewBindings.findChildViewById(rootView, id);
      if (rvPlans == null) {
        break missingId;
      }

      id = R.id.rvTierTabs;
      RecyclerView rvTierTabs = ViewBindings.findChildViewById(rootView, id);
      if (rvTierTabs == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvBuyText;
      TextView tvBuyText = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyText == null) {
        break missingId;
      }

      id = R.id.tvCreditTitle;
      GradientTextView tvCreditTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditTitle == null) {
        break missingId;
      }

      id = R.id.tvCredits;
      TextView tvCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvCredits == null) {
        break missingId;
      }

      id = R.id.tvCreditsMonth;
      TextView tvCreditsMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditsMonth == null) {
        break missingId;
      }

      id = R.id.tvCreditsPer;
      TextView tvCreditsPer = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditsPer == null) {
        break missingId;
      }

      id = R.id.tvTabCall;
      TextView tvTabCall = ViewBindings.findChildViewById(rootView, id);
      if (tvTabCall == null) {
        break missingId;
      }

      id = R.id.tvTabCredit;
      TextView tvTabCredit = ViewBindings.findChildViewById(rootView, id);
      if (tvTabCredit == null) {
        break missingId;
      }

      id = R.id.tvTabMember;
      TextView tvTabMember = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMember == null) {
        break missingId;
      }

      id = R.id.tvTabVideo;
      TextView tvTabVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvTabVideo == null) {
        break missingId;
      }

      id = R.id.tvTierDesc;
      TextView tvTierDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTierDesc == null) {
        break missingId;
      }

      id = R.id.vTabCreditIndicator;
      // Any view class passes this check, because only null ends the block.
      View vTabCreditIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vTabCreditIndicator == null) {
        break missingId;
      }

      id = R.id.vTabMemberIndicator;
      View vTabMemberIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vTabMemberIndicator == null) {
        break missingId;
      }

      id = R.id.videoBg;
      ScaledVideoView videoBg = ViewBindings.findChildViewById(rootView, id);
      if (videoBg == null) {
        break missingId;
      }

      // Reached only after all thirty-three lookups return non-null, which is what lets every
      // field be declared @NonNull.
      return new ActivityVipManageBinding((LinearLayout) rootView, cbAgreement, ivBack, ivBg,
          lytBuyBtn, lytCreditCard, lytCreditCategory, lytCreditContent, lytFeatures,
          lytMemberCard, lytMemberCardBox, lytMemberContent, lytTabCredit, lytTabHeader,
          lytTabMember, quickActionLyt, rvCreditPlans, rvGroupTabs, rvPlans, rvTierTabs,
          tvAgreement, tvBuyText, tvCreditTitle, tvCredits, tvCreditsMonth, tvCreditsPer,
          tvTabCall, tvTabCredit, tvTabMember, tvTabVideo, tvTierDesc, vTabCreditIndicator,
          vTabMemberIndicator, videoBg);
    }
    // getResourceName yields the package:type/name form of the failing id. Only the first missing
    // view in lookup order is reported: with ivBg and tvTierDesc both absent, the message names
    // ivBg, and tvTierDesc shows up only on a later run once ivBg exists.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never get a partial
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
