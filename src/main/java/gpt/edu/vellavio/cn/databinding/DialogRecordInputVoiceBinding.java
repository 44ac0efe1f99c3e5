/*
 * Binds the dialog_record_input_voice layout, a ShapeLinearLayout root with a commit text view, a
 * close icon and a title, to typed fields. Both inflate overloads end in bind, which finds the
 * three children once and passes them to the private constructor.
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

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

public final class DialogRecordInputVoiceBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final ShapeTextView commit;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvTitle;

  private DialogRecordInputVoiceBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ShapeTextView commit, @NonNull ImageView ivClose, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.commit = commit;
    this.ivClose = ivClose;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecordInputVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns the root detached; the caller adds it where it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecordInputVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; attaching happens below and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_record_input_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecordInputVoiceBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // Children are checked in the order commit, ivClose, tvTitle; the first one absent ends the
      // search and becomes the reported id.
      id = R.id.commit;
      ShapeTextView commit = ViewBindings.findChildViewById(rootView, id);
      if (commit == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast last, so a wrong root type raises ClassCastException only after all three
      // children were found.
      return new DialogRecordInputVoiceBinding((ShapeLinearLayout) rootView, commit, ivClose,
          tvTitle);
    }
    // Converts the id to its resource name, e.g. a missing ivClose gives a message ending in
    // id/ivClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
