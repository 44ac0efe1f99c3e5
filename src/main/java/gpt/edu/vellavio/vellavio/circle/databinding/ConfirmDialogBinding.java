/*
 * Binds the confirm_dialog layout, whose root is a ShapeLinearLayout, to typed fields: a title, a
 * message, two ShapeTextView buttons and a content container. inflate produces the tree and passes
 * its root to bind. bind resolves each child by id and builds the instance only when all are
 * found. confirmRoot is not looked up: it is the root view itself, so confirmRoot and getRoot()
 * return the same object.
 */
package gpt.edu.vellavio.vellavio.circle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.vellavio.circle.R;

public final class ConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout confirmContent;

  @NonNull
  public final ShapeTextView confirmEnableBtn;

  @NonNull
  public final TextView confirmMessage;

  /**
   * Same object as rootView; bind assigns it from the cast root rather than by id.
   */
  @NonNull
  public final ShapeLinearLayout confirmRoot;

  @NonNull
  public final ShapeTextView confirmSkipBtn;

  @NonNull
  public final TextView confirmTitle;

  private ConfirmDialogBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ShapeLinearLayout confirmContent, @NonNull ShapeTextView confirmEnableBtn,
      @NonNull TextView confirmMessage, @NonNull ShapeLinearLayout confirmRoot,
      @NonNull ShapeTextView confirmSkipBtn, @NonNull TextView confirmTitle) {
    this.rootView = rootView;
    this.confirmContent = confirmContent;
    this.confirmEnableBtn = confirmEnableBtn;
    this.confirmMessage = confirmMessage;
    this.confirmRoot = confirmRoot;
    this.confirmSkipBtn = confirmSkipBtn;
    this.confirmTitle = confirmTitle;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.confirm_dialog, parent, false);
    // A true attachToParent needs a non-null parent for this addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the last identifier searched, so a break reports it. If confirm_message is
    // missing, id is R.id.confirm_message and neither confirm_skip_btn nor confirm_title is
    // searched.
    missingId: {
      id = R.id.confirm_content;
      ShapeLinearLayout confirmContent = ViewBindings.findChildViewById(rootView, id);
      if (confirmContent == null) {
        break missingId;
      }

      id = R.id.confirm_enable_btn;
      ShapeTextView confirmEnableBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmEnableBtn == null) {
        break missingId;
      }

      id = R.id.confirm_message;
      TextView confirmMessage = ViewBindings.findChildViewById(rootView, id);
      if (confirmMessage == null) {
        break missingId;
      }

      // This cast runs before the last two lookups. A root that is not a ShapeLinearLayout
      // therefore throws ClassCastException here, even if those later views are missing.
      ShapeLinearLayout confirmRoot = (ShapeLinearLayout) rootView;

      id = R.id.confirm_skip_btn;
      ShapeTextView confirmSkipBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmSkipBtn == null) {
        break missingId;
      }

      id = R.id.confirm_title;
      TextView confirmTitle = ViewBindings.findChildViewById(rootView, id);
      if (confirmTitle == null) {
        break missingId;
      }

      return new ConfirmDialogBinding((ShapeLinearLayout) rootView, confirmContent,
          confirmEnableBtn, confirmMessage, confirmRoot, confirmSkipBtn, confirmTitle);
    }
    // Only a break reaches here. The message holds the full resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
