/*
 * Binds the roles_tab layout, a LinearLayout root holding a ShapeTextView, tvTab, and a
 * ViewAnimator, vaLine. inflate creates the tree and passes its root to bind. bind resolves tvTab
 * and then vaLine, throws a NullPointerException naming the first one it cannot find, and builds
 * the binding only when both are present.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

public final class RolesTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeTextView tvTab;

  /**
   * A ViewAnimator shows one child at a time; the binding only holds the reference and does not
   * choose which child is displayed.
   */
  @NonNull
  public final ViewAnimator vaLine;

  private RolesTabBinding(@NonNull LinearLayout rootView, @NonNull ShapeTextView tvTab,
      @NonNull ViewAnimator vaLine) {
    this.rootView = rootView;
    this.tvTab = tvTab;
    this.vaLine = vaLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RolesTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RolesTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so bind receives the inflated root; attaching happens in the next step, and
    // it needs a non-null parent.
    View root = inflater.inflate(R.layout.roles_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RolesTabBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // This id shares its name with the one in role_tab, but the search covers only this root, so
      // the two layouts never resolve each other's view.
      id = R.id.tvTab;
      ShapeTextView tvTab = ViewBindings.findChildViewById(rootView, id);
      if (tvTab == null) {
        break missingId;
      }

      // Checked second: if both views are missing, the error names tvTab, not vaLine.
      id = R.id.vaLine;
      ViewAnimator vaLine = ViewBindings.findChildViewById(rootView, id);
      if (vaLine == null) {
        break missingId;
      }

      return new RolesTabBinding((LinearLayout) rootView, tvTab, vaLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
