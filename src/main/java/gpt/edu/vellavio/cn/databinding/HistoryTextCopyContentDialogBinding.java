/*
 * Holds typed references to the views of the history_text_copy_content_dialog resource: a
 * ShapeLinearLayout root with a copy box, a close image, a ShapeTextView for the record text and a
 * title. inflate passes the root to bind. bind looks up the four children in order and throws on
 * the first one absent.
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

public final class HistoryTextCopyContentDialogBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  /**
   * This is a child of the same ShapeLinearLayout class as the root, found by id. Because
   * findChildViewById never matches the root, this field is never the root itself.
   */
  @NonNull
  public final ShapeLinearLayout copyBox;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ShapeTextView recordTxt;

  @NonNull
  public final TextView tvTitle;

  private HistoryTextCopyContentDialogBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ShapeLinearLayout copyBox, @NonNull ImageView ivClose,
      @NonNull ShapeTextView recordTxt, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.copyBox = copyBox;
    this.ivClose = ivClose;
    this.recordTxt = recordTxt;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryTextCopyContentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null, so the dialog's root comes back detached and its layout_ attributes are
    // not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryTextCopyContentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the dialog's root rather than parent. The manual addView
    // that follows needs a non-null parent.
    View root = inflater.inflate(R.layout.history_text_copy_content_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryTextCopyContentDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a null result breaks out with that id. For example, if
    // record_txt is missing, copyBox and ivClose were found, the message names R.id.record_txt,
    // and tvTitle is not searched.
    missingId: {
      id = R.id.copyBox;
      ShapeLinearLayout copyBox = ViewBindings.findChildViewById(rootView, id);
      if (copyBox == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.record_txt;
      ShapeTextView recordTxt = ViewBindings.findChildViewById(rootView, id);
      if (recordTxt == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to ShapeLinearLayout runs only after all four children are found, so a root of
      // another class throws ClassCastException.
      return new HistoryTextCopyContentDialogBinding((ShapeLinearLayout) rootView, copyBox, ivClose,
          recordTxt, tvTitle);
    }
    // getResourceName turns the id left by the break into its package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
