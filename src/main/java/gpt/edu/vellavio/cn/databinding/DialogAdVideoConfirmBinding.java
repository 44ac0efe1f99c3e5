/*
 * Wraps the view tree of the dialog_ad_video_confirm layout so callers reach its views through
 * fifteen typed final fields instead of repeated lookups. Each inflate overload builds the tree
 * and passes its root to bind. bind resolves every child by id in a fixed order and calls the
 * private constructor only once all lookups have succeeded. The root LinearLayout doubles as
 * lytContent, so rootView and lytContent hold the same object. An instance keeps no state beyond
 * these references, and none is ever reassigned.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import gpt.edu.vellavio.cn.R;

public final class DialogAdVideoConfirmBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which satisfies the ViewBinding contract.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout btnVideoConfirmReselect;

  @NonNull
  public final ShapeLinearLayout btnVideoConfirmSubmit;

  @NonNull
  public final ImageView ivVideoConfirmClose;

  @NonNull
  public final QMUIRadiusImageView ivVideoPreviewCover;

  @NonNull
  public final ImageView ivVideoPreviewPlayPause;

  @NonNull
  public final LinearLayout lytContent;

  @NonNull
  public final ShapeFrameLayout lytVideoPreview;

  @NonNull
  public final ShapeLinearLayout lytVideoPreviewControl;

  @NonNull
  public final ShapeFrameLayout lytVideoPreviewPlay;

  @NonNull
  public final ProgressBar pbVideoPreviewBuffer;

  @NonNull
  public final SeekBar sbVideoPreviewProgress;

  @NonNull
  public final TextureView textureVideoPreview;

  @NonNull
  public final TextView tvVideoConfirmHint;

  @NonNull
  public final TextView tvVideoPreviewDuration;

  @NonNull
  public final TextView tvVideoPreviewTime;

  /**
   * Private so that instances come only from bind, which passes a non-null view for every argument
   * and the same object for rootView and lytContent.
   */
  private DialogAdVideoConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeLinearLayout btnVideoConfirmReselect,
      @NonNull ShapeLinearLayout btnVideoConfirmSubmit, @NonNull ImageView ivVideoConfirmClose,
      @NonNull QMUIRadiusImageView ivVideoPreviewCover, @NonNull ImageView ivVideoPreviewPlayPause,
      @NonNull LinearLayout lytContent, @NonNull ShapeFrameLayout lytVideoPreview,
      @NonNull ShapeLinearLayout lytVideoPreviewControl,
      @NonNull ShapeFrameLayout lytVideoPreviewPlay, @NonNull ProgressBar pbVideoPreviewBuffer,
      @NonNull SeekBar sbVideoPreviewProgress, @NonNull TextureView textureVideoPreview,
      @NonNull TextView tvVideoConfirmHint, @NonNull TextView tvVideoPreviewDuration,
      @NonNull TextView tvVideoPreviewTime) {
    this.rootView = rootView;
    this.btnVideoConfirmReselect = btnVideoConfirmReselect;
    this.btnVideoConfirmSubmit = btnVideoConfirmSubmit;
    this.ivVideoConfirmClose = ivVideoConfirmClose;
    this.ivVideoPreviewCover = ivVideoPreviewCover;
    this.ivVideoPreviewPlayPause = ivVideoPreviewPlayPause;
    this.lytContent = lytContent;
    this.lytVideoPreview = lytVideoPreview;
    this.lytVideoPreviewControl = lytVideoPreviewControl;
    this.lytVideoPreviewPlay = lytVideoPreviewPlay;
    this.pbVideoPreviewBuffer = pbVideoPreviewBuffer;
    this.sbVideoPreviewProgress = sbVideoPreviewProgress;
    this.textureVideoPreview = textureVideoPreview;
    this.tvVideoConfirmHint = tvVideoConfirmHint;
    this.tvVideoPreviewDuration = tvVideoPreviewDuration;
    this.tvVideoPreviewTime = tvVideoPreviewTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdVideoConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and stays detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdVideoConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. attachToRoot
    // is always false, so inflate returns the layout's own root rather than the parent, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_ad_video_confirm, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, otherwise addView is
    // called on null and throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return DialogAdVideoConfirmBinding.bind(root);
  }

  @NonNull
  public static DialogAdVideoConfirmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id in id before the lookup and breaks out of this block on null, so
    // after a break id still names the first view that could not be found and nothing is
    // constructed. Example: if sbVideoPreviewProgress resolves to null, the nine earlier lookups
    // are thrown away, the five later ones never run, and the exception names
    // sbVideoPreviewProgress.
    missingId: {
      id = R.id.btnVideoConfirmReselect;
      // findChildViewById searches only below rootView, not rootView itself. The result is cast to
      // the declared variable type at this assignment, so a view of another class throws
      // ClassCastException here rather than breaking out.
      ShapeLinearLayout btnVideoConfirmReselect = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoConfirmReselect == null) {
        break missingId;
      }

      id = R.id.btnVideoConfirmSubmit;
      ShapeLinearLayout btnVideoConfirmSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoConfirmSubmit == null) {
        break missingId;
      }

      id = R.id.ivVideoConfirmClose;
      ImageView ivVideoConfirmClose = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoConfirmClose == null) {
        break missingId;
      }

      id = R.id.ivVideoPreviewCover;
      QMUIRadiusImageView ivVideoPreviewCover = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPreviewCover == null) {
        break missingId;
      }

      id = R.id.ivVideoPreviewPlayPause;
      ImageView ivVideoPreviewPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPreviewPlayPause == null) {
        break missingId;
      }

      // The root is not looked up because it is the lytContent view itself, and a child-only
      // search would never find it. This cast throws ClassCastException if the layout root is not
      // a LinearLayout, and because it leaves id unchanged it cannot produce the missing-view
      // message.
      LinearLayout lytContent = (LinearLayout) rootView;

      id = R.id.lytVideoPreview;
      ShapeFrameLayout lytVideoPreview = ViewBindings.findChildViewById(rootView, id);
      if (lytVideoPreview == null) {
        break missingId;
      }

      id = R.id.lytVideoPreviewControl;
      ShapeLinearLayout lytVideoPreviewControl = ViewBindings.findChildViewById(rootView, id);
      if (lytVideoPreviewControl == null) {
        break missingId;
      }

      id = R.id.lytVideoPreviewPlay;
      ShapeFrameLayout lytVideoPreviewPlay = ViewBindings.findChildViewById(rootView, id);
      if (lytVideoPreviewPlay == null) {
        break missingId;
      }

      id = R.id.pbVideoPreviewBuffer;
      ProgressBar pbVideoPreviewBuffer = ViewBindings.findChildViewById(rootView, id);
      if (pbVideoPreviewBuffer == null) {
        break missingId;
      }

      id = R.id.sbVideoPreviewProgress;
      SeekBar sbVideoPreviewProgress = ViewBindings.findChildViewById(rootView, id);
      if (sbVideoPreviewProgress == null) {
        break missingId;
      }

      id = R.id.textureVideoPreview;
      TextureView textureVideoPreview = ViewBindings.findChildViewById(rootView, id);
      if (textureVideoPreview == null) {
        break missingId;
      }

      id = R.id.tvVideoConfirmHint;
      TextView tvVideoConfirmHint = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoConfirmHint == null) {
        break missingId;
      }

      id = R.id.tvVideoPreviewDuration;
      TextView tvVideoPreviewDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoPreviewDuration == null) {
        break missingId;
      }

      id = R.id.tvVideoPreviewTime;
      TextView tvVideoPreviewTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoPreviewTime == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view, so each @NonNull field receives a
      // real instance.
      return new DialogAdVideoConfirmBinding((LinearLayout) rootView, btnVideoConfirmReselect,
          btnVideoConfirmSubmit, ivVideoConfirmClose, ivVideoPreviewCover, ivVideoPreviewPlayPause,
          lytContent, lytVideoPreview, lytVideoPreviewControl, lytVideoPreviewPlay,
          pbVideoPreviewBuffer, sbVideoPreviewProgress, textureVideoPreview, tvVideoConfirmHint,
          tvVideoPreviewDuration, tvVideoPreviewTime);
    }
    // getResourceName turns the remembered id into its full package:type/entry name, for example
    // one ending in id/textureVideoPreview when that lookup failed. It throws
    // Resources.NotFoundException instead for an id these resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, makes a layout without one of these ids fail at
    // bind time instead of on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
