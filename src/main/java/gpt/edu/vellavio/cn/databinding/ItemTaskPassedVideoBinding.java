/*
 * Binds the item_task_passed_video layout, whose root is a CardView, to its thumbnail ImageView
 * and a BlurView from the blurview library. inflate always finishes through bind, and bind builds
 * an instance only after both children are found, so the two public fields are never null.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;

public final class ItemTaskPassedVideoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivVideoThumb;

  @NonNull
  public final BlurView lytPlayOverlay;

  private ItemTaskPassedVideoBinding(@NonNull CardView rootView, @NonNull ImageView ivVideoThumb,
      @NonNull BlurView lytPlayOverlay) {
    this.rootView = rootView;
    this.ivVideoThumb = ivVideoThumb;
    this.lytPlayOverlay = lytPlayOverlay;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskPassedVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskPassedVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater give the root the parent's
    // layout params. The root is added below only when asked, and a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.item_task_passed_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskPassedVideoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.ivVideoThumb;
      ImageView ivVideoThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoThumb == null) {
        break missingId;
      }

      id = R.id.lytPlayOverlay;
      BlurView lytPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lytPlayOverlay == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast throws ClassCastException if the root is
      // not a CardView.
      return new ItemTaskPassedVideoBinding((CardView) rootView, ivVideoThumb, lytPlayOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
