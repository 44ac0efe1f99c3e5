/*
 * Holds typed references to the views of dialog_material_insufficient. inflate builds the tree and
 * passes its root to bind. bind finds btnForgetIt and btnRecharge under that root and passes them
 * to the private constructor. The root is exposed twice, through getRoot and as lytContent.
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

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

public final class DialogMaterialInsufficientBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnForgetIt;

  @NonNull
  public final ShapeLinearLayout btnRecharge;

  /**
   * The same object as rootView; bind gets it by casting the root, not by an ID lookup.
   */
  @NonNull
  public final LinearLayout lytContent;

  private DialogMaterialInsufficientBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnForgetIt, @NonNull ShapeLinearLayout btnRecharge,
      @NonNull LinearLayout lytContent) {
    this.rootView = rootView;
    this.btnForgetIt = btnForgetIt;
    this.btnRecharge = btnRecharge;
    this.lytContent = lytContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMaterialInsufficientBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMaterialInsufficientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflated root comes back; attaching, when asked, is done below and then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_material_insufficient, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMaterialInsufficientBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks to the throw, with id still set to that lookup's ID.
    missingId: {
      id = R.id.btnForgetIt;
      TextView btnForgetIt = ViewBindings.findChildViewById(rootView, id);
      if (btnForgetIt == null) {
        break missingId;
      }

      id = R.id.btnRecharge;
      ShapeLinearLayout btnRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnRecharge == null) {
        break missingId;
      }

      // No lookup happens here, so id is untouched; a root of another type fails with
      // ClassCastException rather than the missing-view error.
      LinearLayout lytContent = (LinearLayout) rootView;

      return new DialogMaterialInsufficientBinding((LinearLayout) rootView, btnForgetIt, btnRecharge,
          lytContent);
    }
    // Example: if btnRecharge is absent, id is R.id.btnRecharge and the message ends with that
    // resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
