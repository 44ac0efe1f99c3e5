/*
 * Binds the role_tab layout, a LinearLayout root with one ShapeTextView, tvTab. inflate builds the
 * tree and calls bind; bind throws a NullPointerException naming tvTab if the view is absent, and
 * otherwise builds the binding.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

public final class RoleTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeTextView tvTab;

  private RoleTabBinding(@NonNull LinearLayout rootView, @NonNull ShapeTextView tvTab) {
    this.rootView = rootView;
    this.tvTab = tvTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoleTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoleTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach set to false so the inflated root, not the parent, reaches bind; a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.role_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoleTabBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The only lookup, so any failure here names tvTab.
      id = R.id.tvTab;
      ShapeTextView tvTab = ViewBindings.findChildViewById(rootView, id);
      if (tvTab == null) {
        break missingId;
      }

      // The root cast throws a ClassCastException if role_tab's root is not a LinearLayout.
      return new RoleTabBinding((LinearLayout) rootView, tvTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
