/*
 * Holds typed references to the views of dialog_new_vip_purchase, whose root is a BlurView from
 * the blurview library. inflate builds the tree and passes its root to bind. bind takes the root
 * itself as blurGroups, looks up ten children by ID in a fixed order, and calls the private
 * constructor. The first child not found ends bind with a NullPointerException naming its
 * resource. getRoot returns the BlurView type, so callers get blur-specific methods without a
 * cast.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;

public final class DialogNewVipPurchaseBinding implements ViewBinding {
  @NonNull
  private final BlurView rootView;

  /**
   * The same object as rootView, obtained in bind by casting the root rather than by ID lookup.
   */
  @NonNull
  public final BlurView blurGroups;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final LinearLayout lytCreditTabs;

  @NonNull
  public final ShapeLinearLayout lytGroups;

  @NonNull
  public final ShapeLinearLayout navPaddingHost;

  @NonNull
  public final ShapeLinearLayout otherPaymentBox;

  @NonNull
  public final LinearLayout payBox;

  @NonNull
  public final ShapeTextView tvTabCall;

  @NonNull
  public final ShapeTextView tvTabVideo;

  /**
   * Typed as a RelativeLayout, not a text view, so text methods are not available on it directly.
   */
  @NonNull
  public final RelativeLayout tvTitle;

  @NonNull
  public final ShapeLinearLayout wechatPay;

  /**
   * Private, so instances come only from bind; its parameter order matches the field order.
   */
  private DialogNewVipPurchaseBinding(@NonNull BlurView rootView, @NonNull BlurView blurGroups,
      @NonNull ImageView closeIv, @NonNull LinearLayout lytCreditTabs,
      @NonNull ShapeLinearLayout lytGroups, @NonNull ShapeLinearLayout navPaddingHost,
      @NonNull ShapeLinearLayout otherPaymentBox, @NonNull LinearLayout payBox,
      @NonNull ShapeTextView tvTabCall, @NonNull ShapeTextView tvTabVideo,
      @NonNull RelativeLayout tvTitle, @NonNull ShapeLinearLayout wechatPay) {
    this.rootView = rootView;
    this.blurGroups = blurGroups;
    this.closeIv = closeIv;
    this.lytCreditTabs = lytCreditTabs;
    this.lytGroups = lytGroups;
    this.navPaddingHost = navPaddingHost;
    this.otherPaymentBox = otherPaymentBox;
    this.payBox = payBox;
    this.tvTabCall = tvTabCall;
    this.tvTabVideo = tvTabVideo;
    this.tvTitle = tvTitle;
    this.wechatPay = wechatPay;
  }

  @Override
  @NonNull
  public BlurView getRoot() {
    // Typed as BlurView rather than View, narrowing the interface's return type.
    return rootView;
  }

  @NonNull
  public static DialogNewVipPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the tree stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewVipPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the new root is returned even when attaching; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.dialog_new_vip_purchase, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewVipPurchaseBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so after a break it names the missing view.
    int id;
    missingId: {
      // Cast before any id is set; no break can happen until the first lookup assigns id, so the
      // throw always has an ID to name. A root that is not a BlurView fails here with
      // ClassCastException.
      BlurView blurGroups = (BlurView) rootView;

      id = R.id.closeIv;
      // Lookups run in this fixed order, and only the first absent view is reported.
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.lytCreditTabs;
      LinearLayout lytCreditTabs = ViewBindings.findChildViewById(rootView, id);
      if (lytCreditTabs == null) {
        break missingId;
      }

      id = R.id.lytGroups;
      ShapeLinearLayout lytGroups = ViewBindings.findChildViewById(rootView, id);
      if (lytGroups == null) {
        break missingId;
      }

      id = R.id.navPaddingHost;
      ShapeLinearLayout navPaddingHost = ViewBindings.findChildViewById(rootView, id);
      if (navPaddingHost == null) {
        break missingId;
      }

      id = R.id.otherPaymentBox;
      ShapeLinearLayout otherPaymentBox = ViewBindings.findChildViewById(rootView, id);
      if (otherPaymentBox == null) {
        break missingId;
      }

      id = R.id.payBox;
      LinearLayout payBox = ViewBindings.findChildViewById(rootView, id);
      if (payBox == null) {
        break missingId;
      }

      id = R.id.tvTabCall;
      ShapeTextView tvTabCall = ViewBindings.findChildViewById(rootView, id);
      if (tvTabCall == null) {
        break missingId;
      }

      id = R.id.tvTabVideo;
      ShapeTextView tvTabVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvTabVideo == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      RelativeLayout tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.wechatPay;
      ShapeLinearLayout wechatPay = ViewBindings.findChildViewById(rootView, id);
      if (wechatPay == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned non-null; the root is cast again for the
      // rootView argument.
      return new DialogNewVipPurchaseBinding((BlurView) rootView, blurGroups, closeIv, lytCreditTabs,
          lytGroups, navPaddingHost, otherPaymentBox, payBox, tvTabCall, tvTabVideo, tvTitle,
          wechatPay);
    }
    // Example: if payBox is absent, the five earlier lookups succeed, id holds R.id.payBox, and
    // the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
