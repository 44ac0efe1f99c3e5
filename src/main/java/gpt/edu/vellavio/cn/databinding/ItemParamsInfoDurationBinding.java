/*
 * Turns the item_params_info_duration layout, rooted in a ShapeLinearLayout, into an object with
 * references to five required children. These include the app's own DurationSeekBar, a
 * ShapeRelativeLayout and an auto-duration box with its ImageView. inflate creates the views and
 * passes the root to bind. bind resolves the five ids in a fixed order and throws a
 * NullPointerException on the first one missing, so every field of a returned object is non-null.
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

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.DurationSeekBar;

public final class ItemParamsInfoDurationBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final LinearLayout autoDurationBox;

  @NonNull
  public final ImageView autoDurationIv;

  /**
   * The field is typed as the app's DurationSeekBar, so the layout must declare that class for the
   * lookup's result to fit this type.
   */
  @NonNull
  public final DurationSeekBar newProgressBar;

  @NonNull
  public final ShapeRelativeLayout trackContainer;

  @NonNull
  public final TextView tvDurationTitle;

  private ItemParamsInfoDurationBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull LinearLayout autoDurationBox, @NonNull ImageView autoDurationIv,
      @NonNull DurationSeekBar newProgressBar, @NonNull ShapeRelativeLayout trackContainer,
      @NonNull TextView tvDurationTitle) {
    this.rootView = rootView;
    this.autoDurationBox = autoDurationBox;
    this.autoDurationIv = autoDurationIv;
    this.newProgressBar = newProgressBar;
    this.trackContainer = trackContainer;
    this.tvDurationTitle = tvDurationTitle;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemParamsInfoDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemParamsInfoDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The item is inflated without attaching so that the returned view is its own root. addView
    // runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_params_info_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemParamsInfoDurationBinding bind(@NonNull View rootView) {
    int id;
    // The order is autoDurationBox, autoDurationIv, newProgressBar, trackContainer,
    // tvDurationTitle. Example: if both newProgressBar and tvDurationTitle are missing, the
    // exception names newProgressBar and the remaining ids are not searched.
    missingId: {
      id = R.id.autoDurationBox;
      LinearLayout autoDurationBox = ViewBindings.findChildViewById(rootView, id);
      if (autoDurationBox == null) {
        break missingId;
      }

      id = R.id.autoDurationIv;
      ImageView autoDurationIv = ViewBindings.findChildViewById(rootView, id);
      if (autoDurationIv == null) {
        break missingId;
      }

      id = R.id.newProgressBar;
      DurationSeekBar newProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (newProgressBar == null) {
        break missingId;
      }

      id = R.id.trackContainer;
      ShapeRelativeLayout trackContainer = ViewBindings.findChildViewById(rootView, id);
      if (trackContainer == null) {
        break missingId;
      }

      id = R.id.tvDurationTitle;
      TextView tvDurationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationTitle == null) {
        break missingId;
      }

      // The root cast to ShapeLinearLayout happens only after all five lookups succeed.
      return new ItemParamsInfoDurationBinding((ShapeLinearLayout) rootView, autoDurationBox,
          autoDurationIv, newProgressBar, trackContainer, tvDurationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
