/*
 * Gives typed access to the nine named views of the item_creation layout, whose root is a
 * LinearLayout. Both inflate methods end in bind, and bind can also be called on a view inflated
 * elsewhere. bind looks each id up in a fixed order and builds the holder only when all are found,
 * so every public field of a live instance is non-null. After construction the holder does no
 * further work: it only carries the references, and getRoot returns the top view.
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

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;

/**
 * All fields are final and the constructor is private, so bind is the only path that creates an
 * instance.
 */
@SuppressWarnings("NullableProblems")
public final class ItemCreationBinding implements ViewBinding {
  /**
   * Kept private so callers reach it through getRoot, which keeps the LinearLayout type instead of
   * plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCreationThumb;

  @NonNull
  public final ImageView ivPlatform1;

  @NonNull
  public final ImageView ivPlatform2;

  /**
   * Declared as BlurView, so if the layout puts another view class at this id, the assignment in
   * bind fails with a ClassCastException rather than leaving a null.
   */
  @NonNull
  public final BlurView lytPlayOverlay;

  @NonNull
  public final TextView tvCreationNo;

  @NonNull
  public final TextView tvCreationTokenLabel;

  @NonNull
  public final TextView tvCreationTokenValue;

  @NonNull
  public final TextView tvCreationViewsLabel;

  @NonNull
  public final TextView tvCreationViewsValue;

  private ItemCreationBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCreationThumb,
      @NonNull ImageView ivPlatform1, @NonNull ImageView ivPlatform2,
      @NonNull BlurView lytPlayOverlay, @NonNull TextView tvCreationNo,
      @NonNull TextView tvCreationTokenLabel, @NonNull TextView tvCreationTokenValue,
      @NonNull TextView tvCreationViewsLabel, @NonNull TextView tvCreationViewsValue) {
    this.rootView = rootView;
    this.ivCreationThumb = ivCreationThumb;
    this.ivPlatform1 = ivPlatform1;
    this.ivPlatform2 = ivPlatform2;
    this.lytPlayOverlay = lytPlayOverlay;
    this.tvCreationNo = tvCreationNo;
    this.tvCreationTokenLabel = tvCreationTokenLabel;
    this.tvCreationTokenValue = tvCreationTokenValue;
    this.tvCreationViewsLabel = tvCreationViewsLabel;
    this.tvCreationViewsValue = tvCreationViewsValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the XML root have nothing to build LayoutParams
    // from, and the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing parent to the inflater while passing false lets it create LayoutParams suited to
    // that parent without adding the view yet; the add happens on the next lines only when
    // requested.
    View root = inflater.inflate(R.layout.item_creation, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and in that case parent has to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups follow field order, so if both ivCreationThumb and tvCreationNo are absent, the
      // error names ivCreationThumb.
      id = R.id.ivCreationThumb;
      ImageView ivCreationThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivCreationThumb == null) {
        break missingId;
      }

      id = R.id.ivPlatform1;
      ImageView ivPlatform1 = ViewBindings.findChildViewById(rootView, id);
      if (ivPlatform1 == null) {
        break missingId;
      }

      id = R.id.ivPlatform2;
      ImageView ivPlatform2 = ViewBindings.findChildViewById(rootView, id);
      if (ivPlatform2 == null) {
        break missingId;
      }

      id = R.id.lytPlayOverlay;
      BlurView lytPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lytPlayOverlay == null) {
        break missingId;
      }

      id = R.id.tvCreationNo;
      TextView tvCreationNo = ViewBindings.findChildViewById(rootView, id);
      if (tvCreationNo == null) {
        break missingId;
      }

      id = R.id.tvCreationTokenLabel;
      TextView tvCreationTokenLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCreationTokenLabel == null) {
        break missingId;
      }

      id = R.id.tvCreationTokenValue;
      TextView tvCreationTokenValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCreationTokenValue == null) {
        break missingId;
      }

      id = R.id.tvCreationViewsLabel;
      TextView tvCreationViewsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCreationViewsLabel == null) {
        break missingId;
      }

      id = R.id.tvCreationViewsValue;
      TextView tvCreationViewsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCreationViewsValue == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; any other root class throws ClassCastException
      // here.
      return new ItemCreationBinding((LinearLayout) rootView, ivCreationThumb, ivPlatform1,
          ivPlatform2, lytPlayOverlay, tvCreationNo, tvCreationTokenLabel, tvCreationTokenValue,
          tvCreationViewsLabel, tvCreationViewsValue);
    }
    // Turns the numeric id back into its full resource name, of the form package:id/entry, so the
    // message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
