/*
 * Binds the task hall screen layout, whose LinearLayout root contains an AppBarView, a
 * NestedScrollView, a RecyclerView and three ShapeTextViews. inflate creates the layout without
 * attaching it, adds it to a parent if asked, then calls bind, which finds all six child views by
 * ID and throws if any is absent. The private constructor only stores what bind found.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityTaskHallBinding implements ViewBinding {
  /**
   * The root returned by getRoot; bind casts the view it is given to LinearLayout, so the layout's
   * root element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final RecyclerView rvCcTasks;

  @NonNull
  public final NestedScrollView scrollTasks;

  @NonNull
  public final ShapeTextView tabCcTaskHot;

  @NonNull
  public final ShapeTextView tabCcTaskNew;

  @NonNull
  public final ShapeTextView tabCcTaskRecommend;

  private ActivityTaskHallBinding(@NonNull LinearLayout rootView, @NonNull AppBarView appBar,
      @NonNull RecyclerView rvCcTasks, @NonNull NestedScrollView scrollTasks,
      @NonNull ShapeTextView tabCcTaskHot, @NonNull ShapeTextView tabCcTaskNew,
      @NonNull ShapeTextView tabCcTaskRecommend) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.rvCcTasks = rvCcTasks;
    this.scrollTasks = scrollTasks;
    this.tabCcTaskHot = tabCcTaskHot;
    this.tabCcTaskNew = tabCcTaskNew;
    this.tabCcTaskRecommend = tabCcTaskRecommend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTaskHallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTaskHallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the root rather than parent; a true attachToParent
    // requires a non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_task_hall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a failed lookup leaves the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityTaskHallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order and stop at the first missing view, so id names that view; for
    // example, if tabCcTaskNew is absent, tabCcTaskRecommend is never looked up and the message
    // names tabCcTaskNew.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.rvCcTasks;
      RecyclerView rvCcTasks = ViewBindings.findChildViewById(rootView, id);
      if (rvCcTasks == null) {
        break missingId;
      }

      id = R.id.scrollTasks;
      NestedScrollView scrollTasks = ViewBindings.findChildViewById(rootView, id);
      if (scrollTasks == null) {
        break missingId;
      }

      id = R.id.tabCcTaskHot;
      ShapeTextView tabCcTaskHot = ViewBindings.findChildViewById(rootView, id);
      if (tabCcTaskHot == null) {
        break missingId;
      }

      id = R.id.tabCcTaskNew;
      ShapeTextView tabCcTaskNew = ViewBindings.findChildViewById(rootView, id);
      if (tabCcTaskNew == null) {
        break missingId;
      }

      id = R.id.tabCcTaskRecommend;
      ShapeTextView tabCcTaskRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tabCcTaskRecommend == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast even when all six children were found.
      return new ActivityTaskHallBinding((LinearLayout) rootView, appBar, rvCcTasks, scrollTasks,
          tabCcTaskHot, tabCcTaskNew, tabCcTaskRecommend);
    }
    // The ID is resolved to its resource name only on this failure path, so a successful bind does
    // no string work.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
