/*
 * Holds typed references to the five views below the LinearLayout root of the
 * item_alliance_requirement layout. inflate builds the layout without attaching it, adds it to the
 * parent only on request, then hands the root to bind. bind looks up each id in turn and
 * constructs the binding only if all five are found; otherwise the first missing id is reported by
 * resource name in a NullPointerException.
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

public final class ItemAllianceRequirementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lytRequirement;

  @NonNull
  public final TextView tvRequirement;

  @NonNull
  public final TextView tvSectionTitle;

  @NonNull
  public final LinearLayout tvSectionTitleBox;

  @NonNull
  public final ImageView viewDot;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ItemAllianceRequirementBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lytRequirement, @NonNull TextView tvRequirement,
      @NonNull TextView tvSectionTitle, @NonNull LinearLayout tvSectionTitleBox,
      @NonNull ImageView viewDot) {
    this.rootView = rootView;
    this.lytRequirement = lytRequirement;
    this.tvRequirement = tvRequirement;
    this.tvSectionTitle = tvSectionTitle;
    this.tvSectionTitleBox = tvSectionTitleBox;
    this.viewDot = viewDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllianceRequirementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAllianceRequirementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only; attaching is done by addView below, which needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_alliance_requirement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllianceRequirementBinding bind(@NonNull View rootView) {
    // Keeps the id of the latest lookup so the error path can name the view that was absent.
    int id;
    missingId: {
      id = R.id.lytRequirement;
      LinearLayout lytRequirement = ViewBindings.findChildViewById(rootView, id);
      if (lytRequirement == null) {
        break missingId;
      }

      id = R.id.tvRequirement;
      TextView tvRequirement = ViewBindings.findChildViewById(rootView, id);
      if (tvRequirement == null) {
        break missingId;
      }

      id = R.id.tvSectionTitle;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      id = R.id.tvSectionTitleBox;
      LinearLayout tvSectionTitleBox = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitleBox == null) {
        break missingId;
      }

      id = R.id.viewDot;
      ImageView viewDot = ViewBindings.findChildViewById(rootView, id);
      if (viewDot == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if the layout root is not a LinearLayout.
      return new ItemAllianceRequirementBinding((LinearLayout) rootView, lytRequirement,
          tvRequirement, tvSectionTitle, tvSectionTitleBox, viewDot);
    }
    // If, say, tvSectionTitle is absent, id stays R.id.tvSectionTitle here, and tvSectionTitleBox
    // and viewDot are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
