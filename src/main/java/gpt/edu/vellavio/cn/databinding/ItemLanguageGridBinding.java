/*
 * Gives typed access to the item_language_grid layout: a ShapeLinearLayout root wrapping a single
 * ShapeTextView, tvLang. Both inflate methods build the tree and defer to bind, which returns the
 * binding only if tvLang is found under the root.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

public final class ItemLanguageGridBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final ShapeTextView tvLang;

  private ItemLanguageGridBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ShapeTextView tvLang) {
    this.rootView = rootView;
    this.tvLang = tvLang;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    // Returns the root typed as ShapeLinearLayout, narrower than the View the interface declares.
    return rootView;
  }

  @NonNull
  public static ItemLanguageGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLanguageGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns this layout's root because attachToRoot is false; a given parent only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.item_language_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLanguageGridBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.tvLang;
      // With only one required view, a failure here always reports R.id.tvLang.
      ShapeTextView tvLang = ViewBindings.findChildViewById(rootView, id);
      if (tvLang == null) {
        break missingId;
      }

      // The root must be a ShapeLinearLayout, otherwise this cast throws.
      return new ItemLanguageGridBinding((ShapeLinearLayout) rootView, tvLang);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
