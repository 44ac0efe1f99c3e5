/*
 * Gives typed access to the two child views of the activity_creator_level layout: a LinearLayout
 * root holding an AppBarView and a RecyclerView. Both inflate overloads end in bind, which finds
 * each child by id and builds the object only when both exist, throwing if either is absent.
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

public final class ActivityCreatorLevelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final RecyclerView rvLevels;

  private ActivityCreatorLevelBinding(@NonNull LinearLayout rootView, @NonNull AppBarView appBar,
      @NonNull RecyclerView rvLevels) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.rvLevels = rvLevels;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreatorLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreatorLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps root as the layout's own view, which bind
    // then casts to LinearLayout.
    View root = inflater.inflate(R.layout.activity_creator_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreatorLevelBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // After a break, id still holds the id of the view that was not found, for example
    // R.id.rvLevels when only the app bar exists, and that id becomes the resource name in the
    // exception.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.rvLevels;
      RecyclerView rvLevels = ViewBindings.findChildViewById(rootView, id);
      if (rvLevels == null) {
        break missingId;
      }

      return new ActivityCreatorLevelBinding((LinearLayout) rootView, appBar, rvLevels);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
