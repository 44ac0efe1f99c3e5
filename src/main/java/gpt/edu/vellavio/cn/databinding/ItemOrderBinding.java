/*
 * Turns the item_order layout, rooted in a LinearLayout, into an object with references to six
 * required TextViews arranged as label and value pairs for amount, service and time. inflate
 * creates the tree and hands it to bind. bind finds all six by id in that order and throws on the
 * first one missing, so a returned object always has all six set.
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

import gpt.edu.vellavio.cn.R;

public final class ItemOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAmountLabel;

  @NonNull
  public final TextView tvAmountValue;

  @NonNull
  public final TextView tvServiceLabel;

  @NonNull
  public final TextView tvServiceValue;

  @NonNull
  public final TextView tvTimeLabel;

  @NonNull
  public final TextView tvTimeValue;

  /**
   * Only bind calls this constructor, once every lookup has succeeded. It simply stores the seven
   * references.
   */
  private ItemOrderBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAmountLabel,
      @NonNull TextView tvAmountValue, @NonNull TextView tvServiceLabel,
      @NonNull TextView tvServiceValue, @NonNull TextView tvTimeLabel,
      @NonNull TextView tvTimeValue) {
    this.rootView = rootView;
    this.tvAmountLabel = tvAmountLabel;
    this.tvAmountValue = tvAmountValue;
    this.tvServiceLabel = tvServiceLabel;
    this.tvServiceValue = tvServiceValue;
    this.tvTimeLabel = tvTimeLabel;
    this.tvTimeValue = tvTimeValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so the inflater returns the item itself, not the parent.
    // Attaching is then a separate addView that only runs when attachToParent is true.
    View root = inflater.inflate(R.layout.item_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderBinding bind(@NonNull View rootView) {
    int id;
    // Each pair is searched label first, then value, going through amount, service and time.
    // Example: if only tvServiceValue is absent, the two amount views and tvServiceLabel are
    // found, and the error names tvServiceValue.
    missingId: {
      id = R.id.tvAmountLabel;
      TextView tvAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountLabel == null) {
        break missingId;
      }

      id = R.id.tvAmountValue;
      TextView tvAmountValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountValue == null) {
        break missingId;
      }

      id = R.id.tvServiceLabel;
      TextView tvServiceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceLabel == null) {
        break missingId;
      }

      id = R.id.tvServiceValue;
      TextView tvServiceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceValue == null) {
        break missingId;
      }

      id = R.id.tvTimeLabel;
      TextView tvTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeLabel == null) {
        break missingId;
      }

      id = R.id.tvTimeValue;
      TextView tvTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeValue == null) {
        break missingId;
      }

      return new ItemOrderBinding((LinearLayout) rootView, tvAmountLabel, tvAmountValue,
          tvServiceLabel, tvServiceValue, tvTimeLabel, tvTimeValue);
    }
    // id still holds the value from the failed lookup, and getResourceName turns it into the
    // resource name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
