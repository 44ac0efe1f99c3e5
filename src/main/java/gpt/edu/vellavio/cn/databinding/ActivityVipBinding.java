/*
 * Gives typed, final access to the views of the activity_vip layout, so callers need no lookups of
 * their own. Either inflate overload builds the view tree and hands its root to bind, and a caller
 * can also pass an already inflated root straight to bind. bind looks up twelve ids below the root
 * in a fixed order and fills rootContent with the root itself. It calls the private constructor
 * only when every lookup found a view.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.GradientTextView;

public final class ActivityVipBinding implements ViewBinding {
  /**
   * Root handed to bind and returned unchanged by getRoot; bind casts it to LinearLayout without a
   * check.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final CheckBox cbAgreement;

  /**
   * The library types of creditsBg and ivAvatar must match the classes the layout declares under
   * those ids, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final BlurView creditsBg;

  @NonNull
  public final QMUIRadiusImageView ivAvatar;

  @NonNull
  public final LinearLayout lytAgreement;

  @NonNull
  public final LinearLayout lytBuyBtn;

  /**
   * Refers to the same object as rootView; bind fills it from the root rather than from a lookup.
   */
  @NonNull
  public final LinearLayout rootContent;

  @NonNull
  public final RecyclerView rvPlans;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvCredits;

  @NonNull
  public final GradientTextView tvTitle;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final VideoView videoBg;

  /**
   * Private, so bind is the only way to build an instance, and every field is non-null once it
   * exists.
   */
  private ActivityVipBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIv,
      @NonNull CheckBox cbAgreement, @NonNull BlurView creditsBg,
      @NonNull QMUIRadiusImageView ivAvatar, @NonNull LinearLayout lytAgreement,
      @NonNull LinearLayout lytBuyBtn, @NonNull LinearLayout rootContent,
      @NonNull RecyclerView rvPlans, @NonNull TextView tvAgreement, @NonNull TextView tvCredits,
      @NonNull GradientTextView tvTitle, @NonNull TextView tvUserId, @NonNull VideoView videoBg) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.cbAgreement = cbAgreement;
    this.creditsBg = creditsBg;
    this.ivAvatar = ivAvatar;
    this.lytAgreement = lytAgreement;
    this.lytBuyBtn = lytBuyBtn;
    this.rootContent = rootContent;
    this.rvPlans = rvPlans;
    this.tvAgreement = tvAgreement;
    this.tvCredits = tvCredits;
    this.tvTitle = tvTitle;
    this.tvUserId = tvUserId;
    this.videoBg = videoBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so no container builds layout params for the new root and it is not attached
   * anywhere.
   */
  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the inflated root rather than parent,
    // and bind gets the right view; parent only shapes the root's layout params, and the addView
    // below does any attaching.
    View root = inflater.inflate(R.layout.activity_vip, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The return at the end of this block is its only normal exit, so the code after the block
    // runs only when a break has fired.
    missingId: {
      id = R.id.backIv;
      // The search covers the views below rootView; if an id occurs more than once, the first
      // match found is bound.
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.cbAgreement;
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.creditsBg;
      BlurView creditsBg = ViewBindings.findChildViewById(rootView, id);
      if (creditsBg == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      QMUIRadiusImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.lytAgreement;
      LinearLayout lytAgreement = ViewBindings.findChildViewById(rootView, id);
      if (lytAgreement == null) {
        break missingId;
      }

      id = R.id.lytBuyBtn;
      LinearLayout lytBuyBtn = ViewBindings.findChildViewById(rootView, id);
      if (lytBuyBtn == null) {
        break missingId;
      }

      // No lookup is needed because this is the root. The cast throws ClassCastException for a
      // root of another type, but only after the six lookups above succeed, so a missing backIv is
      // reported first.
      LinearLayout rootContent = (LinearLayout) rootView;

      id = R.id.rvPlans;
      RecyclerView rvPlans = ViewBindings.findChildViewById(rootView, id);
      if (rvPlans == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvCredits;
      TextView tvCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvCredits == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      GradientTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.videoBg;
      VideoView videoBg = ViewBindings.findChildViewById(rootView, id);
      if (videoBg == null) {
        break missingId;
      }

      return new ActivityVipBinding((LinearLayout) rootView, backIv, cbAgreement, creditsBg,
          ivAvatar, lytAgreement, lytBuyBtn, rootContent, rvPlans, tvAgreement, tvCredits, tvTitle,
          tvUserId, videoBg);
    }
    // getResourceName gives the package:type/name form of the failing id. With several views
    // absent only the first in lookup order is named, so if tvCredits and videoBg are both missing
    // the message names tvCredits.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
