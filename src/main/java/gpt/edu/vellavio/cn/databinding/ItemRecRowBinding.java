/*
 * Binds the item_rec_row layout, a LinearLayout root with a label and a value text view. inflate
 * creates the views unattached and hands them to bind, which requires tvRecRowLabel and then
 * tvRecRowValue; if either lookup returns null it throws a NullPointerException naming that view,
 * otherwise it builds the binding.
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

public final class ItemRecRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRecRowLabel;

  @NonNull
  public final TextView tvRecRowValue;

  private ItemRecRowBinding(@NonNull LinearLayout rootView, @NonNull TextView tvRecRowLabel,
      @NonNull TextView tvRecRowValue) {
    this.rootView = rootView;
    this.tvRecRowLabel = tvRecRowLabel;
    this.tvRecRowValue = tvRecRowValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes the inflater return the row root; when attachToParent is true the row is
    // added to parent afterwards, so parent must not be null then.
    View root = inflater.inflate(R.layout.item_rec_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecRowBinding bind(@NonNull View rootView) {
    int id;
    // A missing label is reported before the value is checked, because id is left at
    // R.id.tvRecRowLabel when the first break happens.
    missingId: {
      id = R.id.tvRecRowLabel;
      TextView tvRecRowLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRecRowLabel == null) {
        break missingId;
      }

      id = R.id.tvRecRowValue;
      TextView tvRecRowValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRecRowValue == null) {
        break missingId;
      }

      return new ItemRecRowBinding((LinearLayout) rootView, tvRecRowLabel, tvRecRowValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
