/*
 * Binds the ver_code_lyt layout, a LinearLayout root with a QMUIButton, a PinView, an ImageView
 * and three TextViews. The flow runs inflate, then bind, then the private constructor, so every
 * public field is non-null once a binding is returned. A missing child, or a root of another
 * class, stops construction with an exception rather than leaving a partial binding.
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

public final class VerCodeLytBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QMUIButton btnLogin;

  @NonNull
  public final PinView firstPinView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvCountDown;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvVerCodeTitle;

  private VerCodeLytBinding(@NonNull LinearLayout rootView, @NonNull QMUIButton btnLogin,
      @NonNull PinView firstPinView, @NonNull ImageView ivBack, @NonNull TextView tvCountDown,
      @NonNull TextView tvPhone, @NonNull TextView tvVerCodeTitle) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.firstPinView = firstPinView;
    this.ivBack = ivBack;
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
  public static VerCodeLytBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the caller must add getRoot to a container itself, and the root gets no
    // LayoutParams from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerCodeLytBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attachment off gives the root LayoutParams of the parent's
    // type. Whether to attach is still decided below.
    View root = inflater.inflate(R.layout.ver_code_lyt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerCodeLytBinding bind(@NonNull View rootView) {
    // Looks up each required child; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // Views are checked in the order btnLogin, firstPinView, ivBack, tvCountDown, tvPhone,
      // tvVerCodeTitle, and the first one absent is the one reported.
      id = R.id.btnLogin;
      QMUIButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.firstPinView;
      PinView firstPinView = ViewBindings.findChildViewById(rootView, id);
      if (firstPinView == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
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

      return new VerCodeLytBinding((LinearLayout) rootView, btnLogin, firstPinView, ivBack,
          tvCountDown, tvPhone, tvVerCodeTitle);
    }
    // A NullPointerException is thrown instead of returning null, which keeps the @NonNull result
    // of bind and both inflate methods.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
