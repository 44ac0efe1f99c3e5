/*
 * Binds item_creation_center_item, a QMUIFrameLayout with a FrameLayout container, an ImageView
 * and a BlurView overlay. Inflation goes through bind, which checks the three ids in order and
 * creates the holder only when each is present; otherwise it throws with the first missing name.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUIFrameLayout;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;

@SuppressWarnings("NullableProblems")
public final class ItemCreationCenterItemBinding implements ViewBinding {
  @NonNull
  private final QMUIFrameLayout rootView;

  /**
   * FrameLayout type, so the view at this id can be a FrameLayout or any subclass of it.
   */
  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final ImageView ivCreationImage;

  /**
   * BlurView from the blurview library; a different class at this id fails with ClassCastException
   * in bind.
   */
  @NonNull
  public final BlurView lytPlayOverlay;

  private ItemCreationCenterItemBinding(@NonNull QMUIFrameLayout rootView,
      @NonNull FrameLayout flVideoContainer, @NonNull ImageView ivCreationImage,
      @NonNull BlurView lytPlayOverlay) {
    this.rootView = rootView;
    this.flVideoContainer = flVideoContainer;
    this.ivCreationImage = ivCreationImage;
    this.lytPlayOverlay = lytPlayOverlay;
  }

  @Override
  @NonNull
  public QMUIFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreationCenterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreationCenterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for LayoutParams; attaching is done separately below when attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_creation_center_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreationCenterItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checked first, so if this view and ivCreationImage are both absent, the message names
      // flVideoContainer.
      id = R.id.flVideoContainer;
      FrameLayout flVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flVideoContainer == null) {
        break missingId;
      }

      id = R.id.ivCreationImage;
      ImageView ivCreationImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCreationImage == null) {
        break missingId;
      }

      id = R.id.lytPlayOverlay;
      BlurView lytPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lytPlayOverlay == null) {
        break missingId;
      }

      // All three views are non-null here; the cast demands a QMUIFrameLayout root.
      return new ItemCreationCenterItemBinding((QMUIFrameLayout) rootView, flVideoContainer,
          ivCreationImage, lytPlayOverlay);
    }
    // Recovers the package:id/entry name of the id that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
