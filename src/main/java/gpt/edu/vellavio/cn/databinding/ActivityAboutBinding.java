/*
 * Wraps the about screen's inflated layout in an object that exposes its root and 11 required
 * child views as typed final fields. The inflate overloads build the view tree without attaching
 * it, add it to the parent by hand if asked, and hand the root to bind. bind looks up each child
 * id in a fixed order and returns a binding only if all of them are found. Otherwise it throws a
 * NullPointerException naming the first missing id. The root must be a LinearLayout, or the final
 * cast fails.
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
 * Instances come only from bind, which constructs one only after every lookup has succeeded, so no
 * field is ever null.
 */
public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final TextView companyTv;

  @NonNull
  public final TextView icpTv;

  @NonNull
  public final LinearLayout itemAppPermission;

  @NonNull
  public final LinearLayout itemModelPermission;

  @NonNull
  public final LinearLayout itemPrivacyPolicy;

  @NonNull
  public final LinearLayout itemThirdPartyShare;

  @NonNull
  public final LinearLayout itemUserAgreement;

  @NonNull
  public final LinearLayout itemVipAgreement;

  @NonNull
  public final LinearLayout rootContent;

  @NonNull
  public final TextView tvVersion;

  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull AppBarView appBar,
      @NonNull TextView companyTv, @NonNull TextView icpTv, @NonNull LinearLayout itemAppPermission,
      @NonNull LinearLayout itemModelPermission, @NonNull LinearLayout itemPrivacyPolicy,
      @NonNull LinearLayout itemThirdPartyShare, @NonNull LinearLayout itemUserAgreement,
      @NonNull LinearLayout itemVipAgreement, @NonNull LinearLayout rootContent,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.companyTv = companyTv;
    this.icpTv = icpTv;
    this.itemAppPermission = itemAppPermission;
    this.itemModelPermission = itemModelPermission;
    this.itemPrivacyPolicy = itemPrivacyPolicy;
    this.itemThirdPartyShare = itemThirdPartyShare;
    this.itemUserAgreement = itemUserAgreement;
    this.itemVipAgreement = itemVipAgreement;
    this.rootContent = rootContent;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the inflated layout itself, not the parent, even when inflate attached it to one.
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root is not attached, and no parent layout params are
    // applied to it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating always with attachToParent false makes the call return the layout's own root;
    // passing true would return the parent instead. Attachment is then done separately below.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this line throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported.
    int id;
    // Any break jumps past the return to the error path, so only a run in which every lookup
    // succeeds produces a binding.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.companyTv;
      TextView companyTv = ViewBindings.findChildViewById(rootView, id);
      if (companyTv == null) {
        break missingId;
      }

      id = R.id.icpTv;
      TextView icpTv = ViewBindings.findChildViewById(rootView, id);
      if (icpTv == null) {
        break missingId;
      }

      id = R.id.itemAppPermission;
      LinearLayout itemAppPermission = ViewBindings.findChildViewById(rootView, id);
      if (itemAppPermission == null) {
        break missingId;
      }

      id = R.id.itemModelPermission;
      LinearLayout itemModelPermission = ViewBindings.findChildViewById(rootView, id);
      if (itemModelPermission == null) {
        break missingId;
      }

      id = R.id.itemPrivacyPolicy;
      LinearLayout itemPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (itemPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.itemThirdPartyShare;
      LinearLayout itemThirdPartyShare = ViewBindings.findChildViewById(rootView, id);
      if (itemThirdPartyShare == null) {
        break missingId;
      }

      id = R.id.itemUserAgreement;
      LinearLayout itemUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (itemUserAgreement == null) {
        break missingId;
      }

      id = R.id.itemVipAgreement;
      LinearLayout itemVipAgreement = ViewBindings.findChildViewById(rootView, id);
      if (itemVipAgreement == null) {
        break missingId;
      }

      id = R.id.rootContent;
      LinearLayout rootContent = ViewBindings.findChildViewById(rootView, id);
      if (rootContent == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // If the layout's root is not a LinearLayout, this cast throws a ClassCastException.
      return new ActivityAboutBinding((LinearLayout) rootView, appBar, companyTv, icpTv,
          itemAppPermission, itemModelPermission, itemPrivacyPolicy, itemThirdPartyShare,
          itemUserAgreement, itemVipAgreement, rootContent, tvVersion);
    }
    // id still holds the lookup that failed. For example, if icpTv is absent, the message ends
    // with a name such as "gpt.edu.vellavio.cn:id/icpTv".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
