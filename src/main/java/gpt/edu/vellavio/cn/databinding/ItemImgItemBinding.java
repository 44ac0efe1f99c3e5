/*
 * Binds the item_img_item layout, a FrameLayout root holding ImageViews, a CardView, a
 * QMUIFrameLayout, a ProgressBar, a BlurView and a QMUIRadiusImageView, to one object with a
 * public field per view. Each inflate path ends in bind. bind finds the eight child views in a
 * fixed order and stops at the first missing one with a NullPointerException naming it. The root
 * itself fills two fields, rootView and imgFrame, so getRoot and imgFrame return the same object.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;

public final class ItemImgItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView img;

  @NonNull
  public final CardView imgCard;

  @NonNull
  public final ImageView imgClose;

  /**
   * Same object as the root returned by getRoot; it is not looked up by id.
   */
  @NonNull
  public final FrameLayout imgFrame;

  @NonNull
  public final QMUIFrameLayout imgOverlay;

  @NonNull
  public final ProgressBar imgProgress;

  @NonNull
  public final BlurView lytPlayOverlay;

  @NonNull
  public final QMUIRadiusImageView voiceBg;

  @NonNull
  public final ImageView voiceIcon;

  private ItemImgItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView img,
      @NonNull CardView imgCard, @NonNull ImageView imgClose, @NonNull FrameLayout imgFrame,
      @NonNull QMUIFrameLayout imgOverlay, @NonNull ProgressBar imgProgress,
      @NonNull BlurView lytPlayOverlay, @NonNull QMUIRadiusImageView voiceBg,
      @NonNull ImageView voiceIcon) {
    this.rootView = rootView;
    this.img = img;
    this.imgCard = imgCard;
    this.imgClose = imgClose;
    this.imgFrame = imgFrame;
    this.imgOverlay = imgOverlay;
    this.imgProgress = imgProgress;
    this.lytPlayOverlay = lytPlayOverlay;
    this.voiceBg = voiceBg;
    this.voiceIcon = voiceIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImgItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root; if attachToParent is
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.item_img_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImgItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // Order matters for errors: if both img and imgCard were absent, only R.id.img would be
      // named.
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.imgCard;
      CardView imgCard = ViewBindings.findChildViewById(rootView, id);
      if (imgCard == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      // The root is used as imgFrame directly, so this step cannot fail and leaves id unchanged; a
      // later failure still reports the id of the view actually missing.
      FrameLayout imgFrame = (FrameLayout) rootView;

      id = R.id.imgOverlay;
      QMUIFrameLayout imgOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imgOverlay == null) {
        break missingId;
      }

      id = R.id.imgProgress;
      ProgressBar imgProgress = ViewBindings.findChildViewById(rootView, id);
      if (imgProgress == null) {
        break missingId;
      }

      id = R.id.lytPlayOverlay;
      BlurView lytPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lytPlayOverlay == null) {
        break missingId;
      }

      id = R.id.voice_bg;
      QMUIRadiusImageView voiceBg = ViewBindings.findChildViewById(rootView, id);
      if (voiceBg == null) {
        break missingId;
      }

      id = R.id.voice_icon;
      ImageView voiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (voiceIcon == null) {
        break missingId;
      }

      // The rootView and imgFrame arguments refer to the same view; a root of any type other than
      // FrameLayout already fails at the earlier cast.
      return new ItemImgItemBinding((FrameLayout) rootView, img, imgCard, imgClose, imgFrame,
          imgOverlay, imgProgress, lytPlayOverlay, voiceBg, voiceIcon);
    }
    // By now id names the first view whose lookup returned null, for example R.id.voice_icon if
    // only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
