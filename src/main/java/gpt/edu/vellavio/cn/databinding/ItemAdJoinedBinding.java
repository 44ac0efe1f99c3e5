/*
 * Holds the views of one item_ad_joined entry under a LinearLayout root: a rounded thumbnail, a
 * blur overlay and three text views. Bindings are created through inflate or by calling bind on an
 * existing view. bind checks all five children in turn and stops at the first absent one with an
 * exception naming its id.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;

public final class ItemAdJoinedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QMUIRadiusImageView ivAjlThumb;

  /**
   * The binding only stores this view and applies no blur setup to it.
   */
  @NonNull
  public final BlurView lytAjlPlayOverlay;

  @NonNull
  public final TextView tvAjlNo;

  @NonNull
  public final TextView tvAjlStateValue;

  @NonNull
  public final TextView tvAjlTimeValue;

  /**
   * Private; the only caller is bind, after each argument has been checked for null.
   */
  private ItemAdJoinedBinding(@NonNull LinearLayout rootView,
      @NonNull QMUIRadiusImageView ivAjlThumb, @NonNull BlurView lytAjlPlayOverlay,
      @NonNull TextView tvAjlNo, @NonNull TextView tvAjlStateValue,
      @NonNull TextView tvAjlTimeValue) {
    this.rootView = rootView;
    this.ivAjlThumb = ivAjlThumb;
    this.lytAjlPlayOverlay = lytAjlPlayOverlay;
    this.tvAjlNo = tvAjlNo;
    this.tvAjlStateValue = tvAjlStateValue;
    this.tvAjlTimeValue = tvAjlTimeValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdJoinedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdJoinedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false even when attachToParent is true, so inflate returns this item's
    // root and not the parent.
    View root = inflater.inflate(R.layout.item_ad_joined, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdJoinedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is recorded before each search so that the error path below can report it.
      id = R.id.ivAjlThumb;
      QMUIRadiusImageView ivAjlThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivAjlThumb == null) {
        break missingId;
      }

      id = R.id.lytAjlPlayOverlay;
      BlurView lytAjlPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lytAjlPlayOverlay == null) {
        break missingId;
      }

      id = R.id.tvAjlNo;
      TextView tvAjlNo = ViewBindings.findChildViewById(rootView, id);
      if (tvAjlNo == null) {
        break missingId;
      }

      id = R.id.tvAjlStateValue;
      TextView tvAjlStateValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAjlStateValue == null) {
        break missingId;
      }

      id = R.id.tvAjlTimeValue;
      TextView tvAjlTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAjlTimeValue == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException if the layout root has another type.
      return new ItemAdJoinedBinding((LinearLayout) rootView, ivAjlThumb, lytAjlPlayOverlay,
          tvAjlNo, tvAjlStateValue, tvAjlTimeValue);
    }
    // getResourceName turns the int id into a readable package:id/name string for the message, for
    // example package:id/tvAjlNo if that text view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
