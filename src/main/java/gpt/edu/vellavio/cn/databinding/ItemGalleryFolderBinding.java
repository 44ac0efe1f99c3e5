/*
 * Binds item_gallery_folder, a LinearLayout with an ImageView, a QMUIRadiusImageView and a
 * TextView. Both inflate paths end in bind, which resolves the three ids in order and constructs
 * the holder only when none is missing, so its public fields are never null.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import gpt.edu.vellavio.cn.R;

/**
 * 相册文件夹卡片
 */
@SuppressWarnings("NullableProblems")
public final class ItemGalleryFolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFolderChecked;

  /**
   * Typed as QMUIRadiusImageView; a plain ImageView at this id would fail the assignment in bind
   * with ClassCastException.
   */
  @NonNull
  public final QMUIRadiusImageView ivFolderCover;

  @NonNull
  public final TextView tvFolderName;

  private ItemGalleryFolderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFolderChecked, @NonNull QMUIRadiusImageView ivFolderCover,
      @NonNull TextView tvFolderName) {
    this.rootView = rootView;
    this.ivFolderChecked = ivFolderChecked;
    this.ivFolderCover = ivFolderCover;
    this.tvFolderName = tvFolderName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the view is returned detached and its root layout_ attributes go unused.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent shapes the LayoutParams; adding happens below only on request, and then parent must
    // be non-null.
    View root = inflater.inflate(R.layout.item_gallery_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryFolderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checked in field order, so with both ivFolderChecked and tvFolderName absent, the message
      // names ivFolderChecked.
      id = R.id.ivFolderChecked;
      ImageView ivFolderChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivFolderChecked == null) {
        break missingId;
      }

      id = R.id.ivFolderCover;
      QMUIRadiusImageView ivFolderCover = ViewBindings.findChildViewById(rootView, id);
      if (ivFolderCover == null) {
        break missingId;
      }

      id = R.id.tvFolderName;
      TextView tvFolderName = ViewBindings.findChildViewById(rootView, id);
      if (tvFolderName == null) {
        break missingId;
      }

      // The root has to be a LinearLayout for this cast to pass.
      return new ItemGalleryFolderBinding((LinearLayout) rootView, ivFolderChecked, ivFolderCover,
          tvFolderName);
    }
    // Resolves the failing id to its package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
