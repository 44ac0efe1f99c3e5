/*
 * Gives a gallery cell typed references to every view in its item_vellavio_gallery_cell tree: a
 * QMUIRadiusImageView, two ImageViews, three TextViews and a plain View. The inflate methods build
 * that tree and hand it to bind. bind looks the views up in field order and builds the binding
 * only after the last lookup succeeds. Instances keep the references in final fields, and getRoot
 * returns the ConstraintLayout root.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import gpt.edu.vellavio.cn.R;

/**
 * Binds item_vellavio_gallery_cell. All seven views are required, and a missing one stops bind with a
 * NullPointerException naming its id. Field names are camel case of the ids, so audio_type becomes
 * audioType.
 */
public final class ItemVellavioGalleryCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView audioType;

  @NonNull
  public final ImageView ivAudioIcon;

  @NonNull
  public final ImageView ivPlayOverlay;

  @NonNull
  public final QMUIRadiusImageView ivThumb;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvDuration;

  /**
   * Typed as plain View, so any view type carrying this id satisfies bind.
   */
  @NonNull
  public final View vBadgeHit;

  private ItemVellavioGalleryCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView audioType, @NonNull ImageView ivAudioIcon,
      @NonNull ImageView ivPlayOverlay, @NonNull QMUIRadiusImageView ivThumb,
      @NonNull TextView tvBadge, @NonNull TextView tvDuration, @NonNull View vBadgeHit) {
    this.rootView = rootView;
    this.audioType = audioType;
    this.ivAudioIcon = ivAudioIcon;
    this.ivPlayOverlay = ivPlayOverlay;
    this.ivThumb = ivThumb;
    this.tvBadge = tvBadge;
    this.tvDuration = tvDuration;
    this.vBadgeHit = vBadgeHit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVellavioGalleryCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not resolved against a container and the
    // view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVellavioGalleryCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the layout's root rather than parent; attaching is a
    // separate step that needs parent non-null.
    View root = inflater.inflate(R.layout.item_vellavio_gallery_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVellavioGalleryCellBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // Lookups run in field order, so if audio_type and tvBadge were both absent, the message
      // names audio_type only.
      id = R.id.audio_type;
      TextView audioType = ViewBindings.findChildViewById(rootView, id);
      if (audioType == null) {
        break missingId;
      }

      id = R.id.ivAudioIcon;
      ImageView ivAudioIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioIcon == null) {
        break missingId;
      }

      id = R.id.ivPlayOverlay;
      ImageView ivPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayOverlay == null) {
        break missingId;
      }

      id = R.id.ivThumb;
      QMUIRadiusImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.vBadgeHit;
      // Last lookup; reaching the return below means all seven views were found.
      View vBadgeHit = ViewBindings.findChildViewById(rootView, id);
      if (vBadgeHit == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemVellavioGalleryCellBinding((ConstraintLayout) rootView, audioType, ivAudioIcon,
          ivPlayOverlay, ivThumb, tvBadge, tvDuration, vBadgeHit);
    }
    // getResourceName converts the failed lookup's int back to its resource name, such as the
    // audio_type entry, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
