/*
 * Binds the custom toast layout, whose root is a BlurView from the blurview library holding an
 * ImageView and a TextView. The inflate overloads build the view tree and hand its root to bind,
 * which looks up the two children by id and wraps them together with the root; toastRoot and
 * getRoot return the same BlurView.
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

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;

public final class LayoutCustomToastBinding implements ViewBinding {
  @NonNull
  private final BlurView rootView;

  @NonNull
  public final ImageView toastIcon;

  @NonNull
  public final BlurView toastRoot;

  @NonNull
  public final TextView toastText;

  private LayoutCustomToastBinding(@NonNull BlurView rootView, @NonNull ImageView toastIcon,
      @NonNull BlurView toastRoot, @NonNull TextView toastText) {
    this.rootView = rootView;
    this.toastIcon = toastIcon;
    this.toastRoot = toastRoot;
    this.toastText = toastText;
  }

  @Override
  @NonNull
  public BlurView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding to parent separately makes root the BlurView itself rather
    // than the parent, which bind casts below.
    View root = inflater.inflate(R.layout.layout_custom_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomToastBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.toast_icon;
      ImageView toastIcon = ViewBindings.findChildViewById(rootView, id);
      if (toastIcon == null) {
        break missingId;
      }

      // toastRoot needs no lookup because it is rootView cast to BlurView, so bind fails with
      // ClassCastException for any other root type.
      BlurView toastRoot = (BlurView) rootView;

      id = R.id.toast_text;
      TextView toastText = ViewBindings.findChildViewById(rootView, id);
      if (toastText == null) {
        break missingId;
      }

      return new LayoutCustomToastBinding((BlurView) rootView, toastIcon, toastRoot, toastText);
    }
    // Reached only through a break; the message carries the full resource name of toast_icon or
    // toast_text, whichever was looked up last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
