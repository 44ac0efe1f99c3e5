/*
 * Binds the dialog_record_language layout, a ShapeLinearLayout root with a close icon, a
 * RecyclerView and a title, to typed fields. Both inflate overloads end in bind, which finds each
 * child once beneath the root and passes them to the private constructor. The RecyclerView is
 * exposed as is, with no adapter or layout manager set here.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

public final class DialogRecordLanguageBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvLanguages;

  @NonNull
  public final TextView tvTitle;

  private DialogRecordLanguageBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ImageView ivClose, @NonNull RecyclerView rvLanguages, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.rvLanguages = rvLanguages;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecordLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecordLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_record_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecordLanguageBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // Lookups stop at the first absent child; if rvLanguages and tvTitle were both missing, the
      // error names rvLanguages.
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rvLanguages;
      RecyclerView rvLanguages = ViewBindings.findChildViewById(rootView, id);
      if (rvLanguages == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogRecordLanguageBinding((ShapeLinearLayout) rootView, ivClose, rvLanguages,
          tvTitle);
    }
    // Builds the exception text from the resource name of that first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
