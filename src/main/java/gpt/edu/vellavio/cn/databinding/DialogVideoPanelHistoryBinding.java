/*
 * Binds the dialog_video_panel_history layout to its ShapeLinearLayout root and three required
 * children: an ImageView, a RecyclerView and a TextView. Both inflate overloads end in bind, which
 * finds each child by ID in that order and throws a NullPointerException naming the first missing
 * one, so a binding never holds a null view.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

public final class DialogVideoPanelHistoryBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvSaved;

  @NonNull
  public final TextView tvEmpty;

  private DialogVideoPanelHistoryBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ImageView ivClose, @NonNull RecyclerView rvSaved, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rvSaved = rvSaved;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoPanelHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoPanelHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout parameters; attaching happens below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_video_panel_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoPanelHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id always holds the ID just searched for, so after a break it names the missing view; for
      // example, an absent tvEmpty with the other two present leaves id as R.id.tvEmpty.
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rvSaved;
      RecyclerView rvSaved = ViewBindings.findChildViewById(rootView, id);
      if (rvSaved == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // If every child is found but the root is not a ShapeLinearLayout, this cast throws
      // ClassCastException instead of reaching the NullPointerException below.
      return new DialogVideoPanelHistoryBinding((ShapeLinearLayout) rootView, ivClose, rvSaved,
          tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
