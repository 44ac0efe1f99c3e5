/*
 * Binds the video_input_item layout, whose FrameLayout root holds a close ImageView, three
 * TextViews, two RecyclerViews and a LinearLayout. inflate feeds the inflated root to bind, which
 * finds eight children by id and then reuses the root itself as videoInputController. The same
 * FrameLayout is reachable through both getRoot and videoInputController, so changes made through
 * either reference act on one view.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

public final class VideoInputItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView creditsCostHintTxt;

  @NonNull
  public final RecyclerView rvVideoParams;

  @NonNull
  public final RecyclerView rvVideoRefImages;

  @NonNull
  public final TextView tvCredits;

  @NonNull
  public final TextView tvImageTab;

  @NonNull
  public final TextView tvVideoTab;

  @NonNull
  public final LinearLayout videoInputContent;

  /**
   * Holds the same object as rootView, not a separate child.
   */
  @NonNull
  public final FrameLayout videoInputController;

  private VideoInputItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeIv,
      @NonNull TextView creditsCostHintTxt, @NonNull RecyclerView rvVideoParams,
      @NonNull RecyclerView rvVideoRefImages, @NonNull TextView tvCredits,
      @NonNull TextView tvImageTab, @NonNull TextView tvVideoTab,
      @NonNull LinearLayout videoInputContent, @NonNull FrameLayout videoInputController) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.creditsCostHintTxt = creditsCostHintTxt;
    this.rvVideoParams = rvVideoParams;
    this.rvVideoRefImages = rvVideoRefImages;
    this.tvCredits = tvCredits;
    this.tvImageTab = tvImageTab;
    this.tvVideoTab = tvVideoTab;
    this.videoInputContent = videoInputContent;
    this.videoInputController = videoInputController;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoInputItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates an item with no parent and no container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoInputItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_input_item, parent, false);
    // A true attachToParent needs a non-null parent; with a null parent this call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoInputItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // Each id is recorded before its lookup. A missing closeIv reports closeIv, and a present
      // closeIv with a missing rvVideoParams reports rvVideoParams.
      id = R.id.closeIv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.creditsCostHintTxt;
      TextView creditsCostHintTxt = ViewBindings.findChildViewById(rootView, id);
      if (creditsCostHintTxt == null) {
        break missingId;
      }

      id = R.id.rvVideoParams;
      RecyclerView rvVideoParams = ViewBindings.findChildViewById(rootView, id);
      if (rvVideoParams == null) {
        break missingId;
      }

      id = R.id.rvVideoRefImages;
      RecyclerView rvVideoRefImages = ViewBindings.findChildViewById(rootView, id);
      if (rvVideoRefImages == null) {
        break missingId;
      }

      id = R.id.tvCredits;
      TextView tvCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvCredits == null) {
        break missingId;
      }

      id = R.id.tvImageTab;
      TextView tvImageTab = ViewBindings.findChildViewById(rootView, id);
      if (tvImageTab == null) {
        break missingId;
      }

      id = R.id.tvVideoTab;
      TextView tvVideoTab = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTab == null) {
        break missingId;
      }

      id = R.id.videoInputContent;
      LinearLayout videoInputContent = ViewBindings.findChildViewById(rootView, id);
      if (videoInputContent == null) {
        break missingId;
      }

      // videoInputController is the root itself, not a looked-up child.
      // ViewBindings.findChildViewById searches only below the root, so it could not return the
      // root, and this value is never null-checked.
      FrameLayout videoInputController = (FrameLayout) rootView;

      // Both FrameLayout casts act on the same object. A root of another class fails at the first
      // cast with ClassCastException, but only after all eight child lookups have succeeded.
      return new VideoInputItemBinding((FrameLayout) rootView, closeIv, creditsCostHintTxt,
          rvVideoParams, rvVideoRefImages, tvCredits, tvImageTab, tvVideoTab, videoInputContent,
          videoInputController);
    }
    // The id here is always one of the eight looked up above, formatted as package:type/entry for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
