/*
 * Binds the nine required views of the activity_media_preview layout, whose root is a FrameLayout,
 * to public final fields. inflate inflates the layout, adds it to a parent only when asked, and
 * passes the root to bind. bind looks up each view by id in a fixed order. It returns a new
 * instance only when every lookup succeeds, and otherwise throws a NullPointerException that names
 * the first id not found.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import gpt.edu.vellavio.cn.R;

public final class ActivityMediaPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout MakeSameStyle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPlayOverlay;

  @NonNull
  public final LinearLayout lytBottomBar;

  @NonNull
  public final FrameLayout lytTopBar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextureView textureView;

  @NonNull
  public final TextView tvIndicator;

  @NonNull
  public final ViewPager2 vpImages;

  /**
   * Two ImageView and two LinearLayout parameters sit next to each other, so an argument swap
   * would still compile. The call at the end of bind has to match this order.
   */
  private ActivityMediaPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout MakeSameStyle, @NonNull ImageView ivBack,
      @NonNull ImageView ivPlayOverlay, @NonNull LinearLayout lytBottomBar,
      @NonNull FrameLayout lytTopBar, @NonNull ProgressBar progressBar,
      @NonNull TextureView textureView, @NonNull TextView tvIndicator,
      @NonNull ViewPager2 vpImages) {
    this.rootView = rootView;
    this.MakeSameStyle = MakeSameStyle;
    this.ivBack = ivBack;
    this.ivPlayOverlay = ivPlayOverlay;
    this.lytBottomBar = lytBottomBar;
    this.lytTopBar = lytTopBar;
    this.progressBar = progressBar;
    this.textureView = textureView;
    this.tvIndicator = tvIndicator;
    this.vpImages = vpImages;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the root of the layout is returned. The parent, when given, only
    // supplies LayoutParams for that root.
    View root = inflater.inflate(R.layout.activity_media_preview, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaPreviewBinding bind(@NonNull View rootView) {
    // The first view that is missing breaks out with its id for the error message.
    int id;
    // Each id is stored before its check, so a break leaves id on the failing view. For example,
    // if MakeSameStyle and vpImages are both absent, the very first check breaks. The message
    // names MakeSameStyle, and vpImages is never looked up.
    missingId: {
      id = R.id.MakeSameStyle;
      LinearLayout MakeSameStyle = ViewBindings.findChildViewById(rootView, id);
      if (MakeSameStyle == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivPlayOverlay;
      ImageView ivPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayOverlay == null) {
        break missingId;
      }

      id = R.id.lytBottomBar;
      LinearLayout lytBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (lytBottomBar == null) {
        break missingId;
      }

      id = R.id.lytTopBar;
      // lytTopBar is a FrameLayout child found by id. It is separate from the FrameLayout root,
      // which is taken from the bind argument and not looked up.
      FrameLayout lytTopBar = ViewBindings.findChildViewById(rootView, id);
      if (lytTopBar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textureView;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.tvIndicator;
      TextView tvIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicator == null) {
        break missingId;
      }

      id = R.id.vpImages;
      ViewPager2 vpImages = ViewBindings.findChildViewById(rootView, id);
      if (vpImages == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout, or this cast throws ClassCastException.
      return new ActivityMediaPreviewBinding((FrameLayout) rootView, MakeSameStyle, ivBack,
          ivPlayOverlay, lytBottomBar, lytTopBar, progressBar, textureView, tvIndicator, vpImages);
    }
    // Converts the last stored id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
