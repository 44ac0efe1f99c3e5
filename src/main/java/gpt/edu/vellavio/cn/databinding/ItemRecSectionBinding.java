/*
 * Binds the item_rec_section layout, exposing the ShapeLinearLayout card lytRecCard and the month
 * text view tvRecMonth inside a LinearLayout root. bind looks up the card first and the month
 * second and only then constructs the binding; a null result from either search ends in a
 * NullPointerException carrying that view's resource name.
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

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

public final class ItemRecSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout lytRecCard;

  @NonNull
  public final TextView tvRecMonth;

  private ItemRecSectionBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeLinearLayout lytRecCard, @NonNull TextView tvRecMonth) {
    this.rootView = rootView;
    this.lytRecCard = lytRecCard;
    this.tvRecMonth = tvRecMonth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the return is the section root; attachToParent true requires a
    // non-null parent for the following addView.
    View root = inflater.inflate(R.layout.item_rec_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecSectionBinding bind(@NonNull View rootView) {
    int id;
    // id holds whichever ID the failed search used; with the card present and tvRecMonth missing,
    // the message names tvRecMonth.
    missingId: {
      id = R.id.lytRecCard;
      ShapeLinearLayout lytRecCard = ViewBindings.findChildViewById(rootView, id);
      if (lytRecCard == null) {
        break missingId;
      }

      id = R.id.tvRecMonth;
      TextView tvRecMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvRecMonth == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after both
      // children were found.
      return new ItemRecSectionBinding((LinearLayout) rootView, lytRecCard, tvRecMonth);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
