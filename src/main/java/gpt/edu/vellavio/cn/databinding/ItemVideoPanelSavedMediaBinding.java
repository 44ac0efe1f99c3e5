/*
 * Binds the item_video_panel_saved_media layout, a QMUIFrameLayout root holding a
 * QMUIRadiusImageView, an ImageView and a BlurView. inflate produces the views and calls bind,
 * which finds the three children by id and builds the binding through the private constructor;
 * callers then use the final fields and getRoot.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;

public final class ItemVideoPanelSavedMediaBinding implements ViewBinding {
  @NonNull
  private final QMUIFrameLayout rootView;

  @NonNull
  public final QMUIRadiusImageView ivThumb;

  @NonNull
  public final ImageView ivVoiceIcon;

  @NonNull
  public final BlurView lytPlayOverlay;

  /**
   * Only bind calls this, after all three lookups succeed, so none of the fields can be null.
   */
  private ItemVideoPanelSavedMediaBinding(@NonNull QMUIFrameLayout rootView,
      @NonNull QMUIRadiusImageView ivThumb, @NonNull ImageView ivVoiceIcon,
      @NonNull BlurView lytPlayOverlay) {
    this.rootView = rootView;
    this.ivThumb = ivThumb;
    this.ivVoiceIcon = ivVoiceIcon;
    this.lytPlayOverlay = lytPlayOverlay;
  }

  @Override
  @NonNull
  public QMUIFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoPanelSavedMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoPanelSavedMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout root itself while
    // still giving it layout params from the parent; the optional attach follows by hand.
    View root = inflater.inflate(R.layout.item_video_panel_saved_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoPanelSavedMediaBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is then reported.
    int id;
    // If ivThumb is found but ivVoiceIcon is not, the break leaves id at ivVoiceIcon's value and
    // lytPlayOverlay is never looked up.
    missingId: {
      id = R.id.ivThumb;
      QMUIRadiusImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.ivVoiceIcon;
      ImageView ivVoiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceIcon == null) {
        break missingId;
      }

      id = R.id.lytPlayOverlay;
      BlurView lytPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lytPlayOverlay == null) {
        break missingId;
      }

      // The cast needs rootView to be a QMUIFrameLayout; any other root throws ClassCastException
      // here even though every child was found.
      return new ItemVideoPanelSavedMediaBinding((QMUIFrameLayout) rootView, ivThumb, ivVoiceIcon,
          lytPlayOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
