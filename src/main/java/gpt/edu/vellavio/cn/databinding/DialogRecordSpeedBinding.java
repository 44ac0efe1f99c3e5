/*
 * Binds the dialog_record_speed layout: a ShapeLinearLayout root holding a close icon, a title and
 * a container held as speedBox. The inflate overloads inflate the layout and hand its root to
 * bind, which finds the three children by id and throws a NullPointerException naming the first
 * one that is absent.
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

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

public final class DialogRecordSpeedBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout speedBox;

  @NonNull
  public final TextView tvTitle;

  private DialogRecordSpeedBinding(@NonNull ShapeLinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull LinearLayout speedBox, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.speedBox = speedBox;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecordSpeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecordSpeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root; when attachToParent is
    // true the root is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_record_speed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecordSpeedBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run ivClose, speed_box, tvTitle; the first null result breaks out with id still set
    // to that view's id, and the code after the block reports it.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The resource id is written with an underscore, while the field spells it speedBox.
      id = R.id.speed_box;
      LinearLayout speedBox = ViewBindings.findChildViewById(rootView, id);
      if (speedBox == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it must be a ShapeLinearLayout or a
      // ClassCastException follows.
      return new DialogRecordSpeedBinding((ShapeLinearLayout) rootView, ivClose, speedBox, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
