/*
 * Binds the tutorial_list_item layout, a LinearLayout root holding a cover ShapeImageView, a
 * BlurView overlay, a ProgressBar, a ShapeTextView and two TextViews. inflate builds the view tree
 * and hands it to bind. bind checks all six children by id in declaration order and passes them,
 * with the cast root, to the private constructor. The fields are public and final, so holders read
 * them directly, and they never change after construction.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;

public final class TutorialListItemBinding implements ViewBinding {
  /**
   * getRoot returns this same LinearLayout, so the root's type is fixed by the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeImageView ivCover;

  @NonNull
  public final BlurView lytPlayOverlay;

  @NonNull
  public final ProgressBar progressWatch;

  @NonNull
  public final ShapeTextView tvDuration;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWatchPercent;

  private TutorialListItemBinding(@NonNull LinearLayout rootView, @NonNull ShapeImageView ivCover,
      @NonNull BlurView lytPlayOverlay, @NonNull ProgressBar progressWatch,
      @NonNull ShapeTextView tvDuration, @NonNull TextView tvTitle,
      @NonNull TextView tvWatchPercent) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.lytPlayOverlay = lytPlayOverlay;
    this.progressWatch = progressWatch;
    this.tvDuration = tvDuration;
    this.tvTitle = tvTitle;
    this.tvWatchPercent = tvWatchPercent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_list_item, parent, false);
    // Adding the view by hand after inflating with attachToRoot false keeps the item root as the
    // value passed on, and bind needs that root as its search base.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // Six lookups run in sequence, and any null skips the rest. With ivCover present and
      // progressWatch missing, tvDuration, tvTitle and tvWatchPercent are never searched.
      id = R.id.ivCover;
      ShapeImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.lytPlayOverlay;
      BlurView lytPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lytPlayOverlay == null) {
        break missingId;
      }

      id = R.id.progressWatch;
      ProgressBar progressWatch = ViewBindings.findChildViewById(rootView, id);
      if (progressWatch == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      ShapeTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWatchPercent;
      TextView tvWatchPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchPercent == null) {
        break missingId;
      }

      // This line is reached only when every lookup returned a view, so no constructor argument is
      // null.
      return new TutorialListItemBinding((LinearLayout) rootView, ivCover, lytPlayOverlay,
          progressWatch, tvDuration, tvTitle, tvWatchPercent);
    }
    // The saved id belongs to the view that failed. It is turned into its resource name for the
    // NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
