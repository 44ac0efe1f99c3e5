/*
 * Binds the dialog_confirm_center layout, whose root is a ShapeLinearLayout rather than a plain
 * LinearLayout. The inflate overloads build the tree and delegate to bind. bind resolves the
 * cancel and confirm ShapeTextViews and the message and title text views by id, failing on the
 * first one not found.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

public final class DialogConfirmCenterBinding implements ViewBinding {
  /**
   * Typed as ShapeLinearLayout, and getRoot narrows its return type to match, so callers reach
   * shape-specific methods without a cast.
   */
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final ShapeTextView btnCancel;

  @NonNull
  public final ShapeTextView btnConfirm;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private DialogConfirmCenterBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ShapeTextView btnCancel, @NonNull ShapeTextView btnConfirm,
      @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the root itself is returned, and the parent only contributes
    // layout params. attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.dialog_confirm_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return DialogConfirmCenterBinding.bind(root);
  }

  @NonNull
  public static DialogConfirmCenterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the lookup in progress, so a break leaves it naming the failed view. For example,
    // an absent tvMessage stops the sequence before tvTitle and the message names tvMessage.
    missingId: {
      id = R.id.btnCancel;
      ShapeTextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      ShapeTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to ShapeLinearLayout throws ClassCastException if the layout root is a plain
      // LinearLayout or any other view type. It runs only after all four lookups succeeded.
      return new DialogConfirmCenterBinding((ShapeLinearLayout) rootView, btnCancel, btnConfirm,
          tvMessage, tvTitle);
    }
    // Resolves the remembered id to its full resource name for the message. An id these resources
    // do not know throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
