/*
 * Binds the video generation tutorial layout, rooted at a FrameLayout, to its app bar, a
 * RecyclerView list and an empty-state container with its text. The two inflate overloads inflate
 * the layout and funnel into bind, which resolves the four child views in order and either builds
 * the binding or throws, naming the first missing id.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityVideoGenerationTutorialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarView appBar;

  /**
   * emptyLayout, rvTutorial and tvEmpty are all required, so the empty-state views must exist in
   * the layout even while the list shows content.
   */
  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final RecyclerView rvTutorial;

  @NonNull
  public final TextView tvEmpty;

  private ActivityVideoGenerationTutorialBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarView appBar, @NonNull LinearLayout emptyLayout,
      @NonNull RecyclerView rvTutorial, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.emptyLayout = emptyLayout;
    this.rvTutorial = rvTutorial;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoGenerationTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is built with only its own layout params and never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoGenerationTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching the root; attaching happens only
    // through addView below, and only when attachToParent is true, which then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_video_generation_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoGenerationTutorialBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.rvTutorial;
      // This class sets no adapter or layout manager on rvTutorial; it only locates the view.
      RecyclerView rvTutorial = ViewBindings.findChildViewById(rootView, id);
      if (rvTutorial == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; another root type throws
      // ClassCastException here.
      return new ActivityVideoGenerationTutorialBinding((FrameLayout) rootView, appBar, emptyLayout,
          rvTutorial, tvEmpty);
    }
    // The message carries the full resource name of the id held at the break, e.g. one ending in
    // id/tvEmpty if only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
