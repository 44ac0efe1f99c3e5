/*
 * Wraps the activity_ad_joined_list layout in one object with a typed, non-null field for each of
 * its six required children. Either inflate overload loads the layout and passes its root to bind,
 * which finds every child by ID and hands them to the private constructor. bind can also be called
 * directly on a view that is already inflated. A layout lacking any of the six IDs, or whose root
 * is not a LinearLayout, fails inside bind rather than later when a field is used.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityAdJoinedListBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it as LinearLayout instead of the
   * plain View the interface declares.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final LinearLayout lytAjlEmpty;

  @NonNull
  public final ShapeLinearLayout lytAjlFilter;

  @NonNull
  public final RecyclerView rvAjlList;

  @NonNull
  public final TextView tvAjlFilter;

  @NonNull
  public final TextView tvAjlFilterLabel;

  /**
   * Called only from bind after every lookup has succeeded, so none of the fields can be null.
   */
  private ActivityAdJoinedListBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarView appBar, @NonNull LinearLayout lytAjlEmpty,
      @NonNull ShapeLinearLayout lytAjlFilter, @NonNull RecyclerView rvAjlList,
      @NonNull TextView tvAjlFilter, @NonNull TextView tvAjlFilterLabel) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.lytAjlEmpty = lytAjlEmpty;
    this.lytAjlFilter = lytAjlFilter;
    this.rvAjlList = rvAjlList;
    this.tvAjlFilter = tvAjlFilter;
    this.tvAjlFilterLabel = tvAjlFilterLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdJoinedListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent to take layout params from, and it is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdJoinedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view afterwards keeps root as the layout's own root, not
    // the parent that LayoutInflater returns when attaching. parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ad_joined_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdJoinedListBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.lytAjlEmpty;
      LinearLayout lytAjlEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lytAjlEmpty == null) {
        break missingId;
      }

      id = R.id.lytAjlFilter;
      ShapeLinearLayout lytAjlFilter = ViewBindings.findChildViewById(rootView, id);
      if (lytAjlFilter == null) {
        break missingId;
      }

      id = R.id.rvAjlList;
      RecyclerView rvAjlList = ViewBindings.findChildViewById(rootView, id);
      if (rvAjlList == null) {
        break missingId;
      }

      id = R.id.tvAjlFilter;
      TextView tvAjlFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvAjlFilter == null) {
        break missingId;
      }

      id = R.id.tvAjlFilterLabel;
      TextView tvAjlFilterLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAjlFilterLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a view that is not a LinearLayout.
      return new ActivityAdJoinedListBinding((LinearLayout) rootView, appBar, lytAjlEmpty,
          lytAjlFilter, rvAjlList, tvAjlFilter, tvAjlFilterLabel);
    }
    // id still holds the lookup that failed. If lytAjlFilter is absent, appBar and lytAjlEmpty
    // pass, and id stops at R.id.lytAjlFilter, which getResourceName turns into a name ending in
    // id/lytAjlFilter.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
