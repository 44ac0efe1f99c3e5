/*
 * Binds the activity_stats layout. inflate creates the tree and hands its root to bind, which
 * looks up appBar, lytStatMonths and scrollStats beneath the root in that order. If one is
 * missing, bind throws a NullPointerException naming the first missing id. The private constructor
 * is reached only after all three are found.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityStatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final LinearLayout lytStatMonths;

  /**
   * A NestedScrollView from AndroidX core, so the layout element must be that class or a subclass
   * for the cast in bind to succeed.
   */
  @NonNull
  public final NestedScrollView scrollStats;

  private ActivityStatsBinding(@NonNull LinearLayout rootView, @NonNull AppBarView appBar,
      @NonNull LinearLayout lytStatMonths, @NonNull NestedScrollView scrollStats) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.lytStatMonths = lytStatMonths;
    this.scrollStats = scrollStats;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStatsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.lytStatMonths;
      LinearLayout lytStatMonths = ViewBindings.findChildViewById(rootView, id);
      if (lytStatMonths == null) {
        break missingId;
      }

      id = R.id.scrollStats;
      // Only descendants of the root are searched, so this id must not be on the root itself.
      NestedScrollView scrollStats = ViewBindings.findChildViewById(rootView, id);
      if (scrollStats == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view is not a LinearLayout.
      return new ActivityStatsBinding((LinearLayout) rootView, appBar, lytStatMonths, scrollStats);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
