/*
 * Binds the circle_layout view tree, rooted at a LinearLayout, to fourteen typed fields: image
 * views, shape image views, an EditText, containers, a CardView and a ProgressBar. inflate builds
 * the layout and hands its root to bind. bind looks up each child by id in a fixed order. It
 * either sets every field through the private constructor or throws on the first id it cannot
 * find. Field names are the camel-case form of the layout ids, so iv_move maps to ivMove and
 * tools_box to toolsBox.
 */
package gpt.edu.vellavio.vellavio.circle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeImageView;

import gpt.edu.vellavio.vellavio.circle.R;

public final class CircleLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot(), which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout assistBg;

  @NonNull
  public final ImageView audioIv;

  @NonNull
  public final ImageView camera;

  @NonNull
  public final ShapeImageView clearPic;

  @NonNull
  public final ShapeImageView clearPicBg;

  @NonNull
  public final ImageView gallery;

  /**
   * Bound from id iv_move, not ivMove, so searching the layout for this view needs the snake-case
   * id.
   */
  @NonNull
  public final ShapeImageView ivMove;

  @NonNull
  public final EditText searchEditText;

  /**
   * selectImgBox and selectImgCard come from ids select_img_box and select_img_card.
   */
  @NonNull
  public final RelativeLayout selectImgBox;

  @NonNull
  public final CardView selectImgCard;

  @NonNull
  public final ImageView selectedImg;

  @NonNull
  public final ImageView send;

  @NonNull
  public final LinearLayout toolsBox;

  @NonNull
  public final ProgressBar uploadProgress;

  private CircleLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout assistBg,
      @NonNull ImageView audioIv, @NonNull ImageView camera, @NonNull ShapeImageView clearPic,
      @NonNull ShapeImageView clearPicBg, @NonNull ImageView gallery,
      @NonNull ShapeImageView ivMove, @NonNull EditText searchEditText,
      @NonNull RelativeLayout selectImgBox, @NonNull CardView selectImgCard,
      @NonNull ImageView selectedImg, @NonNull ImageView send, @NonNull LinearLayout toolsBox,
      @NonNull ProgressBar uploadProgress) {
    this.rootView = rootView;
    this.assistBg = assistBg;
    this.audioIv = audioIv;
    this.camera = camera;
    this.clearPic = clearPic;
    this.clearPicBg = clearPicBg;
    this.gallery = gallery;
    this.ivMove = ivMove;
    this.searchEditText = searchEditText;
    this.selectImgBox = selectImgBox;
    this.selectImgCard = selectImgCard;
    this.selectedImg = selectedImg;
    this.send = send;
    this.toolsBox = toolsBox;
    this.uploadProgress = uploadProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and false, so the root is not attached anywhere and the caller
    // must place getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, and parent only informs the root's layout params. The separate
    // addView below needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.circle_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so on a break id names the first missing view. If
    // assistBg through clearPicBg are found but gallery is absent, id is R.id.gallery and the
    // eight later ids are not checked.
    missingId: {
      id = R.id.assistBg;
      LinearLayout assistBg = ViewBindings.findChildViewById(rootView, id);
      if (assistBg == null) {
        break missingId;
      }

      id = R.id.audioIv;
      ImageView audioIv = ViewBindings.findChildViewById(rootView, id);
      if (audioIv == null) {
        break missingId;
      }

      id = R.id.camera;
      ImageView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.clearPic;
      ShapeImageView clearPic = ViewBindings.findChildViewById(rootView, id);
      if (clearPic == null) {
        break missingId;
      }

      id = R.id.clearPicBg;
      ShapeImageView clearPicBg = ViewBindings.findChildViewById(rootView, id);
      if (clearPicBg == null) {
        break missingId;
      }

      id = R.id.gallery;
      ImageView gallery = ViewBindings.findChildViewById(rootView, id);
      if (gallery == null) {
        break missingId;
      }

      id = R.id.iv_move;
      ShapeImageView ivMove = ViewBindings.findChildViewById(rootView, id);
      if (ivMove == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.select_img_box;
      RelativeLayout selectImgBox = ViewBindings.findChildViewById(rootView, id);
      if (selectImgBox == null) {
        break missingId;
      }

      id = R.id.select_img_card;
      CardView selectImgCard = ViewBindings.findChildViewById(rootView, id);
      if (selectImgCard == null) {
        break missingId;
      }

      id = R.id.selectedImg;
      ImageView selectedImg = ViewBindings.findChildViewById(rootView, id);
      if (selectedImg == null) {
        break missingId;
      }

      id = R.id.send;
      ImageView send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      // tools_box and upload_progress are the last two ids checked, so a missing one of these is
      // reported only once all earlier views were found.
      id = R.id.tools_box;
      LinearLayout toolsBox = ViewBindings.findChildViewById(rootView, id);
      if (toolsBox == null) {
        break missingId;
      }

      id = R.id.upload_progress;
      ProgressBar uploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgress == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new CircleLayoutBinding((LinearLayout) rootView, assistBg, audioIv, camera, clearPic,
          clearPicBg, gallery, ivMove, searchEditText, selectImgBox, selectImgCard, selectedImg,
          send, toolsBox, uploadProgress);
    }
    // Only a break reaches here. The thrown NullPointerException names just the first missing id,
    // even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
