/*
 * Binds the video player layout, rooted at a FrameLayout, to thirty-one typed child views, among
 * them a TextureView, a SeekBar, a ProgressBar, plain image and text views, several LinearLayout
 * boxes and one FrameLayout bar. Either inflate overload inflates the layout and passes the root
 * to bind. bind resolves every child in the same order as the constructor parameters and hands
 * them all to the private constructor in one call. Because bind throws on the first id it cannot
 * find, an existing instance never holds a null field, and the whole set stays tied to one view
 * tree.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeImageView;

import gpt.edu.vellavio.cn.R;

public final class ActivityVideoPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * EndDurationTv keeps the capitalised spelling of its id R.id.EndDurationTv, unlike the other
   * fields, so code must refer to it with that exact name.
   */
  @NonNull
  public final TextView EndDurationTv;

  /**
   * btnDelete is a ShapeImageView and btnEdit a LinearLayout, so neither is a Button; they are
   * used through the View API they share.
   */
  @NonNull
  public final ShapeImageView btnDelete;

  @NonNull
  public final LinearLayout btnEdit;

  /**
   * btnSave is a ShapeLinearLayout from com.hjq.shape; the view under this id must be that class
   * or a subclass, or bind fails with ClassCastException at the assignment.
   */
  @NonNull
  public final ShapeLinearLayout btnSave;

  @NonNull
  public final TextView currentDurationTv;

  @NonNull
  public final ImageView downIv;

  /**
   * downProgressBar is only located here; this class never sets its progress or visibility.
   */
  @NonNull
  public final ProgressBar downProgressBar;

  @NonNull
  public final TextView downTv;

  @NonNull
  public final LinearLayout eraseSubtitlesBox;

  @NonNull
  public final TextView errorTv;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEraseIcon;

  /**
   * ivPlayOverlay, ivRetryIcon and ivTuningIcon are plain ImageViews, each required under its own
   * id.
   */
  @NonNull
  public final ImageView ivPlayOverlay;

  @NonNull
  public final ImageView ivRetryIcon;

  @NonNull
  public final ImageView ivTuningIcon;

  @NonNull
  public final LinearLayout lytBottomBar;

  @NonNull
  public final LinearLayout lytProgressRow;

  @NonNull
  public final LinearLayout lytSpeedBoost;

  /**
   * lytTopBar is the only child field typed FrameLayout; the other lyt fields are LinearLayouts,
   * and bind checks each against its declared type.
   */
  @NonNull
  public final FrameLayout lytTopBar;

  @NonNull
  public final LinearLayout retryBox;

  /**
   * Bound from R.id.seekBar_video, the only id here whose spelling differs from its field name, so
   * a search of the layout for seekBarVideo finds nothing.
   */
  @NonNull
  public final SeekBar seekBarVideo;

  /**
   * This class attaches no surface listener to textureView; it only locates the view.
   */
  @NonNull
  public final TextureView textureView;

  @NonNull
  public final LinearLayout toolBox;

  @NonNull
  public final LinearLayout tuningBox;

  @NonNull
  public final TextView tvEraseText;

  @NonNull
  public final TextView tvRetryText;

  /**
   * tvSpeed15, tvSpeed2 and tvSpeed3 are three separate required TextViews; each is looked up by
   * its own id and none is optional.
   */
  @NonNull
  public final TextView tvSpeed15;

  @NonNull
  public final TextView tvSpeed2;

  @NonNull
  public final TextView tvSpeed3;

  @NonNull
  public final TextView tvTuningText;

  /**
   * videoError, errorTv, retryBox and tvRetryText are all required, so the layout must contain
   * them even when no error is shown.
   */
  @NonNull
  public final LinearLayout videoError;

  /**
   * Private, so the only way to get an instance is through bind, which supplies all thirty-one
   * views after checking each for null.
   */
  private ActivityVideoPlayerBinding(@NonNull FrameLayout rootView, @NonNull TextView EndDurationTv,
      @NonNull ShapeImageView btnDelete, @NonNull LinearLayout btnEdit,
      @NonNull ShapeLinearLayout btnSave, @NonNull TextView currentDurationTv,
      @NonNull ImageView downIv, @NonNull ProgressBar downProgressBar, @NonNull TextView downTv,
      @NonNull LinearLayout eraseSubtitlesBox, @NonNull TextView errorTv, @NonNull ImageView ivBack,
      @NonNull ImageView ivEraseIcon, @NonNull ImageView ivPlayOverlay,
      @NonNull ImageView ivRetryIcon, @NonNull ImageView ivTuningIcon,
      @NonNull LinearLayout lytBottomBar, @NonNull LinearLayout lytProgressRow,
      @NonNull LinearLayout lytSpeedBoost, @NonNull FrameLayout lytTopBar,
      @NonNull LinearLayout retryBox, @NonNull SeekBar seekBarVideo,
      @NonNull TextureView textureView, @NonNull LinearLayout toolBox,
      @NonNull LinearLayout tuningBox, @NonNull TextView tvEraseText,
      @NonNull TextView tvRetryText, @NonNull TextView tvSpeed15, @NonNull TextView tvSpeed2,
      @NonNull TextView tvSpeed3, @NonNull TextView tvTuningText,
      @NonNull LinearLayout videoError) {
    this.rootView = rootView;
    this.EndDurationTv = EndDurationTv;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnSave = btnSave;
    this.currentDurationTv = currentDurationTv;
    this.downIv = downIv;
    this.downProgressBar = downProgressBar;
    this.downTv = downTv;
    this.eraseSubtitlesBox = eraseSubtitlesBox;
    this.errorTv = errorTv;
    this.ivBack = ivBack;
    this.ivEraseIcon = ivEraseIcon;
    this.ivPlayOverlay = ivPlayOverlay;
    this.ivRetryIcon = ivRetryIcon;
    this.ivTuningIcon = ivTuningIcon;
    this.lytBottomBar = lytBottomBar;
    this.lytProgressRow = lytProgressRow;
    this.lytSpeedBoost = lytSpeedBoost;
    this.lytTopBar = lytTopBar;
    this.retryBox = retryBox;
    this.seekBarVideo = seekBarVideo;
    this.textureView = textureView;
    this.toolBox = toolBox;
    this.tuningBox = tuningBox;
    this.tvEraseText = tvEraseText;
    this.tvRetryText = tvRetryText;
    this.tvSpeed15 = tvSpeed15;
    this.tvSpeed2 = tvSpeed2;
    this.tvSpeed3 = tvSpeed3;
    this.tvTuningText = tvTuningText;
    this.videoError = videoError;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is never attached and gets no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching the root; the flag check below decides that instead.
    View root = inflater.inflate(R.layout.activity_video_player, parent, false);
    // A true flag with a null parent would fail in addView, so callers that attach must pass a
    // real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoPlayerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Thirty-one lookups follow in field order, and the first null one decides the reported id: if
    // ivBack and videoError were both absent, the message names ivBack, checked eleventh, not
    // videoError, checked last.
    missingId: {
      id = R.id.EndDurationTv;
      TextView EndDurationTv = ViewBindings.findChildViewById(rootView, id);
      if (EndDurationTv == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      ShapeImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      LinearLayout btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnSave;
      ShapeLinearLayout btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.currentDurationTv;
      TextView currentDurationTv = ViewBindings.findChildViewById(rootView, id);
      if (currentDurationTv == null) {
        break missingId;
      }

      id = R.id.downIv;
      ImageView downIv = ViewBindings.findChildViewById(rootView, id);
      if (downIv == null) {
        break missingId;
      }

      id = R.id.downProgressBar;
      ProgressBar downProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downProgressBar == null) {
        break missingId;
      }

      id = R.id.downTv;
      TextView downTv = ViewBindings.findChildViewById(rootView, id);
      if (downTv == null) {
        break missingId;
      }

      id = R.id.eraseSubtitlesBox;
      LinearLayout eraseSubtitlesBox = ViewBindings.findChildViewById(rootView, id);
      if (eraseSubtitlesBox == null) {
        break missingId;
      }

      id = R.id.errorTv;
      TextView errorTv = ViewBindings.findChildViewById(rootView, id);
      if (errorTv == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivEraseIcon;
      ImageView ivEraseIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEraseIcon == null) {
        break missingId;
      }

      id = R.id.ivPlayOverlay;
      ImageView ivPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayOverlay == null) {
        break missingId;
      }

      id = R.id.ivRetryIcon;
      ImageView ivRetryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRetryIcon == null) {
        break missingId;
      }

      id = R.id.ivTuningIcon;
      ImageView ivTuningIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTuningIcon == null) {
        break missingId;
      }

      id = R.id.lytBottomBar;
      LinearLayout lytBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (lytBottomBar == null) {
        break missingId;
      }

      id = R.id.lytProgressRow;
      LinearLayout lytProgressRow = ViewBindings.findChildViewById(rootView, id);
      if (lytProgressRow == null) {
        break missingId;
      }

      id = R.id.lytSpeedBoost;
      LinearLayout lytSpeedBoost = ViewBindings.findChildViewById(rootView, id);
      if (lytSpeedBoost == null) {
        break missingId;
      }

      id = R.id.lytTopBar;
      FrameLayout lytTopBar = ViewBindings.findChildViewById(rootView, id);
      if (lytTopBar == null) {
        break missingId;
      }

      id = R.id.retryBox;
      LinearLayout retryBox = ViewBindings.findChildViewById(rootView, id);
      if (retryBox == null) {
        break missingId;
      }

      id = R.id.seekBar_video;
      // The id constant keeps its underscore while the local variable uses camel case; only the id
      // must match the layout.
      SeekBar seekBarVideo = ViewBindings.findChildViewById(rootView, id);
      if (seekBarVideo == null) {
        break missingId;
      }

      id = R.id.textureView;
      // findChildViewById is generic, so this assignment casts to TextureView; a view of another
      // class under this id throws ClassCastException instead of being reported as missing.
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.toolBox;
      LinearLayout toolBox = ViewBindings.findChildViewById(rootView, id);
      if (toolBox == null) {
        break missingId;
      }

      id = R.id.tuningBox;
      LinearLayout tuningBox = ViewBindings.findChildViewById(rootView, id);
      if (tuningBox == null) {
        break missingId;
      }

      id = R.id.tvEraseText;
      TextView tvEraseText = ViewBindings.findChildViewById(rootView, id);
      if (tvEraseText == null) {
        break missingId;
      }

      id = R.id.tvRetryText;
      TextView tvRetryText = ViewBindings.findChildViewById(rootView, id);
      if (tvRetryText == null) {
        break missingId;
      }

      id = R.id.tvSpeed15;
      TextView tvSpeed15 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed15 == null) {
        break missingId;
      }

      id = R.id.tvSpeed2;
      TextView tvSpeed2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed2 == null) {
        break missingId;
      }

      id = R.id.tvSpeed3;
      TextView tvSpeed3 = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed3 == null) {
        break missingId;
      }

      id = R.id.tvTuningText;
      TextView tvTuningText = ViewBindings.findChildViewById(rootView, id);
      if (tvTuningText == null) {
        break missingId;
      }

      id = R.id.videoError;
      LinearLayout videoError = ViewBindings.findChildViewById(rootView, id);
      if (videoError == null) {
        break missingId;
      }

      // Reached only when all thirty-one lookups return non-null; the cast requires the layout
      // root to be a FrameLayout, so a root of another type fails here even with every child
      // present.
      return new ActivityVideoPlayerBinding((FrameLayout) rootView, EndDurationTv, btnDelete,
          btnEdit, btnSave, currentDurationTv, downIv, downProgressBar, downTv, eraseSubtitlesBox,
          errorTv, ivBack, ivEraseIcon, ivPlayOverlay, ivRetryIcon, ivTuningIcon, lytBottomBar,
          lytProgressRow, lytSpeedBoost, lytTopBar, retryBox, seekBarVideo, textureView, toolBox,
          tuningBox, tvEraseText, tvRetryText, tvSpeed15, tvSpeed2, tvSpeed3, tvTuningText,
          videoError);
    }
    // id still holds the constant of the failing lookup, so the resolved name ends in id/ followed
    // by that view's id, for example id/videoError when only the final check failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
