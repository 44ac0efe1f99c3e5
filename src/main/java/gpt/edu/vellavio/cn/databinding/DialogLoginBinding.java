/*
 * Holds typed references to the views of the dialog_login layout so callers can reach them without
 * their own findViewById calls. The inflate overloads build the view tree and pass its root to
 * bind. bind looks up each required child by ID, wraps the verCodeLayout subtree in its own
 * VerCodeLytBinding, and builds the instance through the private constructor. A missing child
 * stops bind with a NullPointerException naming that resource, so every field of a returned
 * binding is non-null.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUIButton;

import gpt.edu.vellavio.cn.R;

public final class DialogLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QMUIButton btnGetCode;

  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final LinearLayout lytOneKey;

  @NonNull
  public final LinearLayout lytWechat;

  @NonNull
  public final LinearLayout phoneLyt;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvTitle;

  /**
   * Nested binding over the verCodeLayout subtree, built in bind from the view with that ID; its
   * children are reached through this object.
   */
  @NonNull
  public final VerCodeLytBinding verCodeLayout;

  /**
   * Private, so instances come only from bind, after each argument has been found.
   */
  private DialogLoginBinding(@NonNull LinearLayout rootView, @NonNull QMUIButton btnGetCode,
      @NonNull CheckBox cbAgreement, @NonNull EditText etPhone, @NonNull LinearLayout lytOneKey,
      @NonNull LinearLayout lytWechat, @NonNull LinearLayout phoneLyt,
      @NonNull TextView tvAgreement, @NonNull TextView tvTitle,
      @NonNull VerCodeLytBinding verCodeLayout) {
    this.rootView = rootView;
    this.btnGetCode = btnGetCode;
    this.cbAgreement = cbAgreement;
    this.etPhone = etPhone;
    this.lytOneKey = lytOneKey;
    this.lytWechat = lytWechat;
    this.phoneLyt = phoneLyt;
    this.tvAgreement = tvAgreement;
    this.tvTitle = tvTitle;
    this.verCodeLayout = verCodeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The root of the inflated tree, the view to hand to a dialog or container.
    return rootView;
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned tree is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true, so the inflater returns the new root rather
    // than the parent; parent still supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Labeled block: each failed lookup breaks out to the throw after it; reaching the return
    // means all nine children were found.
    missingId: {
      id = R.id.btnGetCode;
      // Lookups run in this fixed order, so when several views are absent only the first one in
      // this order is reported.
      QMUIButton btnGetCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCode == null) {
        break missingId;
      }

      id = R.id.cbAgreement;
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.lytOneKey;
      LinearLayout lytOneKey = ViewBindings.findChildViewById(rootView, id);
      if (lytOneKey == null) {
        break missingId;
      }

      id = R.id.lytWechat;
      LinearLayout lytWechat = ViewBindings.findChildViewById(rootView, id);
      if (lytWechat == null) {
        break missingId;
      }

      id = R.id.phoneLyt;
      LinearLayout phoneLyt = ViewBindings.findChildViewById(rootView, id);
      if (phoneLyt == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.verCodeLayout;
      // Looked up as a plain View because only the nested binding built from it is stored.
      View verCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (verCodeLayout == null) {
        break missingId;
      }
      // Lookups inside the verCodeLayout subtree are done by VerCodeLytBinding.bind, not here.
      VerCodeLytBinding binding_verCodeLayout = VerCodeLytBinding.bind(verCodeLayout);

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with ClassCastException.
      return new DialogLoginBinding((LinearLayout) rootView, btnGetCode, cbAgreement, etPhone,
          lytOneKey, lytWechat, phoneLyt, tvAgreement, tvTitle, binding_verCodeLayout);
    }
    // Example: if etPhone is absent, id still holds R.id.etPhone, getResourceName gives its full
    // package:id/etPhone name, and the message ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
