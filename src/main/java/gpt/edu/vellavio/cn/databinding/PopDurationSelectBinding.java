/*
 * Binds the views of pop_duration_select, which holds two seek bars, an IndicatorSeekBar from a
 * library and the project's DurationSeekBar, along with a confirm button, three TextViews and
 * their containers. inflate creates the tree and passes it to bind. bind resolves ten children by
 * id, each required, and throws naming the first missing one. popupContainer is not looked up:
 * bind takes it from the root itself, so rootView and popupContainer always refer to the same
 * object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.hjq.shape.view.ShapeTextView;
import com.warkiz.widget.IndicatorSeekBar;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.DurationSeekBar;

public final class PopDurationSelectBinding implements ViewBinding {
  /**
   * Top ShapeLinearLayout of the tree, returned by getRoot; bind casts the incoming view to this
   * type, so another root type throws ClassCastException.
   */
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final LinearLayout autoDuration;

  @NonNull
  public final ImageView autoDurationIv;

  @NonNull
  public final ShapeTextView btnConfirm;

  @NonNull
  public final FrameLayout lytLabels;

  @NonNull
  public final DurationSeekBar newProgressBar;

  /**
   * Same object as rootView, exposed under a second name; changes through either field affect one
   * view.
   */
  @NonNull
  public final ShapeLinearLayout popupContainer;

  @NonNull
  public final IndicatorSeekBar seekBarDuration;

  @NonNull
  public final ShapeRelativeLayout trackContainer;

  @NonNull
  public final TextView tvCurrent;

  @NonNull
  public final TextView tvMax;

  @NonNull
  public final TextView tvMin;

  /**
   * Private; only bind constructs instances, after confirming each looked-up child exists.
   */
  private PopDurationSelectBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull LinearLayout autoDuration, @NonNull ImageView autoDurationIv,
      @NonNull ShapeTextView btnConfirm, @NonNull FrameLayout lytLabels,
      @NonNull DurationSeekBar newProgressBar, @NonNull ShapeLinearLayout popupContainer,
      @NonNull IndicatorSeekBar seekBarDuration, @NonNull ShapeRelativeLayout trackContainer,
      @NonNull TextView tvCurrent, @NonNull TextView tvMax, @NonNull TextView tvMin) {
    this.rootView = rootView;
    this.autoDuration = autoDuration;
    this.autoDurationIv = autoDurationIv;
    this.btnConfirm = btnConfirm;
    this.lytLabels = lytLabels;
    this.newProgressBar = newProgressBar;
    this.popupContainer = popupContainer;
    this.seekBarDuration = seekBarDuration;
    this.trackContainer = trackContainer;
    this.tvCurrent = tvCurrent;
    this.tvMax = tvMax;
    this.tvMin = tvMin;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopDurationSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopDurationSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that attachment can be done by addView below; with
    // attachToParent true and a null parent, that addView throws.
    View root = inflater.inflate(R.layout.pop_duration_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopDurationSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is updated before each lookup so the failure path after the block knows which view was
      // absent; if autoDuration and autoDurationIv both exist but btnConfirm does not, the error
      // names btnConfirm.
      id = R.id.autoDuration;
      LinearLayout autoDuration = ViewBindings.findChildViewById(rootView, id);
      if (autoDuration == null) {
        break missingId;
      }

      id = R.id.autoDurationIv;
      ImageView autoDurationIv = ViewBindings.findChildViewById(rootView, id);
      if (autoDurationIv == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      ShapeTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.lytLabels;
      FrameLayout lytLabels = ViewBindings.findChildViewById(rootView, id);
      if (lytLabels == null) {
        break missingId;
      }

      id = R.id.newProgressBar;
      DurationSeekBar newProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (newProgressBar == null) {
        break missingId;
      }

      // The root itself is the container, so this step uses a cast instead of a lookup and has no
      // null check; it cannot trip the missing-id path.
      ShapeLinearLayout popupContainer = (ShapeLinearLayout) rootView;

      // The lookup result is assigned to an IndicatorSeekBar, so a different view type under this
      // id throws ClassCastException here instead of the missing-id error.
      id = R.id.seekBarDuration;
      IndicatorSeekBar seekBarDuration = ViewBindings.findChildViewById(rootView, id);
      if (seekBarDuration == null) {
        break missingId;
      }

      id = R.id.trackContainer;
      ShapeRelativeLayout trackContainer = ViewBindings.findChildViewById(rootView, id);
      if (trackContainer == null) {
        break missingId;
      }

      id = R.id.tvCurrent;
      TextView tvCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrent == null) {
        break missingId;
      }

      id = R.id.tvMax;
      TextView tvMax = ViewBindings.findChildViewById(rootView, id);
      if (tvMax == null) {
        break missingId;
      }

      id = R.id.tvMin;
      TextView tvMin = ViewBindings.findChildViewById(rootView, id);
      if (tvMin == null) {
        break missingId;
      }

      // rootView is cast again here and passed twice, once as the root and once as popupContainer.
      return new PopDurationSelectBinding((ShapeLinearLayout) rootView, autoDuration, autoDurationIv,
          btnConfirm, lytLabels, newProgressBar, popupContainer, seekBarDuration, trackContainer,
          tvCurrent, tvMax, tvMin);
    }
    // Only a break reaches this line; the id left over from the failed step is turned into a
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
