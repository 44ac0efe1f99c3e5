/*
 * Turns the item_param_capsule layout into an object holding an arrow ImageView and a label
 * TextView. The root LinearLayout is exposed both as the private root and as the public
 * capsuleRoot. inflate calls bind, and bind throws a NullPointerException naming the first child
 * id it cannot find.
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

import gpt.edu.vellavio.cn.R;

public final class ItemParamCapsuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout capsuleRoot;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final TextView tvLabel;

  private ItemParamCapsuleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout capsuleRoot, @NonNull ImageView ivArrow, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.capsuleRoot = capsuleRoot;
    this.ivArrow = ivArrow;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemParamCapsuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemParamCapsuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_param_capsule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemParamCapsuleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // capsuleRoot is the root view itself, cast to LinearLayout, not a looked-up child. If the
      // root has another type, the cast fails before any id is checked.
      LinearLayout capsuleRoot = (LinearLayout) rootView;

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      // tvLabel is searched only after ivArrow is found. When both are absent, the error names
      // ivArrow.
      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      return new ItemParamCapsuleBinding((LinearLayout) rootView, capsuleRoot, ivArrow, tvLabel);
    }
    // This line is reached only through a break, so id holds the id of the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
