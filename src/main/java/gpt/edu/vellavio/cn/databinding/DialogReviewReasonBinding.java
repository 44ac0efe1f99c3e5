/*
 * Binds the dialog_review_reason layout: a LinearLayout root holding a reason selector row, a
 * free-text EditText, and cancel and submit rows. Apart from the input, these children are
 * ShapeLinearLayout. Callers get a binding from inflate or bind. bind checks the four child ids in
 * order and returns only when all are present, otherwise it throws. lytContent is not looked up;
 * it is the root itself.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

public final class DialogReviewReasonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout btnReasonCancel;

  @NonNull
  public final ShapeLinearLayout btnReasonSubmit;

  @NonNull
  public final EditText etReasonDetail;

  @NonNull
  public final LinearLayout lytContent;

  @NonNull
  public final ShapeLinearLayout lytReasonSelect;

  private DialogReviewReasonBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeLinearLayout btnReasonCancel, @NonNull ShapeLinearLayout btnReasonSubmit,
      @NonNull EditText etReasonDetail, @NonNull LinearLayout lytContent,
      @NonNull ShapeLinearLayout lytReasonSelect) {
    this.rootView = rootView;
    this.btnReasonCancel = btnReasonCancel;
    this.btnReasonSubmit = btnReasonSubmit;
    this.etReasonDetail = etReasonDetail;
    this.lytContent = lytContent;
    this.lytReasonSelect = lytReasonSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReviewReasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReviewReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the layout root, not the parent, comes back to be bound.
    View root = inflater.inflate(R.layout.dialog_review_reason, parent, false);
    if (attachToParent) {
      // Adds the root to parent only after inflation; parent must be non-null whenever
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReviewReasonBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id unchanged, so the code after it can name
    // that view.
    missingId: {
      id = R.id.btnReasonCancel;
      ShapeLinearLayout btnReasonCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnReasonCancel == null) {
        break missingId;
      }

      id = R.id.btnReasonSubmit;
      ShapeLinearLayout btnReasonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnReasonSubmit == null) {
        break missingId;
      }

      id = R.id.etReasonDetail;
      EditText etReasonDetail = ViewBindings.findChildViewById(rootView, id);
      if (etReasonDetail == null) {
        break missingId;
      }

      // The root cast to LinearLayout stands in for lytContent, so this step has no null check and
      // leaves id unchanged.
      LinearLayout lytContent = (LinearLayout) rootView;

      id = R.id.lytReasonSelect;
      ShapeLinearLayout lytReasonSelect = ViewBindings.findChildViewById(rootView, id);
      if (lytReasonSelect == null) {
        break missingId;
      }

      // The root appears twice, as rootView and as lytContent.
      return new DialogReviewReasonBinding((LinearLayout) rootView, btnReasonCancel,
          btnReasonSubmit, etReasonDetail, lytContent, lytReasonSelect);
    }
    // With both buttons found but etReasonDetail absent, id is R.id.etReasonDetail here and the
    // message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
