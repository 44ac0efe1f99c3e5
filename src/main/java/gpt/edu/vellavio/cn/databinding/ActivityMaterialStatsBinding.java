/*
 * Holds typed references to the views of the activity_material_stats layout, so callers skip
 * repeated id lookups. Both inflate overloads end in bind. bind resolves each required child by
 * id, throws on the first one that is absent, and only then builds the instance through the
 * private constructor. The root must be a LinearLayout, and the fields never change after
 * construction.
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

public final class ActivityMaterialStatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final RecyclerView rvMaterialStatsDay1;

  @NonNull
  public final RecyclerView rvMaterialStatsDay2;

  private ActivityMaterialStatsBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarView appBar, @NonNull RecyclerView rvMaterialStatsDay1,
      @NonNull RecyclerView rvMaterialStatsDay2) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.rvMaterialStatsDay1 = rvMaterialStatsDay1;
    this.rvMaterialStatsDay2 = rvMaterialStatsDay2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaterialStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaterialStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root. With true the
    // inflater would return the parent instead, and bind would search the wrong view. Attaching is
    // done by hand just below.
    View root = inflater.inflate(R.layout.activity_material_stats, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it. The
    // one-argument overload passes null and false, so it never gets here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaterialStatsBinding bind(@NonNull View rootView) {
    // The first view that is missing breaks out with its id for the error message.
    int id;
    // Each step stores its id before the null check, and a failed check skips all later lookups.
    // For example, if only rvMaterialStatsDay2 is absent, the first two checks pass and the
    // message names rvMaterialStatsDay2.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.rvMaterialStatsDay1;
      RecyclerView rvMaterialStatsDay1 = ViewBindings.findChildViewById(rootView, id);
      if (rvMaterialStatsDay1 == null) {
        break missingId;
      }

      id = R.id.rvMaterialStatsDay2;
      RecyclerView rvMaterialStatsDay2 = ViewBindings.findChildViewById(rootView, id);
      if (rvMaterialStatsDay2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root passed in is a LinearLayout.
      return new ActivityMaterialStatsBinding((LinearLayout) rootView, appBar, rvMaterialStatsDay1,
          rvMaterialStatsDay2);
    }
    // getResourceName returns the full package:type/entry name, which is appended to the fixed
    // message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
