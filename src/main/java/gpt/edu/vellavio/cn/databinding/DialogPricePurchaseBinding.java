/*
 * Binds the dialog_price_purchase layout, whose root is a BlurView, to typed fields so dialog code
 * can reach its close icon, tab labels and containers without repeated view searches. Both inflate
 * overloads lead into bind. bind looks up each child once beneath the root, stops at the first one
 * that is absent, and passes them all to the private constructor. After that the object only holds
 * the references.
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

/**
 * Only bind creates instances, so every field is non-null once a binding exists.
 */
public final class DialogPricePurchaseBinding implements ViewBinding {
  @NonNull
  private final BlurView rootView;

  /**
   * This is not a child: bind stores the root view itself here, so this field and getRoot return
   * the same BlurView.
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
  public final ShapeTextView tvTabCall;

  @NonNull
  public final ShapeTextView tvTabVideo;

  @NonNull
  public final RelativeLayout tvTitle;

  private DialogPricePurchaseBinding(@NonNull BlurView rootView, @NonNull BlurView blurGroups,
      @NonNull ImageView closeIv, @NonNull LinearLayout lytCreditTabs,
      @NonNull ShapeLinearLayout lytGroups, @NonNull ShapeLinearLayout navPaddingHost,
      @NonNull ShapeTextView tvTabCall, @NonNull ShapeTextView tvTabVideo,
      @NonNull RelativeLayout tvTitle) {
    this.rootView = rootView;
    this.blurGroups = blurGroups;
    this.closeIv = closeIv;
    this.lytCreditTabs = lytCreditTabs;
    this.lytGroups = lytGroups;
    this.navPaddingHost = navPaddingHost;
    this.tvTabCall = tvTabCall;
    this.tvTabVideo = tvTabVideo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public BlurView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPricePurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPricePurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done by hand below; the parent is still
    // passed so the inflater can build layout params for that parent type. Passing true for
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_price_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPricePurchaseBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // The root is cast, not searched for, so a root of another type throws ClassCastException
      // before any child is checked.
      BlurView blurGroups = (BlurView) rootView;

      id = R.id.closeIv;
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

      return new DialogPricePurchaseBinding((BlurView) rootView, blurGroups, closeIv, lytCreditTabs,
          lytGroups, navPaddingHost, tvTabCall, tvTabVideo, tvTitle);
    }
    // Turns the numeric id of the first absent view into its full resource name, so a missing
    // closeIv gives a message ending in id/closeIv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
