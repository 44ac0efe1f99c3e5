/*
 * Exposes the six required views of the activity_creation_list layout as final fields: a
 * LinearLayout root holding an AppBarView, a ShapeLinearLayout, a LinearLayout, a RecyclerView and
 * two ShapeTextViews. Inflating goes through bind, which checks each ID in turn and calls the
 * private constructor only when all six are present. If any is missing, it throws a
 * NullPointerException naming that ID.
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

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityCreationListBinding implements ViewBinding {
  /**
   * Returned by getRoot as LinearLayout, so callers need no cast to use the root's layout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final ShapeLinearLayout lytCreationCard;

  @NonNull
  public final LinearLayout lytCreationListEmpty;

  @NonNull
  public final RecyclerView rvCreations;

  @NonNull
  public final ShapeTextView tabCreationHot;

  @NonNull
  public final ShapeTextView tabCreationNew;

  private ActivityCreationListBinding(@NonNull LinearLayout rootView, @NonNull AppBarView appBar,
      @NonNull ShapeLinearLayout lytCreationCard, @NonNull LinearLayout lytCreationListEmpty,
      @NonNull RecyclerView rvCreations, @NonNull ShapeTextView tabCreationHot,
      @NonNull ShapeTextView tabCreationNew) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.lytCreationCard = lytCreationCard;
    this.lytCreationListEmpty = lytCreationListEmpty;
    this.rvCreations = rvCreations;
    this.tabCreationHot = tabCreationHot;
    this.tabCreationNew = tabCreationNew;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreationListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the tree is returned detached and has no parent to derive
    // layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so the binding always wraps the inflated root.
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.activity_creation_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreationListBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // The search stops at the first null. id records which lookup that was, and the code after the
    // block reads it.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.lytCreationCard;
      ShapeLinearLayout lytCreationCard = ViewBindings.findChildViewById(rootView, id);
      if (lytCreationCard == null) {
        break missingId;
      }

      id = R.id.lytCreationListEmpty;
      LinearLayout lytCreationListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lytCreationListEmpty == null) {
        break missingId;
      }

      id = R.id.rvCreations;
      RecyclerView rvCreations = ViewBindings.findChildViewById(rootView, id);
      if (rvCreations == null) {
        break missingId;
      }

      id = R.id.tabCreationHot;
      ShapeTextView tabCreationHot = ViewBindings.findChildViewById(rootView, id);
      if (tabCreationHot == null) {
        break missingId;
      }

      id = R.id.tabCreationNew;
      ShapeTextView tabCreationNew = ViewBindings.findChildViewById(rootView, id);
      if (tabCreationNew == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout, otherwise it throws
      // ClassCastException.
      return new ActivityCreationListBinding((LinearLayout) rootView, appBar, lytCreationCard,
          lytCreationListEmpty, rvCreations, tabCreationHot, tabCreationNew);
    }
    // For example, if tabCreationHot is missing, the four earlier lookups pass and the message
    // ends in id/tabCreationHot. tabCreationNew is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
