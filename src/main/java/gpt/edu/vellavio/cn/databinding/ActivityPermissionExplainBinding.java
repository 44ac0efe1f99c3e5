/*
 * Binds the four required views of the activity_permission_explain layout, whose root is a
 * FrameLayout, to public final fields. inflate inflates the layout, optionally adds it to a
 * parent, and passes the root to bind. bind resolves the views by id in a fixed order and
 * constructs the binding only if none is missing. If one is missing, it throws a
 * NullPointerException naming that view.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

public final class ActivityPermissionExplainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeTextView btnGrantManually;

  @NonNull
  public final LinearLayout permissionCard;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * tvDesc and tvTitle are both TextView, so swapping them would compile. The constructor call in
   * bind must keep this order.
   */
  private ActivityPermissionExplainBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeTextView btnGrantManually, @NonNull LinearLayout permissionCard,
      @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnGrantManually = btnGrantManually;
    this.permissionCard = permissionCard;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionExplainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionExplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that the layout root, not the parent, is returned to
    // bind.
    View root = inflater.inflate(R.layout.activity_permission_explain, parent, false);
    // A true attachToParent with a null parent throws here, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionExplainBinding bind(@NonNull View rootView) {
    // The first view that is missing breaks out with its id for the error message.
    int id;
    // Lookups stop at the first failure. For example, if permissionCard is absent,
    // btnGrantManually is found, id stays R.id.permissionCard, and tvDesc and tvTitle are never
    // looked up.
    missingId: {
      id = R.id.btnGrantManually;
      ShapeTextView btnGrantManually = ViewBindings.findChildViewById(rootView, id);
      if (btnGrantManually == null) {
        break missingId;
      }

      id = R.id.permissionCard;
      LinearLayout permissionCard = ViewBindings.findChildViewById(rootView, id);
      if (permissionCard == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ActivityPermissionExplainBinding((FrameLayout) rootView, btnGrantManually,
          permissionCard, tvDesc, tvTitle);
    }
    // The stored id is expanded to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
