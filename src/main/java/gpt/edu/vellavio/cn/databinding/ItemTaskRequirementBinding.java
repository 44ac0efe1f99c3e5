/*
 * Binds the item_task_requirement layout, a LinearLayout root with an ImageView badge, two nested
 * LinearLayouts and two TextViews, to public final fields. Both inflate overloads inflate the
 * layout and pass the root to bind, which looks up the five children by ID in a fixed order. Only
 * when every lookup is non-null does bind call the private constructor; otherwise it throws a
 * NullPointerException carrying the resource name of the first absent view.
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

public final class ItemTaskRequirementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivReqBadge;

  @NonNull
  public final LinearLayout lytReqContent;

  @NonNull
  public final LinearLayout lytReqType;

  @NonNull
  public final TextView tvReqContent;

  @NonNull
  public final TextView tvReqType;

  /**
   * Private, so bind is the single way to create an instance, and the non-null checks there back
   * the NonNull annotations on the fields.
   */
  private ItemTaskRequirementBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivReqBadge,
      @NonNull LinearLayout lytReqContent, @NonNull LinearLayout lytReqType,
      @NonNull TextView tvReqContent, @NonNull TextView tvReqType) {
    this.rootView = rootView;
    this.ivReqBadge = ivReqBadge;
    this.lytReqContent = lytReqContent;
    this.lytReqType = lytReqType;
    this.tvReqContent = tvReqContent;
    this.tvReqType = tvReqType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskRequirementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskRequirementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the root receives matching layout params; when attachToParent is
    // true it must not be null, since addView is called on it next.
    View root = inflater.inflate(R.layout.item_task_requirement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskRequirementBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // For instance, with ivReqBadge present but lytReqContent absent, the block breaks with id
    // equal to R.id.lytReqContent and the later lookups are skipped.
    missingId: {
      id = R.id.ivReqBadge;
      ImageView ivReqBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivReqBadge == null) {
        break missingId;
      }

      id = R.id.lytReqContent;
      LinearLayout lytReqContent = ViewBindings.findChildViewById(rootView, id);
      if (lytReqContent == null) {
        break missingId;
      }

      id = R.id.lytReqType;
      LinearLayout lytReqType = ViewBindings.findChildViewById(rootView, id);
      if (lytReqType == null) {
        break missingId;
      }

      id = R.id.tvReqContent;
      TextView tvReqContent = ViewBindings.findChildViewById(rootView, id);
      if (tvReqContent == null) {
        break missingId;
      }

      id = R.id.tvReqType;
      TextView tvReqType = ViewBindings.findChildViewById(rootView, id);
      if (tvReqType == null) {
        break missingId;
      }

      return new ItemTaskRequirementBinding((LinearLayout) rootView, ivReqBadge, lytReqContent,
          lytReqType, tvReqContent, tvReqType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
