/*
 * Binds the dialog_update layout, whose root is a FrameLayout. It exposes the update button, close
 * and rocket images, a Lottie loading animation, a progress bar with its container, and five text
 * views. Both inflate overloads produce the tree unattached and hand it to bind, which looks up
 * all eleven children in a fixed order and constructs the binding only when each one is found. The
 * fields are fixed references; the binding keeps no progress, text or animation state of its own.
 * A missing ID stops binding with a NullPointerException naming the first absent view.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.hjq.shape.view.ShapeImageView;
import com.qmuiteam.qmui.layout.QMUIButton;

import gpt.edu.vellavio.cn.R;

/**
 * Unlike the other bindings, the root is a FrameLayout, so getRoot and the final cast use that
 * type, and the layout must keep a FrameLayout root.
 */
public final class DialogUpdateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final QMUIButton btnUpdate;

  /**
   * A ShapeImageView rather than a plain ImageView; the layout must declare that class or a
   * subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final ShapeImageView ivClose;

  @NonNull
  public final ImageView ivRocket;

  /**
   * bind only checks that the Lottie view exists; starting or stopping the animation is up to
   * whoever holds the binding.
   */
  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Found by its own ID like every other child, so bind does not require progressBar to sit inside
   * this container.
   */
  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUpdateContent;

  @NonNull
  public final TextView tvUpdateTitle;

  @NonNull
  public final TextView tvVersion;

  private DialogUpdateBinding(@NonNull FrameLayout rootView, @NonNull QMUIButton btnUpdate,
      @NonNull ShapeImageView ivClose, @NonNull ImageView ivRocket,
      @NonNull LottieAnimationView loadingAnimation, @NonNull ProgressBar progressBar,
      @NonNull FrameLayout progressContainer, @NonNull TextView tvProgress,
      @NonNull TextView tvTitle, @NonNull TextView tvUpdateContent,
      @NonNull TextView tvUpdateTitle, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
    this.ivClose = ivClose;
    this.ivRocket = ivRocket;
    this.loadingAnimation = loadingAnimation;
    this.progressBar = progressBar;
    this.progressContainer = progressContainer;
    this.tvProgress = tvProgress;
    this.tvTitle = tvTitle;
    this.tvUpdateContent = tvUpdateContent;
    this.tvUpdateTitle = tvUpdateTitle;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout parameters; attachment is done by hand below
    // and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported below.
    int id;
    missingId: {
      // Lookups run in field order, and each sets id first so that a break leaves id on the view
      // that failed; with tvProgress missing, btnUpdate through progressContainer resolve, id
      // equals R.id.tvProgress, and the four later text views are never searched.
      id = R.id.btnUpdate;
      QMUIButton btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ShapeImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivRocket;
      ImageView ivRocket = ViewBindings.findChildViewById(rootView, id);
      if (ivRocket == null) {
        break missingId;
      }

      id = R.id.loadingAnimation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUpdateContent;
      TextView tvUpdateContent = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateContent == null) {
        break missingId;
      }

      id = R.id.tvUpdateTitle;
      TextView tvUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTitle == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast to FrameLayout throws a
      // ClassCastException if the layout root has changed type.
      return new DialogUpdateBinding((FrameLayout) rootView, btnUpdate, ivClose, ivRocket,
          loadingAnimation, progressBar, progressContainer, tvProgress, tvTitle, tvUpdateContent,
          tvUpdateTitle, tvVersion);
    }
    // Turns the failing ID into a resource name of the form package:id/tvProgress, so the
    // exception message names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
