/*
 * Binds the delete_history_dialog layout. inflate creates the views, and bind resolves four
 * children by ID, in the order the fields are declared, before building the binding through the
 * private constructor. Both rootView and lytContent refer to the root LinearLayout, so code may
 * use either one to reach the dialog's top container.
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

import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

public final class DeleteHistoryDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeTextView btnCancel;

  @NonNull
  public final ShapeTextView btnConfirmDelete;

  @NonNull
  public final LinearLayout lytContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWarningText;

  /**
   * Private; instances come only from bind, which passes the root twice, once as rootView and once
   * as lytContent.
   */
  private DeleteHistoryDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeTextView btnCancel, @NonNull ShapeTextView btnConfirmDelete,
      @NonNull LinearLayout lytContent, @NonNull TextView tvTitle,
      @NonNull TextView tvWarningText) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirmDelete = btnConfirmDelete;
    this.lytContent = lytContent;
    this.tvTitle = tvTitle;
    this.tvWarningText = tvWarningText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteHistoryDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteHistoryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent. Inflation itself never attaches, so bind
    // receives the root whether or not it is added.
    View root = inflater.inflate(R.layout.delete_history_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteHistoryDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnCancel;
      ShapeTextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirmDelete;
      ShapeTextView btnConfirmDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmDelete == null) {
        break missingId;
      }

      // lytContent is the root itself rather than a child, so no ID is assigned and there is no
      // null check. A root that is not a LinearLayout fails here with ClassCastException.
      LinearLayout lytContent = (LinearLayout) rootView;

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWarningText;
      TextView tvWarningText = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningText == null) {
        break missingId;
      }

      return new DeleteHistoryDialogBinding((LinearLayout) rootView, btnCancel, btnConfirmDelete,
          lytContent, tvTitle, tvWarningText);
    }
    // Reached only through a break, so id names the first lookup that returned null; views after
    // it are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
