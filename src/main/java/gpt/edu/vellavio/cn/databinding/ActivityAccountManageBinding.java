/*
 * Binds the account management layout to an object with typed final fields for its LinearLayout
 * root and 7 required child views. inflate builds the view tree unattached, adds it to a parent
 * only on request, then passes it to bind. bind checks the ids in declaration order and stops at
 * the first one it cannot find, reporting its resource name in a NullPointerException.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

/**
 * Every field is set once in the private constructor, which only bind calls, after all seven views
 * have been found.
 */
public final class ActivityAccountManageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final LinearLayout itemDeleteAccount;

  @NonNull
  public final LinearLayout itemPhone;

  @NonNull
  public final LinearLayout itemWechat;

  @NonNull
  public final LinearLayout rootContent;

  @NonNull
  public final TextView tvPhoneValue;

  @NonNull
  public final TextView tvWechatValue;

  private ActivityAccountManageBinding(@NonNull LinearLayout rootView, @NonNull AppBarView appBar,
      @NonNull LinearLayout itemDeleteAccount, @NonNull LinearLayout itemPhone,
      @NonNull LinearLayout itemWechat, @NonNull LinearLayout rootContent,
      @NonNull TextView tvPhoneValue, @NonNull TextView tvWechatValue) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.itemDeleteAccount = itemDeleteAccount;
    this.itemPhone = itemPhone;
    this.itemWechat = itemWechat;
    this.rootContent = rootContent;
    this.tvPhoneValue = tvPhoneValue;
    this.tvWechatValue = tvWechatValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the inflater returns the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_account_manage, parent, false);
    if (attachToParent) {
      // Requesting attachment with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountManageBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported.
    int id;
    // The labeled block makes any failed lookup skip straight to the throw below, leaving id set
    // to the view that was not found.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.itemDeleteAccount;
      LinearLayout itemDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (itemDeleteAccount == null) {
        break missingId;
      }

      id = R.id.itemPhone;
      LinearLayout itemPhone = ViewBindings.findChildViewById(rootView, id);
      if (itemPhone == null) {
        break missingId;
      }

      id = R.id.itemWechat;
      LinearLayout itemWechat = ViewBindings.findChildViewById(rootView, id);
      if (itemWechat == null) {
        break missingId;
      }

      id = R.id.rootContent;
      LinearLayout rootContent = ViewBindings.findChildViewById(rootView, id);
      if (rootContent == null) {
        break missingId;
      }

      id = R.id.tvPhoneValue;
      TextView tvPhoneValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneValue == null) {
        break missingId;
      }

      id = R.id.tvWechatValue;
      TextView tvWechatValue = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatValue == null) {
        break missingId;
      }

      // The root cast fails with a ClassCastException if the layout's top element is not a
      // LinearLayout.
      return new ActivityAccountManageBinding((LinearLayout) rootView, appBar, itemDeleteAccount,
          itemPhone, itemWechat, rootContent, tvPhoneValue, tvWechatValue);
    }
    // For example, if tvWechatValue is the only view absent, the six earlier lookups pass and the
    // message names the tvWechatValue id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
