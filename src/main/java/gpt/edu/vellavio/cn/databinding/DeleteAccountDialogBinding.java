/*
 * Binds the delete_account_dialog layout to typed fields. inflate builds the view tree and hands
 * its root to bind, which looks up six child views by ID and passes them, with the root, to the
 * private constructor. A binding exists only when every one of those views was found, so its
 * fields need no null checks.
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

import com.chaos.view.PinView;
import com.qmuiteam.qmui.layout.QMUIButton;

import gpt.edu.vellavio.cn.R;

public final class DeleteAccountDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QMUIButton btnDelete;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final PinView pinView;

  @NonNull
  public final TextView tvCountDown;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvVerCodeTitle;

  /**
   * Private, so bind is the only way to create an instance; the references are stored without
   * further checks.
   */
  private DeleteAccountDialogBinding(@NonNull LinearLayout rootView,
      @NonNull QMUIButton btnDelete, @NonNull ImageView ivBack, @NonNull PinView pinView,
      @NonNull TextView tvCountDown, @NonNull TextView tvPhone, @NonNull TextView tvVerCodeTitle) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.ivBack = ivBack;
    this.pinView = pinView;
    this.tvCountDown = tvCountDown;
    this.tvPhone = tvPhone;
    this.tvVerCodeTitle = tvVerCodeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteAccountDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteAccountDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the root, not parent, comes back for bind. When
    // attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.delete_account_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteAccountDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnDelete;
      // The view's class comes from the variable's type, so an ID bound to a view of another class
      // throws ClassCastException instead of reaching the null check.
      QMUIButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.pinView;
      PinView pinView = ViewBindings.findChildViewById(rootView, id);
      if (pinView == null) {
        break missingId;
      }

      id = R.id.tvCountDown;
      TextView tvCountDown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountDown == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tvVerCodeTitle;
      TextView tvVerCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVerCodeTitle == null) {
        break missingId;
      }

      return new DeleteAccountDialogBinding((LinearLayout) rootView, btnDelete, ivBack, pinView,
          tvCountDown, tvPhone, tvVerCodeTitle);
    }
    // Example: if btnDelete is found but ivBack is not, id still holds R.id.ivBack at the break,
    // so the message ends with its name in package:id/ivBack form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
