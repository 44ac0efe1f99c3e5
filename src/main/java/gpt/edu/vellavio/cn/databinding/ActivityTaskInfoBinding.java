/*
 * Binds the task info form layout, whose FrameLayout root contains two EditTexts, a ProgressBar, a
 * rounded-corner image view, several ImageViews, LinearLayout rows, a RecyclerView, ShapeTextViews
 * and plain TextViews. inflate creates the layout, optionally attaches it to a parent, then passes
 * the root to bind. bind looks up all twenty-three child views by ID in a fixed order and throws
 * on the first one missing, so a returned instance never holds a null field. The constructor only
 * stores those references, and getRoot hands back the root for use as the screen's content.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityTaskInfoBinding implements ViewBinding {
  /**
   * Private root exposed through getRoot; bind requires it to be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final ShapeLinearLayout btnTaskInfoNext;

  @NonNull
  public final ProgressBar coverUploadProgress;

  @NonNull
  public final EditText etTaskAbout;

  @NonNull
  public final EditText etTaskName;

  /**
   * A QMUIRadiusImageView, so the element with this ID must be that class or a subclass for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final QMUIRadiusImageView ivCoverPreview;

  @NonNull
  public final ImageView ivPublishNextChevron;

  @NonNull
  public final ShapeFrameLayout lytCoverPicker;

  @NonNull
  public final LinearLayout lytDurationSelect;

  @NonNull
  public final LinearLayout lytExpireSelect;

  @NonNull
  public final LinearLayout lytPlatformSelect;

  @NonNull
  public final LinearLayout lytTaskInfoRoot;

  @NonNull
  public final RecyclerView rvPayMethods;

  @NonNull
  public final ShapeTextView tvAdTypeEmbed;

  @NonNull
  public final ShapeTextView tvAdTypeHard;

  @NonNull
  public final ShapeTextView tvAdTypeSoft;

  @NonNull
  public final TextView tvDurationValue;

  @NonNull
  public final TextView tvExpireValue;

  @NonNull
  public final TextView tvPlatformValue;

  @NonNull
  public final TextView tvStep1;

  @NonNull
  public final TextView tvStep2;

  @NonNull
  public final TextView tvStep3;

  /**
   * Its name is the camelCase form of the layout ID video_sample_del that bind looks up, so
   * renaming that ID breaks the lookup here.
   */
  @NonNull
  public final ImageView videoSampleDel;

  /**
   * Private so that every instance passes through bind's null checks; arguments arrive in the same
   * order as the lookups.
   */
  private ActivityTaskInfoBinding(@NonNull FrameLayout rootView, @NonNull AppBarView appBar,
      @NonNull ShapeLinearLayout btnTaskInfoNext, @NonNull ProgressBar coverUploadProgress,
      @NonNull EditText etTaskAbout, @NonNull EditText etTaskName,
      @NonNull QMUIRadiusImageView ivCoverPreview, @NonNull ImageView ivPublishNextChevron,
      @NonNull ShapeFrameLayout lytCoverPicker, @NonNull LinearLayout lytDurationSelect,
      @NonNull LinearLayout lytExpireSelect, @NonNull LinearLayout lytPlatformSelect,
      @NonNull LinearLayout lytTaskInfoRoot, @NonNull RecyclerView rvPayMethods,
      @NonNull ShapeTextView tvAdTypeEmbed, @NonNull ShapeTextView tvAdTypeHard,
      @NonNull ShapeTextView tvAdTypeSoft, @NonNull TextView tvDurationValue,
      @NonNull TextView tvExpireValue, @NonNull TextView tvPlatformValue,
      @NonNull TextView tvStep1, @NonNull TextView tvStep2, @NonNull TextView tvStep3,
      @NonNull ImageView videoSampleDel) {
    // Only stores references; no view is searched for or checked here.
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnTaskInfoNext = btnTaskInfoNext;
    this.coverUploadProgress = coverUploadProgress;
    this.etTaskAbout = etTaskAbout;
    this.etTaskName = etTaskName;
    this.ivCoverPreview = ivCoverPreview;
    this.ivPublishNextChevron = ivPublishNextChevron;
    this.lytCoverPicker = lytCoverPicker;
    this.lytDurationSelect = lytDurationSelect;
    this.lytExpireSelect = lytExpireSelect;
    this.lytPlatformSelect = lytPlatformSelect;
    this.lytTaskInfoRoot = lytTaskInfoRoot;
    this.rvPayMethods = rvPayMethods;
    this.tvAdTypeEmbed = tvAdTypeEmbed;
    this.tvAdTypeHard = tvAdTypeHard;
    this.tvAdTypeSoft = tvAdTypeSoft;
    this.tvDurationValue = tvDurationValue;
    this.tvExpireValue = tvExpireValue;
    this.tvPlatformValue = tvPlatformValue;
    this.tvStep1 = tvStep1;
    this.tvStep2 = tvStep2;
    this.tvStep3 = tvStep3;
    this.videoSampleDel = videoSampleDel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTaskInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTaskInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root rather than parent while still using
    // parent to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_task_info, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a lookup failure leaves the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityTaskInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this labeled block with id set to the failing ID, and only
    // a full run reaches the return inside.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnTaskInfoNext;
      ShapeLinearLayout btnTaskInfoNext = ViewBindings.findChildViewById(rootView, id);
      if (btnTaskInfoNext == null) {
        break missingId;
      }

      id = R.id.coverUploadProgress;
      ProgressBar coverUploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (coverUploadProgress == null) {
        break missingId;
      }

      id = R.id.etTaskAbout;
      // findChildViewById searches the root's descendants, not the root itself, and casts the
      // match to EditText here.
      EditText etTaskAbout = ViewBindings.findChildViewById(rootView, id);
      if (etTaskAbout == null) {
        break missingId;
      }

      id = R.id.etTaskName;
      EditText etTaskName = ViewBindings.findChildViewById(rootView, id);
      if (etTaskName == null) {
        break missingId;
      }

      id = R.id.ivCoverPreview;
      QMUIRadiusImageView ivCoverPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverPreview == null) {
        break missingId;
      }

      id = R.id.ivPublishNextChevron;
      ImageView ivPublishNextChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivPublishNextChevron == null) {
        break missingId;
      }

      id = R.id.lytCoverPicker;
      ShapeFrameLayout lytCoverPicker = ViewBindings.findChildViewById(rootView, id);
      if (lytCoverPicker == null) {
        break missingId;
      }

      id = R.id.lytDurationSelect;
      LinearLayout lytDurationSelect = ViewBindings.findChildViewById(rootView, id);
      if (lytDurationSelect == null) {
        break missingId;
      }

      id = R.id.lytExpireSelect;
      LinearLayout lytExpireSelect = ViewBindings.findChildViewById(rootView, id);
      if (lytExpireSelect == null) {
        break missingId;
      }

      id = R.id.lytPlatformSelect;
      LinearLayout lytPlatformSelect = ViewBindings.findChildViewById(rootView, id);
      if (lytPlatformSelect == null) {
        break missingId;
      }

      id = R.id.lytTaskInfoRoot;
      LinearLayout lytTaskInfoRoot = ViewBindings.findChildViewById(rootView, id);
      if (lytTaskInfoRoot == null) {
        break missingId;
      }

      id = R.id.rvPayMethods;
      RecyclerView rvPayMethods = ViewBindings.findChildViewById(rootView, id);
      if (rvPayMethods == null) {
        break missingId;
      }

      id = R.id.tvAdTypeEmbed;
      ShapeTextView tvAdTypeEmbed = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTypeEmbed == null) {
        break missingId;
      }

      id = R.id.tvAdTypeHard;
      ShapeTextView tvAdTypeHard = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTypeHard == null) {
        break missingId;
      }

      id = R.id.tvAdTypeSoft;
      ShapeTextView tvAdTypeSoft = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTypeSoft == null) {
        break missingId;
      }

      id = R.id.tvDurationValue;
      TextView tvDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationValue == null) {
        break missingId;
      }

      id = R.id.tvExpireValue;
      TextView tvExpireValue = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireValue == null) {
        break missingId;
      }

      id = R.id.tvPlatformValue;
      TextView tvPlatformValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPlatformValue == null) {
        break missingId;
      }

      id = R.id.tvStep1;
      TextView tvStep1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1 == null) {
        break missingId;
      }

      id = R.id.tvStep2;
      TextView tvStep2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2 == null) {
        break missingId;
      }

      id = R.id.tvStep3;
      TextView tvStep3 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep3 == null) {
        break missingId;
      }

      // Unlike the other IDs, this one is written in snake_case, while its field and local use
      // camelCase.
      id = R.id.video_sample_del;
      // Example: if every earlier view is found but this one is not, id equals
      // R.id.video_sample_del at the break and the error names that entry.
      ImageView videoSampleDel = ViewBindings.findChildViewById(rootView, id);
      if (videoSampleDel == null) {
        break missingId;
      }

      // The cast to FrameLayout throws ClassCastException for a root of another type, even after
      // all twenty-three children were found.
      return new ActivityTaskInfoBinding((FrameLayout) rootView, appBar, btnTaskInfoNext,
          coverUploadProgress, etTaskAbout, etTaskName, ivCoverPreview, ivPublishNextChevron,
          lytCoverPicker, lytDurationSelect, lytExpireSelect, lytPlatformSelect, lytTaskInfoRoot,
          rvPayMethods, tvAdTypeEmbed, tvAdTypeHard, tvAdTypeSoft, tvDurationValue, tvExpireValue,
          tvPlatformValue, tvStep1, tvStep2, tvStep3, videoSampleDel);
    }
    // getResourceName returns the package:type/entry form of the failing ID, and throws
    // Resources.NotFoundException if that ID has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException reports a layout that does not match these fields, such as a view
    // removed or renamed in the layout or in one of its configuration variants.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
