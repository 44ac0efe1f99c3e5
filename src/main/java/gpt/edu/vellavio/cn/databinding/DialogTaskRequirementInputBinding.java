/*
 * Binds the dialog_task_requirement_input layout: inflate creates the tree, and bind resolves the
 * confirm control, the EditText, the close image and the title text by ID before the private
 * constructor stores them. The root doubles as lytContent, so it must be a LinearLayout, and the
 * first missing child ID makes bind throw a NullPointerException that names it.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

public final class DialogTaskRequirementInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout btnReqConfirm;

  @NonNull
  public final EditText etReqInput;

  @NonNull
  public final ImageView ivReqClose;

  @NonNull
  public final LinearLayout lytContent;

  @NonNull
  public final TextView titleTv;

  private DialogTaskRequirementInputBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeLinearLayout btnReqConfirm, @NonNull EditText etReqInput,
      @NonNull ImageView ivReqClose, @NonNull LinearLayout lytContent, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.btnReqConfirm = btnReqConfirm;
    this.etReqInput = etReqInput;
    this.ivReqClose = ivReqClose;
    this.lytContent = lytContent;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTaskRequirementInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTaskRequirementInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the returned view stays the layout root; if attachment is
    // asked for, it happens by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_task_requirement_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTaskRequirementInputBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported below.
    int id;
    missingId: {
      id = R.id.btnReqConfirm;
      ShapeLinearLayout btnReqConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnReqConfirm == null) {
        break missingId;
      }

      id = R.id.etReqInput;
      EditText etReqInput = ViewBindings.findChildViewById(rootView, id);
      if (etReqInput == null) {
        break missingId;
      }

      id = R.id.ivReqClose;
      ImageView ivReqClose = ViewBindings.findChildViewById(rootView, id);
      if (ivReqClose == null) {
        break missingId;
      }

      // The root is cast and reused rather than searched for, so lytContent and getRoot return the
      // same LinearLayout.
      LinearLayout lytContent = (LinearLayout) rootView;

      // This lookup comes after the root cast, so a root that is not a LinearLayout fails with a
      // ClassCastException before a missing titleTv can be reported.
      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new DialogTaskRequirementInputBinding((LinearLayout) rootView, btnReqConfirm,
          etReqInput, ivReqClose, lytContent, titleTv);
    }
    // Reached only through a break; id then holds the first of the four looked-up IDs that was
    // absent, and later lookups were never attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
