/*
 * Holds typed references to the six views below the LinearLayout root of the item_chip layout, two
 * images, one row layout and three text views. inflate creates the view tree, optionally adds it
 * to a parent, and delegates to bind. bind fetches each id in a fixed order and builds the binding
 * only when all six exist; the first absent id ends the search and is named in a
 * NullPointerException.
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

import gpt.edu.vellavio.cn.R;

public final class ItemChipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivChipIcon;

  @NonNull
  public final ImageView ivRangeUp;

  @NonNull
  public final LinearLayout rangeRow;

  @NonNull
  public final TextView tvChipLabel;

  @NonNull
  public final TextView tvRangeHigh;

  @NonNull
  public final TextView tvRangeLow;

  /**
   * Private, so bind is the sole creator, and it calls this only with six non-null views.
   */
  private ItemChipBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivChipIcon,
      @NonNull ImageView ivRangeUp, @NonNull LinearLayout rangeRow, @NonNull TextView tvChipLabel,
      @NonNull TextView tvRangeHigh, @NonNull TextView tvRangeLow) {
    this.rootView = rootView;
    this.ivChipIcon = ivChipIcon;
    this.ivRangeUp = ivRangeUp;
    this.rangeRow = rangeRow;
    this.tvChipLabel = tvChipLabel;
    this.tvRangeHigh = tvRangeHigh;
    this.tvRangeLow = tvRangeLow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params while attachment waits for addView below; asking
    // to attach with a null parent fails there.
    View root = inflater.inflate(R.layout.item_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChipBinding bind(@NonNull View rootView) {
    // After a break this still holds the id that was not found, which the error path turns into a
    // name.
    int id;
    missingId: {
      // Order matters only for error reporting: if ivRangeUp and tvRangeLow are both absent,
      // ivRangeUp is reported and the remaining ids are never searched.
      id = R.id.ivChipIcon;
      ImageView ivChipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivChipIcon == null) {
        break missingId;
      }

      id = R.id.ivRangeUp;
      ImageView ivRangeUp = ViewBindings.findChildViewById(rootView, id);
      if (ivRangeUp == null) {
        break missingId;
      }

      id = R.id.rangeRow;
      LinearLayout rangeRow = ViewBindings.findChildViewById(rootView, id);
      if (rangeRow == null) {
        break missingId;
      }

      id = R.id.tvChipLabel;
      TextView tvChipLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvChipLabel == null) {
        break missingId;
      }

      id = R.id.tvRangeHigh;
      TextView tvRangeHigh = ViewBindings.findChildViewById(rootView, id);
      if (tvRangeHigh == null) {
        break missingId;
      }

      id = R.id.tvRangeLow;
      TextView tvRangeLow = ViewBindings.findChildViewById(rootView, id);
      if (tvRangeLow == null) {
        break missingId;
      }

      // Only reached when all six lookups succeeded; the cast requires a LinearLayout root and
      // throws a ClassCastException otherwise.
      return new ItemChipBinding((LinearLayout) rootView, ivChipIcon, ivRangeUp, rangeRow,
          tvChipLabel, tvRangeHigh, tvRangeLow);
    }
    // The message ends with the resource name in package:id/name form, for example
    // package:id/ivRangeUp in the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
