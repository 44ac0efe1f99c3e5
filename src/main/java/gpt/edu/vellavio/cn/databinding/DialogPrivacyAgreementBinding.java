/*
 * Binds the dialog_privacy_agreement layout to typed fields. The layout has a LinearLayout root
 * holding a title, content text, an agree button, a disagree label and two language tabs, each
 * with its own indicator and label. Either inflate overload ends in bind, which finds each child
 * once beneath the root and hands the set to the private constructor; afterwards the object just
 * exposes those references. Nothing here sets text or listeners.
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

import com.qmuiteam.qmui.layout.QMUIButton;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import gpt.edu.vellavio.cn.R;

/**
 * Only bind calls the constructor, so a binding never exists with an unfilled field.
 */
public final class DialogPrivacyAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QMUIButton btnAgree;

  @NonNull
  public final QMUILinearLayout indicatorChinese;

  @NonNull
  public final QMUILinearLayout indicatorUyghur;

  @NonNull
  public final LinearLayout tabChinese;

  @NonNull
  public final LinearLayout tabUyghur;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDisagree;

  @NonNull
  public final TextView tvTabChinese;

  @NonNull
  public final TextView tvTabUyghur;

  @NonNull
  public final TextView tvTitle;

  private DialogPrivacyAgreementBinding(@NonNull LinearLayout rootView, @NonNull QMUIButton btnAgree,
      @NonNull QMUILinearLayout indicatorChinese, @NonNull QMUILinearLayout indicatorUyghur,
      @NonNull LinearLayout tabChinese, @NonNull LinearLayout tabUyghur,
      @NonNull TextView tvContent, @NonNull TextView tvDisagree, @NonNull TextView tvTabChinese,
      @NonNull TextView tvTabUyghur, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.indicatorChinese = indicatorChinese;
    this.indicatorUyghur = indicatorUyghur;
    this.tabChinese = tabChinese;
    this.tabUyghur = tabUyghur;
    this.tvContent = tvContent;
    this.tvDisagree = tvDisagree;
    this.tvTabChinese = tvTabChinese;
    this.tvTabUyghur = tvTabUyghur;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so there is no container to build the root's layout params for, and
    // the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the view is added afterwards, and
    // parent must then be non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_privacy_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyAgreementBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // Checks run in this order and stop at the first gap: if both indicatorUyghur and tvContent
      // were absent, the error would name indicatorUyghur.
      id = R.id.btnAgree;
      QMUIButton btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.indicatorChinese;
      QMUILinearLayout indicatorChinese = ViewBindings.findChildViewById(rootView, id);
      if (indicatorChinese == null) {
        break missingId;
      }

      id = R.id.indicatorUyghur;
      QMUILinearLayout indicatorUyghur = ViewBindings.findChildViewById(rootView, id);
      if (indicatorUyghur == null) {
        break missingId;
      }

      id = R.id.tabChinese;
      LinearLayout tabChinese = ViewBindings.findChildViewById(rootView, id);
      if (tabChinese == null) {
        break missingId;
      }

      id = R.id.tabUyghur;
      LinearLayout tabUyghur = ViewBindings.findChildViewById(rootView, id);
      if (tabUyghur == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDisagree;
      TextView tvDisagree = ViewBindings.findChildViewById(rootView, id);
      if (tvDisagree == null) {
        break missingId;
      }

      id = R.id.tvTabChinese;
      TextView tvTabChinese = ViewBindings.findChildViewById(rootView, id);
      if (tvTabChinese == null) {
        break missingId;
      }

      id = R.id.tvTabUyghur;
      TextView tvTabUyghur = ViewBindings.findChildViewById(rootView, id);
      if (tvTabUyghur == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only here, after every child lookup has passed, so a root that is not a
      // LinearLayout shows up as a ClassCastException rather than a missing-view error.
      return new DialogPrivacyAgreementBinding((LinearLayout) rootView, btnAgree, indicatorChinese,
          indicatorUyghur, tabChinese, tabUyghur, tvContent, tvDisagree, tvTabChinese, tvTabUyghur,
          tvTitle);
    }
    // getResourceName gives the id as package:type/entry, so the exception message carries a
    // readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
