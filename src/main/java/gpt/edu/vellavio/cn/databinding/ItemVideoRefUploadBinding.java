/*
 * Binds the item_video_ref_upload layout, whose LinearLayout root also serves as the
 * btnVideoImageUpload field. inflate builds the views and hands the root to bind, which looks up
 * the two remaining children by id and constructs the binding; getRoot and btnVideoImageUpload
 * return the same object.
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

import gpt.edu.vellavio.cn.R;

public final class ItemVideoRefUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same view as rootView; bind assigns the root here rather than looking up an id.
   */
  @NonNull
  public final LinearLayout btnVideoImageUpload;

  @NonNull
  public final TextView tvVideoUploadLabel;

  @NonNull
  public final LinearLayout videoBox;

  private ItemVideoRefUploadBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnVideoImageUpload, @NonNull TextView tvVideoUploadLabel,
      @NonNull LinearLayout videoBox) {
    this.rootView = rootView;
    this.btnVideoImageUpload = btnVideoImageUpload;
    this.tvVideoUploadLabel = tvVideoUploadLabel;
    this.videoBox = videoBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoRefUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoRefUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not the parent; the parent
    // only shapes layout params.
    View root = inflater.inflate(R.layout.item_video_ref_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoRefUploadBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Taking the root directly means this view can never be reported missing; the cast throws
      // ClassCastException before any lookup if rootView is not a LinearLayout.
      LinearLayout btnVideoImageUpload = (LinearLayout) rootView;

      id = R.id.tvVideoUploadLabel;
      TextView tvVideoUploadLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoUploadLabel == null) {
        break missingId;
      }

      // Reached only when tvVideoUploadLabel exists; if this lookup fails, the message names
      // videoBox.
      id = R.id.videoBox;
      LinearLayout videoBox = ViewBindings.findChildViewById(rootView, id);
      if (videoBox == null) {
        break missingId;
      }

      return new ItemVideoRefUploadBinding((LinearLayout) rootView, btnVideoImageUpload,
          tvVideoUploadLabel, videoBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
