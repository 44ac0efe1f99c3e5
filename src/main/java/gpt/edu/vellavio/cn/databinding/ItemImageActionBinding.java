/*
 * Wraps the item_image_action layout, whose QMUILinearLayout root holds an ImageView and a
 * TextView, in an object with one typed field per view. Inflating goes through the three-argument
 * inflate, which passes the tree to bind. bind checks that both views exist before building the
 * object.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUILinearLayout;

import gpt.edu.vellavio.cn.R;

public final class ItemImageActionBinding implements ViewBinding {
  @NonNull
  private final QMUILinearLayout rootView;

  @NonNull
  public final ImageView ivActionIcon;

  @NonNull
  public final TextView tvActionText;

  private ItemImageActionBinding(@NonNull QMUILinearLayout rootView,
      @NonNull ImageView ivActionIcon, @NonNull TextView tvActionText) {
    this.rootView = rootView;
    this.ivActionIcon = ivActionIcon;
    this.tvActionText = tvActionText;
  }

  @Override
  @NonNull
  public QMUILinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout attributes have nothing to build layout params
    // against, and the returned view is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_image_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageActionBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // Views are looked up in a fixed order, so when both are absent the error names
      // ivActionIcon, never tvActionText.
      id = R.id.ivActionIcon;
      ImageView ivActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivActionIcon == null) {
        break missingId;
      }

      id = R.id.tvActionText;
      TextView tvActionText = ViewBindings.findChildViewById(rootView, id);
      if (tvActionText == null) {
        break missingId;
      }

      // The root must be a QMUILinearLayout for this cast to succeed.
      return new ItemImageActionBinding((QMUILinearLayout) rootView, ivActionIcon, tvActionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
