/*
 * Gives typed access to the eight child views of the activity_delete_account layout under a
 * LinearLayout root. inflate builds the view tree and hands its root to bind. bind resolves the
 * children in a fixed order, appBar first and tvTitle last, and constructs the binding only when
 * all eight exist. Otherwise it throws a NullPointerException naming the first missing id, so a
 * partly bound object never exists.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityDeleteAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  /**
   * Declared as a plain TextView, so the lookup's cast also accepts any TextView subclass, such as
   * a Button carrying this id in the layout.
   */
  @NonNull
  public final TextView btnNextStep;

  /**
   * Only a reference to the image view is kept; no checked state lives here, so any toggling, and
   * the image it shows, is handled by the owning screen.
   */
  @NonNull
  public final ImageView ivCheckbox;

  @NonNull
  public final LinearLayout layoutAgree;

  @NonNull
  public final TextView tvAgreeText;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reachable only through bind, which passes every argument non-null; the constructor stores
   * references without further checks.
   */
  private ActivityDeleteAccountBinding(@NonNull LinearLayout rootView, @NonNull AppBarView appBar,
      @NonNull TextView btnNextStep, @NonNull ImageView ivCheckbox,
      @NonNull LinearLayout layoutAgree, @NonNull TextView tvAgreeText, @NonNull TextView tvContent,
      @NonNull TextView tvDate, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnNextStep = btnNextStep;
    this.ivCheckbox = ivCheckbox;
    this.layoutAgree = layoutAgree;
    this.tvAgreeText = tvAgreeText;
    this.tvContent = tvContent;
    this.tvDate = tvDate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attach is false, this returns the inflated root rather than parent, and the explicit
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeleteAccountBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnNextStep;
      TextView btnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep == null) {
        break missingId;
      }

      // Lookups run in this order, so when several views are absent the exception names the
      // earliest one; for example, ivCheckbox is reported before tvTitle.
      id = R.id.ivCheckbox;
      ImageView ivCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckbox == null) {
        break missingId;
      }

      id = R.id.layoutAgree;
      LinearLayout layoutAgree = ViewBindings.findChildViewById(rootView, id);
      if (layoutAgree == null) {
        break missingId;
      }

      id = R.id.tvAgreeText;
      TextView tvAgreeText = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreeText == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout throws ClassCastException if the layout root is another
      // class, even when all children were found.
      return new ActivityDeleteAccountBinding((LinearLayout) rootView, appBar, btnNextStep,
          ivCheckbox, layoutAgree, tvAgreeText, tvContent, tvDate, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
