/*
 * Binds the item_task_pay_method layout, a LinearLayout root holding two nested LinearLayouts and
 * two TextViews, to typed fields. The two inflate overloads inflate the layout and delegate to
 * bind. bind looks the four children up by ID and calls the private constructor only when all are
 * present; a missing child makes bind throw rather than return a partial binding.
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

public final class ItemTaskPayMethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lytPayContent;

  @NonNull
  public final LinearLayout lytPayType;

  @NonNull
  public final TextView tvPayContent;

  @NonNull
  public final TextView tvPayType;

  private ItemTaskPayMethodBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lytPayContent, @NonNull LinearLayout lytPayType,
      @NonNull TextView tvPayContent, @NonNull TextView tvPayType) {
    this.rootView = rootView;
    this.lytPayContent = lytPayContent;
    this.lytPayType = lytPayType;
    this.tvPayContent = tvPayContent;
    this.tvPayType = tvPayType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskPayMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskPayMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens separately below, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_task_pay_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskPayMethodBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in declaration order, so if both lytPayType and tvPayType were absent, id would
    // hold R.id.lytPayType when the block breaks, and that is the name reported.
    missingId: {
      id = R.id.lytPayContent;
      LinearLayout lytPayContent = ViewBindings.findChildViewById(rootView, id);
      if (lytPayContent == null) {
        break missingId;
      }

      id = R.id.lytPayType;
      LinearLayout lytPayType = ViewBindings.findChildViewById(rootView, id);
      if (lytPayType == null) {
        break missingId;
      }

      id = R.id.tvPayContent;
      TextView tvPayContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPayContent == null) {
        break missingId;
      }

      id = R.id.tvPayType;
      TextView tvPayType = ViewBindings.findChildViewById(rootView, id);
      if (tvPayType == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout; otherwise a ClassCastException is
      // thrown instead of the missing-view error.
      return new ItemTaskPayMethodBinding((LinearLayout) rootView, lytPayContent, lytPayType,
          tvPayContent, tvPayType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
