/*
 * Binds the token_item_info_video_row layout, a ShapeLinearLayout root holding four TextViews.
 * Callers either inflate a fresh row or bind an existing view, and both paths end in bind. bind
 * looks up descriptionTv, tvKey, tvPrice and tvValue in that order and builds the binding only
 * when all four are present.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

public final class TokenItemInfoVideoRowBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final TextView descriptionTv;

  @NonNull
  public final TextView tvKey;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvValue;

  private TokenItemInfoVideoRowBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull TextView descriptionTv, @NonNull TextView tvKey, @NonNull TextView tvPrice,
      @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.descriptionTv = descriptionTv;
    this.tvKey = tvKey;
    this.tvPrice = tvPrice;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TokenItemInfoVideoRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the root has no LayoutParams from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TokenItemInfoVideoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.token_item_info_video_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TokenItemInfoVideoRowBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // Lookup order decides which id the exception reports when several are absent. If
      // descriptionTv and tvValue are both missing, the message names descriptionTv.
      id = R.id.descriptionTv;
      TextView descriptionTv = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTv == null) {
        break missingId;
      }

      id = R.id.tvKey;
      TextView tvKey = ViewBindings.findChildViewById(rootView, id);
      if (tvKey == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The root is cast, not looked up. A view that is not a ShapeLinearLayout can pass every
      // child check and still fail here with ClassCastException.
      return new TokenItemInfoVideoRowBinding((ShapeLinearLayout) rootView, descriptionTv, tvKey,
          tvPrice, tvValue);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
