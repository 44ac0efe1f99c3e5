/*
 * Binds the dialog_review_alert layout: a LinearLayout root with an icon, a main and a secondary
 * message line, and a ShapeLinearLayout held as btnAlertGotIt. bind resolves the four children by
 * id and exposes the root a second time as lytContent. If any child is missing, it throws a
 * NullPointerException naming that id instead of returning a partial binding.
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

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

public final class DialogReviewAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout btnAlertGotIt;

  @NonNull
  public final ImageView ivAlertIcon;

  /**
   * Refers to the root view, not a child; bind fills it from the same object as rootView.
   */
  @NonNull
  public final LinearLayout lytContent;

  @NonNull
  public final TextView tvAlertMsg;

  @NonNull
  public final TextView tvAlertSub;

  private DialogReviewAlertBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeLinearLayout btnAlertGotIt, @NonNull ImageView ivAlertIcon,
      @NonNull LinearLayout lytContent, @NonNull TextView tvAlertMsg,
      @NonNull TextView tvAlertSub) {
    this.rootView = rootView;
    this.btnAlertGotIt = btnAlertGotIt;
    this.ivAlertIcon = ivAlertIcon;
    this.lytContent = lytContent;
    this.tvAlertMsg = tvAlertMsg;
    this.tvAlertSub = tvAlertSub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReviewAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReviewAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Builds the tree with attach false so bind receives the layout root; a parent, if given,
    // supplies layout params and is attached to only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_review_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReviewAlertBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnAlertGotIt;
      ShapeLinearLayout btnAlertGotIt = ViewBindings.findChildViewById(rootView, id);
      if (btnAlertGotIt == null) {
        break missingId;
      }

      id = R.id.ivAlertIcon;
      ImageView ivAlertIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAlertIcon == null) {
        break missingId;
      }

      // lytContent is the root cast to LinearLayout, so it skips the lookup and null check.
      LinearLayout lytContent = (LinearLayout) rootView;

      id = R.id.tvAlertMsg;
      TextView tvAlertMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertMsg == null) {
        break missingId;
      }

      id = R.id.tvAlertSub;
      TextView tvAlertSub = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertSub == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as lytContent.
      return new DialogReviewAlertBinding((LinearLayout) rootView, btnAlertGotIt, ivAlertIcon,
          lytContent, tvAlertMsg, tvAlertSub);
    }
    // id here is whichever lookup failed first; with btnAlertGotIt and ivAlertIcon present and
    // tvAlertMsg absent it is R.id.tvAlertMsg, and tvAlertSub is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
