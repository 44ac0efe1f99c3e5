/*
 * Binds the video audio extraction layout, rooted at a LinearLayout, to eleven typed child views:
 * an app bar, two shape-library cards, a thumbnail, a progress bar and six text views. The
 * one-argument inflate inflates without a parent and delegates to the three-argument overload,
 * which inflates, optionally attaches the root, then calls bind. bind looks up the eleven children
 * in field order and either returns a fully populated binding or throws, so no instance ever has a
 * null field. The fields are final, so each binding stays tied to the one view tree it was built
 * from.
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

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeImageView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityVideoAudioExtractBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  /**
   * btnExtract and btnPlaySaved are typed as plain TextView, so anything attached to them works
   * through the TextView and View API rather than Button.
   */
  @NonNull
  public final TextView btnExtract;

  @NonNull
  public final TextView btnPlaySaved;

  /**
   * cardSelect and cardSelected are both required; the binding holds both at once whichever one
   * the screen shows.
   */
  @NonNull
  public final ShapeLinearLayout cardSelect;

  @NonNull
  public final ShapeLinearLayout cardSelected;

  /**
   * ShapeImageView and ShapeLinearLayout come from the com.hjq.shape library; the view under each
   * id must be that class or a subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ShapeImageView ivThumb;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvReselect;

  @NonNull
  public final TextView tvSavedPath;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every parameter.
   */
  private ActivityVideoAudioExtractBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarView appBar, @NonNull TextView btnExtract, @NonNull TextView btnPlaySaved,
      @NonNull ShapeLinearLayout cardSelect, @NonNull ShapeLinearLayout cardSelected,
      @NonNull ShapeImageView ivThumb, @NonNull ProgressBar progressBar,
      @NonNull TextView tvDuration, @NonNull TextView tvFileName, @NonNull TextView tvReselect,
      @NonNull TextView tvSavedPath) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnExtract = btnExtract;
    this.btnPlaySaved = btnPlaySaved;
    this.cardSelect = cardSelect;
    this.cardSelected = cardSelected;
    this.ivThumb = ivThumb;
    this.progressBar = progressBar;
    this.tvDuration = tvDuration;
    this.tvFileName = tvFileName;
    this.tvReselect = tvReselect;
    this.tvSavedPath = tvSavedPath;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoAudioExtractBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is neither given parent-derived layout params nor
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoAudioExtractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument stops the inflater attaching the root itself; attaching happens only in
    // the addView call below.
    View root = inflater.inflate(R.layout.activity_video_audio_extract, parent, false);
    // A true flag requires a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoAudioExtractBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run in field order, so if btnExtract and tvSavedPath were both absent, the exception
    // would name btnExtract, the earlier check.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnExtract;
      TextView btnExtract = ViewBindings.findChildViewById(rootView, id);
      if (btnExtract == null) {
        break missingId;
      }

      id = R.id.btnPlaySaved;
      TextView btnPlaySaved = ViewBindings.findChildViewById(rootView, id);
      if (btnPlaySaved == null) {
        break missingId;
      }

      id = R.id.cardSelect;
      ShapeLinearLayout cardSelect = ViewBindings.findChildViewById(rootView, id);
      if (cardSelect == null) {
        break missingId;
      }

      id = R.id.cardSelected;
      ShapeLinearLayout cardSelected = ViewBindings.findChildViewById(rootView, id);
      if (cardSelected == null) {
        break missingId;
      }

      id = R.id.ivThumb;
      ShapeImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // progressBar is a required child like the others; the binding only locates it and sets no
      // progress value.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvReselect;
      TextView tvReselect = ViewBindings.findChildViewById(rootView, id);
      if (tvReselect == null) {
        break missingId;
      }

      id = R.id.tvSavedPath;
      TextView tvSavedPath = ViewBindings.findChildViewById(rootView, id);
      if (tvSavedPath == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the cast assumes the layout's root is a
      // LinearLayout.
      return new ActivityVideoAudioExtractBinding((LinearLayout) rootView, appBar, btnExtract,
          btnPlaySaved, cardSelect, cardSelected, ivThumb, progressBar, tvDuration, tvFileName,
          tvReselect, tvSavedPath);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException carrying the resource name, not as a null
    // return, so callers of bind never need to null-check its result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
