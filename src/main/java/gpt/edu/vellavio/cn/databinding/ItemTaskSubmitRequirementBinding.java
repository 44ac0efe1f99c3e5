/*
 * Binds the item_task_submit_requirement layout, a LinearLayout root with two TextViews, to typed
 * fields. Both inflate overloads finish in bind, which looks up the two children by ID and builds
 * the binding only when both are present, so neither public field is ever null.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

public final class ItemTaskSubmitRequirementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvReqScore;

  @NonNull
  public final TextView tvReqText;

  private ItemTaskSubmitRequirementBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvReqScore, @NonNull TextView tvReqText) {
    this.rootView = rootView;
    this.tvReqScore = tvReqScore;
    this.tvReqText = tvReqText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskSubmitRequirementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskSubmitRequirementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent with attach false lets the inflater apply the parent's layout params while
    // attaching stays under attachToParent's control; a null parent therefore requires
    // attachToParent to be false.
    View root = inflater.inflate(R.layout.item_task_submit_requirement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskSubmitRequirementBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.tvReqScore;
      TextView tvReqScore = ViewBindings.findChildViewById(rootView, id);
      if (tvReqScore == null) {
        break missingId;
      }

      id = R.id.tvReqText;
      TextView tvReqText = ViewBindings.findChildViewById(rootView, id);
      if (tvReqText == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ItemTaskSubmitRequirementBinding((LinearLayout) rootView, tvReqScore, tvReqText);
    }
    // id names whichever of the two lookups failed first; tvReqScore is checked before tvReqText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
