/*
 * Holds typed references to the views of the expanded_input resource: an EditText, its count
 * label, send and small-input image buttons, and a RelativeLayout content area. inflate produces
 * the root and bind fills the fields from it. The LinearLayout root also serves as the
 * expandedInput field.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

public final class ExpandedInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnInputSmall;

  @NonNull
  public final ImageView btnSend;

  @NonNull
  public final EditText edExpandedInput;

  @NonNull
  public final RelativeLayout expandedContent;

  /**
   * This is always the same object as the private root, because bind sets it by casting rootView.
   */
  @NonNull
  public final LinearLayout expandedInput;

  @NonNull
  public final TextView tvExpandedCount;

  private ExpandedInputBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnInputSmall,
      @NonNull ImageView btnSend, @NonNull EditText edExpandedInput,
      @NonNull RelativeLayout expandedContent, @NonNull LinearLayout expandedInput,
      @NonNull TextView tvExpandedCount) {
    this.rootView = rootView;
    this.btnInputSmall = btnInputSmall;
    this.btnSend = btnSend;
    this.edExpandedInput = edExpandedInput;
    this.expandedContent = expandedContent;
    this.expandedInput = expandedInput;
    this.tvExpandedCount = tvExpandedCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpandedInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes are not applied and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpandedInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself, which bind needs. Attaching
    // afterwards through addView requires a non-null parent.
    View root = inflater.inflate(R.layout.expanded_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandedInputBinding bind(@NonNull View rootView) {
    int id;
    // The ids are tried in the order written, and a null result jumps to the error with id naming
    // that view. For example, if both ed_expanded_input and tvExpandedCount are missing, the
    // message names ed_expanded_input, because it is checked first.
    missingId: {
      id = R.id.btnInputSmall;
      ImageView btnInputSmall = ViewBindings.findChildViewById(rootView, id);
      if (btnInputSmall == null) {
        break missingId;
      }

      id = R.id.btnSend;
      ImageView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.ed_expanded_input;
      EditText edExpandedInput = ViewBindings.findChildViewById(rootView, id);
      if (edExpandedInput == null) {
        break missingId;
      }

      id = R.id.expanded_content;
      RelativeLayout expandedContent = ViewBindings.findChildViewById(rootView, id);
      if (expandedContent == null) {
        break missingId;
      }

      // findChildViewById looks only below rootView, so the root's own role is filled by a cast. A
      // root that is not a LinearLayout throws ClassCastException here.
      LinearLayout expandedInput = (LinearLayout) rootView;

      id = R.id.tvExpandedCount;
      TextView tvExpandedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvExpandedCount == null) {
        break missingId;
      }

      return new ExpandedInputBinding((LinearLayout) rootView, btnInputSmall, btnSend,
          edExpandedInput, expandedContent, expandedInput, tvExpandedCount);
    }
    // getResourceName maps the id left by the break to its package:type/entry name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
