/*
 * Binds item_file_card, a FrameLayout with two ImageViews and two TextViews. bind finds each of
 * the four ids in turn and creates the holder only when all exist; the first absent id ends the
 * search and is reported by name.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

@SuppressWarnings("NullableProblems")
public final class ItemFileCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * An ImageView, so a Button or any other non-ImageView class at this id would fail the
   * assignment in bind.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final ImageView vIcon;

  private ItemFileCardBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView tvFileName, @NonNull TextView tvStatus, @NonNull ImageView vIcon) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.tvFileName = tvFileName;
    this.tvStatus = tvStatus;
    this.vIcon = vIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached result; without a parent, the root's layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false builds LayoutParams for it. The view joins parent below
    // only when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_file_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // btnClose is checked first and vIcon last, so a layout missing both reports btnClose.
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.vIcon;
      ImageView vIcon = ViewBindings.findChildViewById(rootView, id);
      if (vIcon == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to pass.
      return new ItemFileCardBinding((FrameLayout) rootView, btnClose, tvFileName, tvStatus, vIcon);
    }
    // Gives the missing view's package:id/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
