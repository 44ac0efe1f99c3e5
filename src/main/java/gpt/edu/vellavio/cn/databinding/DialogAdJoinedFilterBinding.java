/*
 * Binds the dialog_ad_joined_filter layout. Its fields come in four sets named All, Approved,
 * Everything and Reviewing, each holding a ShapeLinearLayout row, a ShapeTextView and an
 * ImageView, plus a close ImageView and the root as lytContent. inflate creates the view tree and
 * passes the root to bind, which looks up the thirteen child views in field order and aborts on
 * the first one missing. The public fields are final and set once, so callers work with the same
 * view objects for the binding's whole life.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

public final class DialogAdJoinedFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only field outside the four option sets; bind looks it up first.
   */
  @NonNull
  public final ImageView ivAjlFilterClose;

  @NonNull
  public final ImageView ivAjlOptionAllCheck;

  @NonNull
  public final ImageView ivAjlOptionApprovedCheck;

  @NonNull
  public final ImageView ivAjlOptionEverythingCheck;

  @NonNull
  public final ImageView ivAjlOptionReviewingCheck;

  @NonNull
  public final ShapeLinearLayout lytAjlOptionAll;

  @NonNull
  public final ShapeLinearLayout lytAjlOptionApproved;

  @NonNull
  public final ShapeLinearLayout lytAjlOptionEverything;

  @NonNull
  public final ShapeLinearLayout lytAjlOptionReviewing;

  /**
   * Holds the same object as rootView; bind casts it rather than finding it by ID.
   */
  @NonNull
  public final LinearLayout lytContent;

  @NonNull
  public final ShapeTextView tvAjlOptionAll;

  @NonNull
  public final ShapeTextView tvAjlOptionApproved;

  @NonNull
  public final ShapeTextView tvAjlOptionEverything;

  @NonNull
  public final ShapeTextView tvAjlOptionReviewing;

  /**
   * Private, with fifteen parameters: the root, then the fields in declaration order. bind passes
   * the root twice, as rootView and as lytContent.
   */
  private DialogAdJoinedFilterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAjlFilterClose, @NonNull ImageView ivAjlOptionAllCheck,
      @NonNull ImageView ivAjlOptionApprovedCheck, @NonNull ImageView ivAjlOptionEverythingCheck,
      @NonNull ImageView ivAjlOptionReviewingCheck, @NonNull ShapeLinearLayout lytAjlOptionAll,
      @NonNull ShapeLinearLayout lytAjlOptionApproved,
      @NonNull ShapeLinearLayout lytAjlOptionEverything,
      @NonNull ShapeLinearLayout lytAjlOptionReviewing, @NonNull LinearLayout lytContent,
      @NonNull ShapeTextView tvAjlOptionAll, @NonNull ShapeTextView tvAjlOptionApproved,
      @NonNull ShapeTextView tvAjlOptionEverything,
      @NonNull ShapeTextView tvAjlOptionReviewing) {
    this.rootView = rootView;
    this.ivAjlFilterClose = ivAjlFilterClose;
    this.ivAjlOptionAllCheck = ivAjlOptionAllCheck;
    this.ivAjlOptionApprovedCheck = ivAjlOptionApprovedCheck;
    this.ivAjlOptionEverythingCheck = ivAjlOptionEverythingCheck;
    this.ivAjlOptionReviewingCheck = ivAjlOptionReviewingCheck;
    this.lytAjlOptionAll = lytAjlOptionAll;
    this.lytAjlOptionApproved = lytAjlOptionApproved;
    this.lytAjlOptionEverything = lytAjlOptionEverything;
    this.lytAjlOptionReviewing = lytAjlOptionReviewing;
    this.lytContent = lytContent;
    this.tvAjlOptionAll = tvAjlOptionAll;
    this.tvAjlOptionApproved = tvAjlOptionApproved;
    this.tvAjlOptionEverything = tvAjlOptionEverything;
    this.tvAjlOptionReviewing = tvAjlOptionReviewing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root LinearLayout. It is the same instance as lytContent, so a change made
    // through either is seen by both.
    return rootView;
  }

  @NonNull
  public static DialogAdJoinedFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdJoinedFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's root instead of parent, which bind
    // needs; attaching happens separately below.
    View root = inflater.inflate(R.layout.dialog_ad_joined_filter, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdJoinedFilterBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in the order the fields are declared. If several views are missing, only the
      // first in this order is named in the exception.
      id = R.id.ivAjlFilterClose;
      ImageView ivAjlFilterClose = ViewBindings.findChildViewById(rootView, id);
      if (ivAjlFilterClose == null) {
        break missingId;
      }

      id = R.id.ivAjlOptionAllCheck;
      ImageView ivAjlOptionAllCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivAjlOptionAllCheck == null) {
        break missingId;
      }

      id = R.id.ivAjlOptionApprovedCheck;
      ImageView ivAjlOptionApprovedCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivAjlOptionApprovedCheck == null) {
        break missingId;
      }

      id = R.id.ivAjlOptionEverythingCheck;
      ImageView ivAjlOptionEverythingCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivAjlOptionEverythingCheck == null) {
        break missingId;
      }

      id = R.id.ivAjlOptionReviewingCheck;
      ImageView ivAjlOptionReviewingCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivAjlOptionReviewingCheck == null) {
        break missingId;
      }

      id = R.id.lytAjlOptionAll;
      // The row layouts are looked up after all four check icons, so a missing row is reported
      // only when every icon was found.
      ShapeLinearLayout lytAjlOptionAll = ViewBindings.findChildViewById(rootView, id);
      if (lytAjlOptionAll == null) {
        break missingId;
      }

      id = R.id.lytAjlOptionApproved;
      ShapeLinearLayout lytAjlOptionApproved = ViewBindings.findChildViewById(rootView, id);
      if (lytAjlOptionApproved == null) {
        break missingId;
      }

      id = R.id.lytAjlOptionEverything;
      ShapeLinearLayout lytAjlOptionEverything = ViewBindings.findChildViewById(rootView, id);
      if (lytAjlOptionEverything == null) {
        break missingId;
      }

      id = R.id.lytAjlOptionReviewing;
      ShapeLinearLayout lytAjlOptionReviewing = ViewBindings.findChildViewById(rootView, id);
      if (lytAjlOptionReviewing == null) {
        break missingId;
      }

      // No lookup and no id update here: the root itself is used as lytContent. A root of another
      // class throws ClassCastException instead of the missing-view exception.
      LinearLayout lytContent = (LinearLayout) rootView;

      id = R.id.tvAjlOptionAll;
      ShapeTextView tvAjlOptionAll = ViewBindings.findChildViewById(rootView, id);
      if (tvAjlOptionAll == null) {
        break missingId;
      }

      id = R.id.tvAjlOptionApproved;
      ShapeTextView tvAjlOptionApproved = ViewBindings.findChildViewById(rootView, id);
      if (tvAjlOptionApproved == null) {
        break missingId;
      }

      id = R.id.tvAjlOptionEverything;
      ShapeTextView tvAjlOptionEverything = ViewBindings.findChildViewById(rootView, id);
      if (tvAjlOptionEverything == null) {
        break missingId;
      }

      id = R.id.tvAjlOptionReviewing;
      ShapeTextView tvAjlOptionReviewing = ViewBindings.findChildViewById(rootView, id);
      if (tvAjlOptionReviewing == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null views, which is what lets the
      // constructor's parameters be marked @NonNull.
      return new DialogAdJoinedFilterBinding((LinearLayout) rootView, ivAjlFilterClose,
          ivAjlOptionAllCheck, ivAjlOptionApprovedCheck, ivAjlOptionEverythingCheck,
          ivAjlOptionReviewingCheck, lytAjlOptionAll, lytAjlOptionApproved, lytAjlOptionEverything,
          lytAjlOptionReviewing, lytContent, tvAjlOptionAll, tvAjlOptionApproved,
          tvAjlOptionEverything, tvAjlOptionReviewing);
    }
    // Example: if the Approved text view is absent but every view before it was found, id equals
    // R.id.tvAjlOptionApproved here, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
