/*
 * Turns the item_new_vip_purchase layout, whose root is a LinearLayout, into an object with typed
 * references to three required child views. Both inflate overloads build the view tree and pass
 * its root to bind. bind looks up each child by id and stops at the first one it cannot find,
 * throwing a NullPointerException that names that id. Once built, the object holds only final view
 * references and no other state.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;

public final class ItemNewVipPurchaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BlurView blurGroups;

  @NonNull
  public final ShapeLinearLayout lytGroups;

  @NonNull
  public final RelativeLayout tvTitle;

  private ItemNewVipPurchaseBinding(@NonNull LinearLayout rootView, @NonNull BlurView blurGroups,
      @NonNull ShapeLinearLayout lytGroups, @NonNull RelativeLayout tvTitle) {
    this.rootView = rootView;
    this.blurGroups = blurGroups;
    this.lytGroups = lytGroups;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNewVipPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNewVipPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot set to false, the inflater returns the item's own root instead of the
    // parent, so bind receives the right view. The parent still supplies layout params. Attaching
    // then happens by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_new_vip_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNewVipPurchaseBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the id about to be searched, so a break leaves the first
    // missing id for the message below.
    missingId: {
      id = R.id.blurGroups;
      BlurView blurGroups = ViewBindings.findChildViewById(rootView, id);
      if (blurGroups == null) {
        break missingId;
      }

      id = R.id.lytGroups;
      ShapeLinearLayout lytGroups = ViewBindings.findChildViewById(rootView, id);
      if (lytGroups == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      RelativeLayout tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // If the passed view is not a LinearLayout, this cast throws ClassCastException.
      return new ItemNewVipPurchaseBinding((LinearLayout) rootView, blurGroups, lytGroups, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
