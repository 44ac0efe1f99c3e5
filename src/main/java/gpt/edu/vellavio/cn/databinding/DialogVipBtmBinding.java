/*
 * Binds the dialog_vip_btm layout to typed, non-null references: its ShapeLinearLayout root and 29
 * descendants found by ID. One field, dialogLyt, is not looked up; bind sets it to the root
 * itself, so dialogLyt and getRoot() return the same object. Both inflate overloads inflate the
 * layout and pass it to bind, which checks each ID in a fixed order and throws a
 * NullPointerException naming the first absent one. A binding exists only after every lookup
 * succeeds, because the constructor is private and bind calls it last.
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

public final class DialogVipBtmBinding implements ViewBinding {
  /**
   * Same object as dialogLyt; private, so callers reach it through getRoot or through dialogLyt.
   */
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final CheckBox cbAgreement;

  /**
   * Declared as plain View, so any view with this ID satisfies bind, whereas the typed fields
   * throw ClassCastException when a view with their ID has another class.
   */
  @NonNull
  public final View darkView;

  /**
   * Not found by ID: bind assigns the root here, so anything done through this field acts on the
   * root of the layout.
   */
  @NonNull
  public final ShapeLinearLayout dialogLyt;

  @NonNull
  public final ImageView ivCreditsCoin;

  @NonNull
  public final ImageView ivTierBall;

  @NonNull
  public final LinearLayout lytAgreement;

  @NonNull
  public final ShapeLinearLayout lytBuyBtn;

  @NonNull
  public final LinearLayout lytCreditCategory;

  @NonNull
  public final LinearLayout lytCreditContent;

  @NonNull
  public final LinearLayout lytFeatures;

  @NonNull
  public final LinearLayout lytMemberContent;

  @NonNull
  public final FrameLayout lytTabCredit;

  @NonNull
  public final LinearLayout lytTabHeader;

  @NonNull
  public final FrameLayout lytTabMember;

  @NonNull
  public final FrameLayout lytTierCard;

  /**
   * One of four RecyclerView fields; bind only finds them and sets nothing up on them, leaving
   * adapters and layout managers to the code that uses the binding.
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

  @NonNull
  public final TextView tvCreditsMonth;

  @NonNull
  public final TextView tvCreditsPer;

  @NonNull
  public final TextView tvTabCall;

  /**
   * Of the app's GradientTextView type, so bind needs the view with this ID to be that class;
   * tvTabMember below has the same requirement.
   */
  @NonNull
  public final GradientTextView tvTabCredit;

  @NonNull
  public final GradientTextView tvTabMember;

  @NonNull
  public final TextView tvTabVideo;

  @NonNull
  public final TextView tvTierDesc;

  /**
   * Like darkView and vTabMemberIndicator, typed as plain View, so only the ID has to exist.
   */
  @NonNull
  public final View vTabCreditIndicator;

  @NonNull
  public final View vTabMemberIndicator;

  /**
   * Takes the root and all 30 views in field order; dialogLyt receives the same reference as
   * rootView.
   */
  private DialogVipBtmBinding(@NonNull ShapeLinearLayout rootView, @NonNull CheckBox cbAgreement,
      @NonNull View darkView, @NonNull ShapeLinearLayout dialogLyt,
      @NonNull ImageView ivCreditsCoin, @NonNull ImageView ivTierBall,
      @NonNull LinearLayout lytAgreement, @NonNull ShapeLinearLayout lytBuyBtn,
      @NonNull LinearLayout lytCreditCategory, @NonNull LinearLayout lytCreditContent,
      @NonNull LinearLayout lytFeatures, @NonNull LinearLayout lytMemberContent,
      @NonNull FrameLayout lytTabCredit, @NonNull LinearLayout lytTabHeader,
      @NonNull FrameLayout lytTabMember, @NonNull FrameLayout lytTierCard,
      @NonNull RecyclerView rvCreditPlans, @NonNull RecyclerView rvGroupTabs,
      @NonNull RecyclerView rvPlans, @NonNull RecyclerView rvTierTabs,
      @NonNull TextView tvAgreement, @NonNull TextView tvBuyText,
      @NonNull TextView tvCreditsMonth, @NonNull TextView tvCreditsPer,
      @NonNull TextView tvTabCall, @NonNull GradientTextView tvTabCredit,
      @NonNull GradientTextView tvTabMember, @NonNull TextView tvTabVideo,
      @NonNull TextView tvTierDesc, @NonNull View vTabCreditIndicator,
      @NonNull View vTabMemberIndicator) {
    this.rootView = rootView;
    this.cbAgreement = cbAgreement;
    this.darkView = darkView;
    this.dialogLyt = dialogLyt;
    this.ivCreditsCoin = ivCreditsCoin;
    this.ivTierBall = ivTierBall;
    this.lytAgreement = lytAgreement;
    this.lytBuyBtn = lytBuyBtn;
    this.lytCreditCategory = lytCreditCategory;
    this.lytCreditContent = lytCreditContent;
    this.lytFeatures = lytFeatures;
    this.lytMemberContent = lytMemberContent;
    this.lytTabCredit = lytTabCredit;
    this.lytTabHeader = lytTabHeader;
    this.lytTabMember = lytTabMember;
    this.lytTierCard = lytTierCard;
    this.rvCreditPlans = rvCreditPlans;
    this.rvGroupTabs = rvGroupTabs;
    this.rvPlans = rvPlans;
    this.rvTierTabs = rvTierTabs;
    this.tvAgreement = tvAgreement;
    this.tvBuyText = tvBuyText;
    this.tvCreditsMonth = tvCreditsMonth;
    this.tvCreditsPer = tvCreditsPer;
    this.tvTabCall = tvTabCall;
    this.tvTabCredit = tvTabCredit;
    this.tvTabMember = tvTabMember;
    this.tvTabVideo = tvTabVideo;
    this.tvTierDesc = tvTierDesc;
    this.vTabCreditIndicator = vTabCreditIndicator;
    // Last assignment; after the constructor no field can change, since all are final.
    this.vTabMemberIndicator = vTabMemberIndicator;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    // Returns the same reference stored in dialogLyt.
    return rootView;
  }

  @NonNull
  public static DialogVipBtmBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the root is inflated without a
    // parent's layout parameters and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipBtmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching while the parent, if any, still supplies layout
    // parameters; a true attachToParent needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_vip_btm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipBtmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes the ID into id before searching, so a break leaves id on the first view not
    // found; with cbAgreement and darkView present but ivCreditsCoin absent, id is
    // R.id.ivCreditsCoin.
    missingId: {
      id = R.id.cbAgreement;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // the ID; its generic result is cast to the declared type on assignment.
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.darkView;
      View darkView = ViewBindings.findChildViewById(rootView, id);
      if (darkView == null) {
        break missingId;
      }

      // This cast runs before the remaining 27 lookups, so a root of the wrong class throws
      // ClassCastException here and any later missing view goes unreported.
      ShapeLinearLayout dialogLyt = (ShapeLinearLayout) rootView;

      id = R.id.ivCreditsCoin;
      ImageView ivCreditsCoin = ViewBindings.findChildViewById(rootView, id);
      if (ivCreditsCoin == null) {
        break missingId;
      }

      id = R.id.ivTierBall;
      ImageView ivTierBall = ViewBindings.findChildViewById(rootView, id);
      if (ivTierBall == null) {
        break missingId;
      }

      id = R.id.lytAgreement;
      LinearLayout lytAgreement = ViewBindings.findChildViewById(rootView, id);
      if (lytAgreement == null) {
        break missingId;
      }

      id = R.id.lytBuyBtn;
      ShapeLinearLayout lytBuyBtn = ViewBindings.findChildViewById(rootView, id);
      if (lytBuyBtn == null) {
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

      id = R.id.lytMemberContent;
      LinearLayout lytMemberContent = ViewBindings.findChildViewById(rootView, id);
      if (lytMemberContent == null) {
        break missingId;
      }

      id = R.id.lytTabCredit;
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

      id = R.id.lytTierCard;
      FrameLayout lytTierCard = ViewBindings.findChildViewById(rootView, id);
      if (lytTierCard == null) {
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

      // A plain TextView with this ID would fail the cast to GradientTextView on assignment rather
      // than take the null path.
      id = R.id.tvTabCredit;
      GradientTextView tvTabCredit = ViewBindings.findChildViewById(rootView, id);
      if (tvTabCredit == null) {
        break missingId;
      }

      id = R.id.tvTabMember;
      GradientTextView tvTabMember = ViewBindings.findChildViewById(rootView, id);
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
      View vTabCreditIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vTabCreditIndicator == null) {
        break missingId;
      }

      id = R.id.vTabMemberIndicator;
      View vTabMemberIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vTabMemberIndicator == null) {
        break missingId;
      }

      // rootView is cast again here for the root field; it already passed the same cast when
      // dialogLyt was set, so this one cannot fail.
      return new DialogVipBtmBinding((ShapeLinearLayout) rootView, cbAgreement, darkView, dialogLyt,
          ivCreditsCoin, ivTierBall, lytAgreement, lytBuyBtn, lytCreditCategory, lytCreditContent,
          lytFeatures, lytMemberContent, lytTabCredit, lytTabHeader, lytTabMember, lytTierCard,
          rvCreditPlans, rvGroupTabs, rvPlans, rvTierTabs, tvAgreement, tvBuyText, tvCreditsMonth,
          tvCreditsPer, tvTabCall, tvTabCredit, tvTabMember, tvTabVideo, tvTierDesc,
          vTabCreditIndicator, vTabMemberIndicator);
    }
    // Runs only after a break. getResourceName yields the qualified name, e.g.
    // "gpt.edu.vellavio.cn:id/tvBuyText", so the message identifies the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception leaves bind and any inflate that called it, so no partial binding reaches
    // callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
