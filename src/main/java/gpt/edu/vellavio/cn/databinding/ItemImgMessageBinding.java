/*
 * Binds the item_img_message layout, a LinearLayout root with two nested LinearLayouts,
 * imgContainer and imageActionGroup. inflate creates the tree and passes it to bind. bind requires
 * both children and throws NullPointerException naming the first one it cannot find.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

public final class ItemImgMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout imageActionGroup;

  @NonNull
  public final LinearLayout imgContainer;

  private ItemImgMessageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout imageActionGroup, @NonNull LinearLayout imgContainer) {
    this.rootView = rootView;
    this.imageActionGroup = imageActionGroup;
    this.imgContainer = imgContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImgMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the view is detached and its root layout
    // attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImgMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_img_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImgMessageBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // imageActionGroup is checked before imgContainer, so if both are absent the error names
      // imageActionGroup.
      id = R.id.imageActionGroup;
      LinearLayout imageActionGroup = ViewBindings.findChildViewById(rootView, id);
      if (imageActionGroup == null) {
        break missingId;
      }

      id = R.id.imgContainer;
      LinearLayout imgContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgContainer == null) {
        break missingId;
      }

      // The root has to be a LinearLayout or the cast throws ClassCastException before any object
      // is built.
      return new ItemImgMessageBinding((LinearLayout) rootView, imageActionGroup, imgContainer);
    }
    // getResourceName maps the int id back to a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
