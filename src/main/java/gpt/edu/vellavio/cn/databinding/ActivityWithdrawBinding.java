/*
 * Provides typed access to the activity_withdraw layout: an app bar, a ShapeTextView, an EditText
 * and two TextViews under a LinearLayout root. inflate produces the tree and delegates to bind.
 * bind resolves the five ids in sequence and throws on the first one that is not found, so every
 * returned binding holds non-null views.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityWithdrawBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final ShapeTextView btnWdSubmit;

  @NonNull
  public final EditText etWdAmount;

  @NonNull
  public final TextView tvWdBalance;

  @NonNull
  public final TextView tvWdNotes;

  private ActivityWithdrawBinding(@NonNull LinearLayout rootView, @NonNull AppBarView appBar,
      @NonNull ShapeTextView btnWdSubmit, @NonNull EditText etWdAmount,
      @NonNull TextView tvWdBalance, @NonNull TextView tvWdNotes) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnWdSubmit = btnWdSubmit;
    this.etWdAmount = etWdAmount;
    this.tvWdBalance = tvWdBalance;
    this.tvWdNotes = tvWdNotes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the tree is not attached and the root receives no LayoutParams from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root rather than parent.
    // Attachment is then done explicitly, which requires parent to be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_withdraw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWithdrawBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress. Breaking out leaves the id that failed, for example
    // R.id.etWdAmount if the amount field is absent, and skips every later lookup.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnWdSubmit;
      ShapeTextView btnWdSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnWdSubmit == null) {
        break missingId;
      }

      id = R.id.etWdAmount;
      EditText etWdAmount = ViewBindings.findChildViewById(rootView, id);
      if (etWdAmount == null) {
        break missingId;
      }

      id = R.id.tvWdBalance;
      TextView tvWdBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvWdBalance == null) {
        break missingId;
      }

      id = R.id.tvWdNotes;
      TextView tvWdNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvWdNotes == null) {
        break missingId;
      }

      // All five views were found. The cast requires the root to be a LinearLayout, or
      // ClassCastException is thrown.
      return new ActivityWithdrawBinding((LinearLayout) rootView, appBar, btnWdSubmit, etWdAmount,
          tvWdBalance, tvWdNotes);
    }
    // The resource name, not the raw int, goes into the NullPointerException message so the absent
    // view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
