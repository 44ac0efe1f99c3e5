/*
 * Provides fields for the views of an item_ad_library_video cell: a thumbnail, a check mark inside
 * its own frame, a blur overlay and a circle view. The root is a shape frame layout that is also
 * exposed as lytLibraryCell, so the cell container and the root are one object. inflate creates
 * the tree and passes it to bind. bind fails with the resource name of the first missing id.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;

public final class ItemAdLibraryVideoBinding implements ViewBinding {
  @NonNull
  private final ShapeFrameLayout rootView;

  @NonNull
  public final ImageView ivLibraryCheck;

  @NonNull
  public final QMUIRadiusImageView ivLibraryThumb;

  /**
   * Same object as rootView; bind fills it from the root rather than by an id lookup.
   */
  @NonNull
  public final ShapeFrameLayout lytLibraryCell;

  @NonNull
  public final FrameLayout lytLibraryCheck;

  @NonNull
  public final BlurView lytLibraryPlayOverlay;

  /**
   * Typed only as View, so callers need a cast to use any subclass methods.
   */
  @NonNull
  public final View vLibraryCircle;

  private ItemAdLibraryVideoBinding(@NonNull ShapeFrameLayout rootView,
      @NonNull ImageView ivLibraryCheck, @NonNull QMUIRadiusImageView ivLibraryThumb,
      @NonNull ShapeFrameLayout lytLibraryCell, @NonNull FrameLayout lytLibraryCheck,
      @NonNull BlurView lytLibraryPlayOverlay, @NonNull View vLibraryCircle) {
    this.rootView = rootView;
    this.ivLibraryCheck = ivLibraryCheck;
    this.ivLibraryThumb = ivLibraryThumb;
    this.lytLibraryCell = lytLibraryCell;
    this.lytLibraryCheck = lytLibraryCheck;
    this.lytLibraryPlayOverlay = lytLibraryPlayOverlay;
    this.vLibraryCircle = vLibraryCircle;
  }

  @Override
  @NonNull
  public ShapeFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdLibraryVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdLibraryVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params; attaching is left to the branch below so the inflated
    // root is what gets returned.
    View root = inflater.inflate(R.layout.item_ad_library_video, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdLibraryVideoBinding bind(@NonNull View rootView) {
    int id;
    // Breaking from this block means a lookup returned null; id then holds the id that failed.
    missingId: {
      id = R.id.ivLibraryCheck;
      ImageView ivLibraryCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivLibraryCheck == null) {
        break missingId;
      }

      id = R.id.ivLibraryThumb;
      QMUIRadiusImageView ivLibraryThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivLibraryThumb == null) {
        break missingId;
      }

      // No lookup and no update to id. If the cast fails it throws ClassCastException, and a later
      // missing view is still reported by its own id.
      ShapeFrameLayout lytLibraryCell = (ShapeFrameLayout) rootView;

      id = R.id.lytLibraryCheck;
      FrameLayout lytLibraryCheck = ViewBindings.findChildViewById(rootView, id);
      if (lytLibraryCheck == null) {
        break missingId;
      }

      id = R.id.lytLibraryPlayOverlay;
      BlurView lytLibraryPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lytLibraryPlayOverlay == null) {
        break missingId;
      }

      id = R.id.vLibraryCircle;
      View vLibraryCircle = ViewBindings.findChildViewById(rootView, id);
      if (vLibraryCircle == null) {
        break missingId;
      }

      // rootView is cast a second time here. Both casts target the same type, so a wrong root
      // would already have failed at the earlier cast.
      return new ItemAdLibraryVideoBinding((ShapeFrameLayout) rootView, ivLibraryCheck,
          ivLibraryThumb, lytLibraryCell, lytLibraryCheck, lytLibraryPlayOverlay, vLibraryCircle);
    }
    // For example, if vLibraryCircle were absent, id was set to R.id.vLibraryCircle just before
    // the break, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
