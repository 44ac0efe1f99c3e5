/*
 * Wraps one inflated item_review row and exposes its seven child views as final fields, so callers
 * read them without repeated lookups. Both inflate overloads build the row and pass it to bind.
 * bind searches beneath the root for each required id in a fixed order and then casts the root to
 * LinearLayout. A binding is created only when all seven views are found; otherwise bind stops at
 * the first missing one and throws, naming that id.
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

/**
 * ViewBinding 类。
 * 布局文件：item_review.xml
 * <p>
 * 原始 XML ID -&gt; Java 属性名：
 * - （根视图）：root
 * - `ivReviewThumb`：ivReviewThumb
 * - `lytPlayOverlay`：lytPlayOverlay
 * - `tvReviewNo`：tvReviewNo
 * - `tvReviewStateLabel`：tvReviewStateLabel
 * - `tvReviewStateValue`：tvReviewStateValue
 * - `tvReviewTimeLabel`：tvReviewTimeLabel
 * - `tvReviewTimeValue`：tvReviewTimeValue
 */
public final class ItemReviewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final QMUIRadiusImageView ivReviewThumb;

  public final BlurView lytPlayOverlay;

  public final TextView tvReviewNo;

  public final TextView tvReviewStateLabel;

  public final TextView tvReviewStateValue;

  public final TextView tvReviewTimeLabel;

  public final TextView tvReviewTimeValue;

  /**
   * Private, so instances come only from bind, after every view has been checked non-null.
   */
  private ItemReviewBinding(LinearLayout rootView, QMUIRadiusImageView ivReviewThumb,
      BlurView lytPlayOverlay, TextView tvReviewNo, TextView tvReviewStateLabel,
      TextView tvReviewStateValue, TextView tvReviewTimeLabel, TextView tvReviewTimeValue) {
    this.rootView = rootView;
    this.ivReviewThumb = ivReviewThumb;
    this.lytPlayOverlay = lytPlayOverlay;
    this.tvReviewNo = tvReviewNo;
    this.tvReviewStateLabel = tvReviewStateLabel;
    this.tvReviewStateValue = tvReviewStateValue;
    this.tvReviewTimeLabel = tvReviewTimeLabel;
    this.tvReviewTimeValue = tvReviewTimeValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // params and the inflater returns the row itself rather than the parent; addView below does
    // the attaching. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReviewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first missing
    // view. If tvReviewNo is absent, the last four lookups are skipped and the message ends in
    // package:id/tvReviewNo.
    missingId: {
      id = R.id.ivReviewThumb;
      // findChildViewById looks only beneath rootView and returns null when rootView is not a
      // ViewGroup, so that case also ends at the throw.
      QMUIRadiusImageView ivReviewThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivReviewThumb == null) {
        break missingId;
      }

      id = R.id.lytPlayOverlay;
      BlurView lytPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lytPlayOverlay == null) {
        break missingId;
      }

      id = R.id.tvReviewNo;
      TextView tvReviewNo = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewNo == null) {
        break missingId;
      }

      id = R.id.tvReviewStateLabel;
      TextView tvReviewStateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewStateLabel == null) {
        break missingId;
      }

      id = R.id.tvReviewStateValue;
      TextView tvReviewStateValue = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewStateValue == null) {
        break missingId;
      }

      id = R.id.tvReviewTimeLabel;
      TextView tvReviewTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewTimeLabel == null) {
        break missingId;
      }

      id = R.id.tvReviewTimeValue;
      TextView tvReviewTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewTimeValue == null) {
        break missingId;
      }

      return new ItemReviewBinding((LinearLayout) rootView, ivReviewThumb, lytPlayOverlay,
          tvReviewNo, tvReviewStateLabel, tvReviewStateValue, tvReviewTimeLabel, tvReviewTimeValue);
    }
    // Reached only by a break; getResourceName gives the package:type/entry name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
