/*
 * Binds the item_video_panel_saved layout to typed fields. inflate turns the layout into views and
 * hands the root to bind, which looks up eight required children by id and passes them with the
 * root to the private constructor. Callers then reach each view through a final field instead of
 * their own lookups, and getRoot returns the ShapeLinearLayout root. An instance exists only when
 * every required view was found; otherwise bind throws.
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
import com.hjq.shape.view.ShapeImageView;

import gpt.edu.vellavio.cn.R;

public final class ItemVideoPanelSavedBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout gradientBox;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ShapeImageView ivSend;

  @NonNull
  public final RecyclerView rvMedia;

  @NonNull
  public final TextView tvGenerateLabel;

  @NonNull
  public final TextView tvParams;

  @NonNull
  public final TextView tvPrompt;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so bind is the only way to build one, and every argument has already passed its null
   * check there.
   */
  private ItemVideoPanelSavedBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ShapeLinearLayout gradientBox, @NonNull ImageView ivDelete,
      @NonNull ShapeImageView ivSend, @NonNull RecyclerView rvMedia,
      @NonNull TextView tvGenerateLabel, @NonNull TextView tvParams, @NonNull TextView tvPrompt,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.gradientBox = gradientBox;
    this.ivDelete = ivDelete;
    this.ivSend = ivSend;
    this.rvMedia = rvMedia;
    this.tvGenerateLabel = tvGenerateLabel;
    this.tvParams = tvParams;
    this.tvPrompt = tvPrompt;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater cannot build layout params for the root, so the root's layout_
   * attributes from the XML are not applied.
   */
  @NonNull
  public static ItemVideoPanelSavedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoPanelSavedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching: the parent still supplies layout params, and
    // inflate returns the layout root instead of the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.item_video_panel_saved, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoPanelSavedBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is then reported.
    int id;
    // Checks run in this order and stop at the first miss, so only one id is reported: with
    // tvParams and tvTime both absent, the message names tvParams.
    missingId: {
      id = R.id.gradientBox;
      ShapeLinearLayout gradientBox = ViewBindings.findChildViewById(rootView, id);
      if (gradientBox == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ShapeImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.rvMedia;
      RecyclerView rvMedia = ViewBindings.findChildViewById(rootView, id);
      if (rvMedia == null) {
        break missingId;
      }

      id = R.id.tvGenerateLabel;
      TextView tvGenerateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGenerateLabel == null) {
        break missingId;
      }

      id = R.id.tvParams;
      TextView tvParams = ViewBindings.findChildViewById(rootView, id);
      if (tvParams == null) {
        break missingId;
      }

      id = R.id.tvPrompt;
      TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new ItemVideoPanelSavedBinding((ShapeLinearLayout) rootView, gradientBox, ivDelete,
          ivSend, rvMedia, tvGenerateLabel, tvParams, tvPrompt, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
