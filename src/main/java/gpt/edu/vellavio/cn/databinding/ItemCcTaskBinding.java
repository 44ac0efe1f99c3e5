/*
 * Holds typed references to the five views below the LinearLayout root of the item_cc_task layout,
 * one of them a QMUIRadiusImageView. An inflate overload creates the view tree, attaching it to a
 * parent only when asked, and passes the root to bind. bind requires every id to be present and
 * returns a fully populated binding, or throws a NullPointerException naming the first id it could
 * not find.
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

import gpt.edu.vellavio.cn.R;

public final class ItemCcTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QMUIRadiusImageView ivCcRowThumb;

  @NonNull
  public final LinearLayout lytCcRowFee2;

  @NonNull
  public final TextView tvCcRowFee1;

  @NonNull
  public final TextView tvCcRowFee2;

  @NonNull
  public final TextView tvCcRowTitle;

  /**
   * Private and reached only from bind once all five views were found, so no field is ever null.
   */
  private ItemCcTaskBinding(@NonNull LinearLayout rootView,
      @NonNull QMUIRadiusImageView ivCcRowThumb, @NonNull LinearLayout lytCcRowFee2,
      @NonNull TextView tvCcRowFee1, @NonNull TextView tvCcRowFee2, @NonNull TextView tvCcRowTitle) {
    this.rootView = rootView;
    this.ivCcRowThumb = ivCcRowThumb;
    this.lytCcRowFee2 = lytCcRowFee2;
    this.tvCcRowFee1 = tvCcRowFee1;
    this.tvCcRowFee2 = tvCcRowFee2;
    this.tvCcRowTitle = tvCcRowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCcTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCcTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the parent only shapes layout params; a true flag then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_cc_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCcTaskBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup so a failed search can be reported by name after the break.
    int id;
    missingId: {
      // Lookups run in the order written; with both tvCcRowFee1 and tvCcRowTitle absent, the
      // exception names tvCcRowFee1 because it is checked first.
      id = R.id.ivCcRowThumb;
      QMUIRadiusImageView ivCcRowThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivCcRowThumb == null) {
        break missingId;
      }

      id = R.id.lytCcRowFee2;
      LinearLayout lytCcRowFee2 = ViewBindings.findChildViewById(rootView, id);
      if (lytCcRowFee2 == null) {
        break missingId;
      }

      id = R.id.tvCcRowFee1;
      TextView tvCcRowFee1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCcRowFee1 == null) {
        break missingId;
      }

      id = R.id.tvCcRowFee2;
      TextView tvCcRowFee2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCcRowFee2 == null) {
        break missingId;
      }

      id = R.id.tvCcRowTitle;
      TextView tvCcRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCcRowTitle == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout; any other root type throws a
      // ClassCastException here.
      return new ItemCcTaskBinding((LinearLayout) rootView, ivCcRowThumb, lytCcRowFee2, tvCcRowFee1,
          tvCcRowFee2, tvCcRowTitle);
    }
    // getResourceName turns the numeric id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
