/*
 * Binds the dialog_ad_library_select layout. inflate builds the views, and bind resolves three
 * children by ID (a ShapeLinearLayout confirm control, a close ImageView and a RecyclerView) and
 * uses the root LinearLayout for both rootView and lytContent. No adapters or listeners are set
 * here; callers attach them to the returned fields.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

public final class DialogAdLibrarySelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout btnLibraryConfirm;

  @NonNull
  public final ImageView ivLibraryClose;

  /**
   * Same object as the root returned by getRoot.
   */
  @NonNull
  public final LinearLayout lytContent;

  @NonNull
  public final RecyclerView rvAdLibrary;

  private DialogAdLibrarySelectBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeLinearLayout btnLibraryConfirm, @NonNull ImageView ivLibraryClose,
      @NonNull LinearLayout lytContent, @NonNull RecyclerView rvAdLibrary) {
    this.rootView = rootView;
    this.btnLibraryConfirm = btnLibraryConfirm;
    this.ivLibraryClose = ivLibraryClose;
    this.lytContent = lytContent;
    this.rvAdLibrary = rvAdLibrary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdLibrarySelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdLibrarySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached. When attachToParent is true, parent must be non-null,
    // because addView is called on it after inflation.
    View root = inflater.inflate(R.layout.dialog_ad_library_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdLibrarySelectBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnLibraryConfirm;
      ShapeLinearLayout btnLibraryConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnLibraryConfirm == null) {
        break missingId;
      }

      id = R.id.ivLibraryClose;
      ImageView ivLibraryClose = ViewBindings.findChildViewById(rootView, id);
      if (ivLibraryClose == null) {
        break missingId;
      }

      // Taken from the root by cast, not found by ID, so it cannot trigger the missing-view
      // exception, and id still holds R.id.ivLibraryClose at this point.
      LinearLayout lytContent = (LinearLayout) rootView;

      id = R.id.rvAdLibrary;
      RecyclerView rvAdLibrary = ViewBindings.findChildViewById(rootView, id);
      if (rvAdLibrary == null) {
        break missingId;
      }

      return new DialogAdLibrarySelectBinding((LinearLayout) rootView, btnLibraryConfirm,
          ivLibraryClose, lytContent, rvAdLibrary);
    }
    // Reached only by a break; getResourceName turns the failing id into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
