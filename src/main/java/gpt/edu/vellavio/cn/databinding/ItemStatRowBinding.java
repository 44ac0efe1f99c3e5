/*
 * Binds the item_stat_row layout, a LinearLayout row with three text views for time, token and
 * views. Both inflate overloads end in bind. bind looks up tvStatTime, tvStatToken and tvStatViews
 * beneath the root in that order, builds the binding once all are present, and otherwise throws
 * with the name of the first missing id.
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

/**
 * ViewBinding 类。
 * 布局文件：item_stat_row.xml
 * <p>
 * 原始 XML ID -&gt; Java 属性名：
 * - （根视图）：root
 * - `tvStatTime`：tvStatTime
 * - `tvStatToken`：tvStatToken
 * - `tvStatViews`：tvStatViews
 */
public final class ItemStatRowBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView tvStatTime;

  public final TextView tvStatToken;

  public final TextView tvStatViews;

  /**
   * Private constructor; each field is assigned once from views bind has already checked.
   */
  private ItemStatRowBinding(LinearLayout rootView, TextView tvStatTime, TextView tvStatToken,
      TextView tvStatViews) {
    this.rootView = rootView;
    this.tvStatTime = tvStatTime;
    this.tvStatToken = tvStatToken;
    this.tvStatViews = tvStatViews;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The overload without a parent passes null here, so the row gets no parent layout params and
    // attachToParent is false.
    View root = inflater.inflate(R.layout.item_stat_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatRowBinding bind(@NonNull View rootView) {
    int id;
    // A missing tvStatToken, for instance, breaks here with id equal to R.id.tvStatToken, and
    // tvStatViews is never searched.
    missingId: {
      id = R.id.tvStatTime;
      TextView tvStatTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStatTime == null) {
        break missingId;
      }

      id = R.id.tvStatToken;
      TextView tvStatToken = ViewBindings.findChildViewById(rootView, id);
      if (tvStatToken == null) {
        break missingId;
      }

      id = R.id.tvStatViews;
      TextView tvStatViews = ViewBindings.findChildViewById(rootView, id);
      if (tvStatViews == null) {
        break missingId;
      }

      // Cast last; a root that is not a LinearLayout throws ClassCastException.
      return new ItemStatRowBinding((LinearLayout) rootView, tvStatTime, tvStatToken, tvStatViews);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
