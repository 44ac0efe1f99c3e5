/*
 * Binds the app_bar_lyt layout, a RelativeLayout holding two TextViews and two ImageViews, to
 * typed fields. Callers either inflate the resource or hand an existing root to bind. bind checks
 * the four ids in order and throws on the first one that is not found. A returned binding
 * therefore always has all four views.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

public final class AppBarLytBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView barTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView tvRight;

  private AppBarLytBinding(@NonNull RelativeLayout rootView, @NonNull TextView barTitle,
      @NonNull ImageView ivBack, @NonNull ImageView ivRight, @NonNull TextView tvRight) {
    this.rootView = rootView;
    this.barTitle = barTitle;
    this.ivBack = ivBack;
    this.ivRight = ivRight;
    this.tvRight = tvRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarLytBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the tree is left detached, and the root gets no LayoutParams derived from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarLytBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself, which bind needs as its
    // argument. parent, if given, still provides LayoutParams. If attachToParent is true, parent
    // must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.app_bar_lyt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarLytBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump to the shared error path. id holds the failing
    // id, for example R.id.ivRight when the right image is absent.
    missingId: {
      id = R.id.barTitle;
      TextView barTitle = ViewBindings.findChildViewById(rootView, id);
      if (barTitle == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivRight;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.tvRight;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      // Only reached once all four lookups succeed. The root must be a RelativeLayout, otherwise
      // the cast throws ClassCastException.
      return new AppBarLytBinding((RelativeLayout) rootView, barTitle, ivBack, ivRight, tvRight);
    }
    // Looks up the readable resource name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
