/*
 * Holds typed references to the views of the item_task_manage layout: a LinearLayout root, two
 * image views and seven text views. Both inflate overloads end in bind. bind looks up each child
 * by ID and calls the private constructor only when every lookup succeeds, so an instance never
 * exists with a missing view. Callers reach the children through the public final fields and the
 * root through getRoot.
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

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import gpt.edu.vellavio.cn.R;

public final class ItemTaskManageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivTaskArrow;

  @NonNull
  public final QMUIRadiusImageView ivTaskCover;

  @NonNull
  public final TextView tvTaskCreations;

  @NonNull
  public final TextView tvTaskCreationsValue;

  @NonNull
  public final TextView tvTaskTitle;

  @NonNull
  public final TextView tvTaskToken;

  @NonNull
  public final TextView tvTaskTokenValue;

  @NonNull
  public final TextView tvTaskViews;

  @NonNull
  public final TextView tvTaskViewsValue;

  /**
   * Private, so instances come only from bind after every reference has been checked non-null; the
   * arguments are stored unchanged.
   */
  private ItemTaskManageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivTaskArrow,
      @NonNull QMUIRadiusImageView ivTaskCover, @NonNull TextView tvTaskCreations,
      @NonNull TextView tvTaskCreationsValue, @NonNull TextView tvTaskTitle,
      @NonNull TextView tvTaskToken, @NonNull TextView tvTaskTokenValue,
      @NonNull TextView tvTaskViews, @NonNull TextView tvTaskViewsValue) {
    this.rootView = rootView;
    this.ivTaskArrow = ivTaskArrow;
    this.ivTaskCover = ivTaskCover;
    this.tvTaskCreations = tvTaskCreations;
    this.tvTaskCreationsValue = tvTaskCreationsValue;
    this.tvTaskTitle = tvTaskTitle;
    this.tvTaskToken = tvTaskToken;
    this.tvTaskTokenValue = tvTaskTokenValue;
    this.tvTaskViews = tvTaskViews;
    this.tvTaskViewsValue = tvTaskViewsValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params of the parent's type;
    // attaching is left to the next step, so the root is added at most once.
    View root = inflater.inflate(R.layout.item_task_manage, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTaskManageBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Every break leaves id holding the ID that just failed. For example, if ivTaskArrow and
    // ivTaskCover are found but tvTaskCreations is not, the block exits with id equal to
    // R.id.tvTaskCreations and no binding is built.
    missingId: {
      id = R.id.ivTaskArrow;
      ImageView ivTaskArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivTaskArrow == null) {
        break missingId;
      }

      id = R.id.ivTaskCover;
      QMUIRadiusImageView ivTaskCover = ViewBindings.findChildViewById(rootView, id);
      if (ivTaskCover == null) {
        break missingId;
      }

      id = R.id.tvTaskCreations;
      TextView tvTaskCreations = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskCreations == null) {
        break missingId;
      }

      id = R.id.tvTaskCreationsValue;
      TextView tvTaskCreationsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskCreationsValue == null) {
        break missingId;
      }

      id = R.id.tvTaskTitle;
      TextView tvTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskTitle == null) {
        break missingId;
      }

      id = R.id.tvTaskToken;
      TextView tvTaskToken = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskToken == null) {
        break missingId;
      }

      id = R.id.tvTaskTokenValue;
      TextView tvTaskTokenValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskTokenValue == null) {
        break missingId;
      }

      id = R.id.tvTaskViews;
      TextView tvTaskViews = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskViews == null) {
        break missingId;
      }

      id = R.id.tvTaskViewsValue;
      TextView tvTaskViewsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskViewsValue == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null; the cast throws ClassCastException
      // if the root passed in is not a LinearLayout.
      return new ItemTaskManageBinding((LinearLayout) rootView, ivTaskArrow, ivTaskCover,
          tvTaskCreations, tvTaskCreationsValue, tvTaskTitle, tvTaskToken, tvTaskTokenValue,
          tvTaskViews, tvTaskViewsValue);
    }
    // Resources.getResourceName turns the numeric ID into its full package:type/entry name, so the
    // message names the missing view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
