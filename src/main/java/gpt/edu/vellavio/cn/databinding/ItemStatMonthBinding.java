/*
 * Binds the item_stat_month layout, a LinearLayout holding a header container, a month title and a
 * RecyclerView, so one inflated item carries its own nested list. inflate builds the tree
 * detached, optionally adds it to the parent, and calls bind. bind finds lytStatHeader,
 * rvStatMonth and tvStatMonthTitle in that order and throws, naming the first missing id.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

/**
 * ViewBinding 类。
 * 布局文件：item_stat_month.xml
 * <p>
 * 原始 XML ID -&gt; Java 属性名：
 * - （根视图）：root
 * - `lytStatHeader`：lytStatHeader
 * - `rvStatMonth`：rvStatMonth
 * - `tvStatMonthTitle`：tvStatMonthTitle
 */
public final class ItemStatMonthBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout lytStatHeader;

  /**
   * The binding sets no adapter or layout manager on this list.
   */
  public final RecyclerView rvStatMonth;

  public final TextView tvStatMonthTitle;

  private ItemStatMonthBinding(LinearLayout rootView, LinearLayout lytStatHeader,
      RecyclerView rvStatMonth, TextView tvStatMonthTitle) {
    this.rootView = rootView;
    this.lytStatHeader = lytStatHeader;
    this.rvStatMonth = rvStatMonth;
    this.tvStatMonthTitle = tvStatMonthTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets this overload return the item even when a parent is given.
    View root = inflater.inflate(R.layout.item_stat_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatMonthBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each search, so after a break it holds the id of the failed lookup,
    // for example rvStatMonth when the list is absent; no later lookup runs.
    missingId: {
      id = R.id.lytStatHeader;
      LinearLayout lytStatHeader = ViewBindings.findChildViewById(rootView, id);
      if (lytStatHeader == null) {
        break missingId;
      }

      id = R.id.rvStatMonth;
      RecyclerView rvStatMonth = ViewBindings.findChildViewById(rootView, id);
      if (rvStatMonth == null) {
        break missingId;
      }

      id = R.id.tvStatMonthTitle;
      TextView tvStatMonthTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStatMonthTitle == null) {
        break missingId;
      }

      return new ItemStatMonthBinding((LinearLayout) rootView, lytStatHeader, rvStatMonth,
          tvStatMonthTitle);
    }
    // getResourceName yields the package:type/entry form of that id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
