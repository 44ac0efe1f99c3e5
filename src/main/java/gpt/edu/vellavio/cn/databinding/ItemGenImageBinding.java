/*
 * Holds typed references to the views of the item_gen_image layout, a FrameLayout root with one
 * QMUIRadiusImageView and two BlurViews. Both inflate methods build the view tree and pass it to
 * bind. bind looks up every required view by id and builds the object only when all three are
 * found, throwing otherwise.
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

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;

public final class ItemGenImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final QMUIRadiusImageView ivGenImage;

  @NonNull
  public final BlurView ivGenViewMore;

  @NonNull
  public final BlurView videoGenerationBox;

  private ItemGenImageBinding(@NonNull FrameLayout rootView, @NonNull QMUIRadiusImageView ivGenImage,
      @NonNull BlurView ivGenViewMore, @NonNull BlurView videoGenerationBox) {
    this.rootView = rootView;
    this.ivGenImage = ivGenImage;
    this.ivGenViewMore = ivGenViewMore;
    this.videoGenerationBox = videoGenerationBox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGenImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGenImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes this call return this layout's root, not the
    // parent, so bind receives the right view; the parent, if given, still supplies fitting layout
    // params.
    View root = inflater.inflate(R.layout.item_gen_image, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGenImageBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.ivGenImage;
      QMUIRadiusImageView ivGenImage = ViewBindings.findChildViewById(rootView, id);
      if (ivGenImage == null) {
        break missingId;
      }

      id = R.id.ivGenViewMore;
      BlurView ivGenViewMore = ViewBindings.findChildViewById(rootView, id);
      if (ivGenViewMore == null) {
        break missingId;
      }

      id = R.id.video_generationBox;
      BlurView videoGenerationBox = ViewBindings.findChildViewById(rootView, id);
      if (videoGenerationBox == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ItemGenImageBinding((FrameLayout) rootView, ivGenImage, ivGenViewMore,
          videoGenerationBox);
    }
    // getResourceName gives the id's full resource name, so the message names the missing view as
    // it is written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
