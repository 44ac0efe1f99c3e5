/*
 * Gives typed access to the item_image_preview layout, a FrameLayout root wrapping a single
 * PhotoView. inflate creates the tree and hands it to bind, which either returns a binding holding
 * the PhotoView or throws if it is absent.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;

import gpt.edu.vellavio.cn.R;

public final class ItemImagePreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PhotoView ivPreview;

  private ItemImagePreviewBinding(@NonNull FrameLayout rootView, @NonNull PhotoView ivPreview) {
    this.rootView = rootView;
    this.ivPreview = ivPreview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the result pointing at this layout's root whatever parent is given;
    // attaching happens on the next line only when asked.
    View root = inflater.inflate(R.layout.item_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImagePreviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.ivPreview;
      // The lookup searches the children of rootView, so the PhotoView must sit below the root
      // rather than be the root itself.
      PhotoView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      return new ItemImagePreviewBinding((FrameLayout) rootView, ivPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
