/*
 * Binds the activity_review_list layout to typed fields. inflate builds the view tree and passes
 * its root to bind, which searches beneath that root for appBar, lytReviewEmpty and rvReviews in
 * that order. If any of the three is missing, bind throws a NullPointerException that names it, so
 * an instance exists only when all three views are present.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityReviewListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final LinearLayout lytReviewEmpty;

  @NonNull
  public final RecyclerView rvReviews;

  /**
   * Private, so bind is the only way to get an instance, and bind checks every view for null
   * before calling it.
   */
  private ActivityReviewListBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarView appBar, @NonNull LinearLayout lytReviewEmpty,
      @NonNull RecyclerView rvReviews) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.lytReviewEmpty = lytReviewEmpty;
    this.rvReviews = rvReviews;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReviewListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReviewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater build layout params for the root, but attaching is done by hand
    // below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_review_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReviewListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups stop at the first missing view, so when several are absent only the earliest in this
    // order is named.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.lytReviewEmpty;
      LinearLayout lytReviewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lytReviewEmpty == null) {
        break missingId;
      }

      id = R.id.rvReviews;
      RecyclerView rvReviews = ViewBindings.findChildViewById(rootView, id);
      if (rvReviews == null) {
        break missingId;
      }

      // The cast runs only after all three views were found, and it throws ClassCastException if
      // the root is not a LinearLayout.
      return new ActivityReviewListBinding((LinearLayout) rootView, appBar, lytReviewEmpty,
          rvReviews);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
