/*
 * Binds the dialog_bind_phone layout, including a nested container that gets its own
 * VerCodeLytBinding. Inflation hands the root to bind. bind resolves four views by id, then finds
 * the verCodeLayout container and binds it through VerCodeLytBinding.bind before assembling this
 * object. The first failed lookup stops the sequence and reports its id.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUIButton;

import gpt.edu.vellavio.cn.R;

public final class DialogBindPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QMUIButton btnGetCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final LinearLayout phoneLyt;

  @NonNull
  public final TextView tvTitle;

  /**
   * Holds the binding built from the verCodeLayout view, not the view itself.
   */
  @NonNull
  public final VerCodeLytBinding verCodeLayout;

  private DialogBindPhoneBinding(@NonNull LinearLayout rootView, @NonNull QMUIButton btnGetCode,
      @NonNull EditText etPhone, @NonNull LinearLayout phoneLyt, @NonNull TextView tvTitle,
      @NonNull VerCodeLytBinding verCodeLayout) {
    this.rootView = rootView;
    this.btnGetCode = btnGetCode;
    this.etPhone = etPhone;
    this.phoneLyt = phoneLyt;
    this.tvTitle = tvTitle;
    this.verCodeLayout = verCodeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBindPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, and the parent only supplies
    // layout params. attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.dialog_bind_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return DialogBindPhoneBinding.bind(root);
  }

  @NonNull
  public static DialogBindPhoneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the current lookup so the message names the first view not found. For example, a
    // null etPhone leaves id at R.id.etPhone, the later lookups never run, and no binding is
    // built.
    missingId: {
      id = R.id.btnGetCode;
      QMUIButton btnGetCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCode == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.phoneLyt;
      LinearLayout phoneLyt = ViewBindings.findChildViewById(rootView, id);
      if (phoneLyt == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.verCodeLayout;
      // Found as a plain View because it is only handed on to the nested bind. Its null check
      // comes first, so an absent container is reported under verCodeLayout's own id.
      View verCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (verCodeLayout == null) {
        break missingId;
      }
      // Runs only after the container has been found. Any exception thrown inside
      // VerCodeLytBinding.bind propagates unchanged and is not turned into this method's
      // missing-view message.
      VerCodeLytBinding binding_verCodeLayout = VerCodeLytBinding.bind(verCodeLayout);

      return new DialogBindPhoneBinding((LinearLayout) rootView, btnGetCode, etPhone, phoneLyt,
          tvTitle, binding_verCodeLayout);
    }
    // Resolves the remembered id to its full resource name. getResourceName throws
    // Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
