/*
 * Binds the dialog_recharge_amount layout to typed fields: a LinearLayout root, an amount
 * EditText, a confirm container, a cancel icon, two BlurView boxes and several text views. Both
 * inflate overloads end in bind, which finds each child once beneath the root, stops at the first
 * one missing, and passes the set to the private constructor. The root is exposed twice, through
 * getRoot and through dialogLyt, and both refer to the same view.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;

public final class DialogRechargeAmountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final ShapeLinearLayout btnConfirm;

  @NonNull
  public final BlurView dialogBox;

  /**
   * This is the same object as the root; bind fills it from the root view rather than from a child
   * search.
   */
  @NonNull
  public final LinearLayout dialogLyt;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final ShapeLinearLayout navPaddingHost;

  @NonNull
  public final BlurView paymentBox;

  @NonNull
  public final TextView rechargeableToken;

  @NonNull
  public final TextView tvRange;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTokenEstimate;

  private DialogRechargeAmountBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnCancel,
      @NonNull ShapeLinearLayout btnConfirm, @NonNull BlurView dialogBox,
      @NonNull LinearLayout dialogLyt, @NonNull EditText etAmount,
      @NonNull ShapeLinearLayout navPaddingHost, @NonNull BlurView paymentBox,
      @NonNull TextView rechargeableToken, @NonNull TextView tvRange, @NonNull TextView tvTitle,
      @NonNull TextView tvTokenEstimate) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.dialogBox = dialogBox;
    this.dialogLyt = dialogLyt;
    this.etAmount = etAmount;
    this.navPaddingHost = navPaddingHost;
    this.paymentBox = paymentBox;
    this.rechargeableToken = rechargeableToken;
    this.tvRange = tvRange;
    this.tvTitle = tvTitle;
    this.tvTokenEstimate = tvTokenEstimate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRechargeAmountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRechargeAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true, the view is added below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_recharge_amount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRechargeAmountBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.btnCancel;
      ImageView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      ShapeLinearLayout btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.dialogBox;
      BlurView dialogBox = ViewBindings.findChildViewById(rootView, id);
      if (dialogBox == null) {
        break missingId;
      }

      // Taken from the root by a cast, not found by id, and it leaves id untouched, so a later
      // failure still names the view whose lookup failed, e.g. a missing etAmount.
      LinearLayout dialogLyt = (LinearLayout) rootView;

      id = R.id.etAmount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.navPaddingHost;
      ShapeLinearLayout navPaddingHost = ViewBindings.findChildViewById(rootView, id);
      if (navPaddingHost == null) {
        break missingId;
      }

      id = R.id.paymentBox;
      BlurView paymentBox = ViewBindings.findChildViewById(rootView, id);
      if (paymentBox == null) {
        break missingId;
      }

      // The layout id uses an underscore while the field name is camel case.
      id = R.id.rechargeable_token;
      TextView rechargeableToken = ViewBindings.findChildViewById(rootView, id);
      if (rechargeableToken == null) {
        break missingId;
      }

      id = R.id.tvRange;
      TextView tvRange = ViewBindings.findChildViewById(rootView, id);
      if (tvRange == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTokenEstimate;
      TextView tvTokenEstimate = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenEstimate == null) {
        break missingId;
      }

      // The cast runs a second time for the private field, after every child lookup has succeeded;
      // a root of another type would already have failed at the dialogLyt cast.
      return new DialogRechargeAmountBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          dialogBox, dialogLyt, etAmount, navPaddingHost, paymentBox, rechargeableToken, tvRange,
          tvTitle, tvTokenEstimate);
    }
    // Looks up the readable name of the first missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
