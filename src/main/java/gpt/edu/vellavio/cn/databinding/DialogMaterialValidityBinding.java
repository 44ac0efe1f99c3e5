/*
 * Holds typed references to the views of dialog_material_validity. The layout has five indexed
 * sets, rowValidityN, tvValidityN and ivValidityCheckN for N from 0 to 4, plus ivValidityClose and
 * the LinearLayout root. inflate builds the tree and passes its root to bind. bind looks up
 * sixteen children by ID in a fixed order and then calls the private constructor. The first child
 * not found ends bind with a NullPointerException naming its resource. The indexed views are
 * separate fields rather than arrays, so code that treats all five sets alike must name each
 * field.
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

public final class DialogMaterialValidityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * First of five check images, ivValidityCheck0 to ivValidityCheck4; the suffix matches the row
   * and text view with the same index.
   */
  @NonNull
  public final ImageView ivValidityCheck0;

  @NonNull
  public final ImageView ivValidityCheck1;

  @NonNull
  public final ImageView ivValidityCheck2;

  @NonNull
  public final ImageView ivValidityCheck3;

  @NonNull
  public final ImageView ivValidityCheck4;

  @NonNull
  public final ImageView ivValidityClose;

  /**
   * The same object as rootView, taken in bind by casting the root.
   */
  @NonNull
  public final LinearLayout lytContent;

  /**
   * First of five ShapeLinearLayout rows, rowValidity0 to rowValidity4.
   */
  @NonNull
  public final ShapeLinearLayout rowValidity0;

  @NonNull
  public final ShapeLinearLayout rowValidity1;

  @NonNull
  public final ShapeLinearLayout rowValidity2;

  @NonNull
  public final ShapeLinearLayout rowValidity3;

  @NonNull
  public final ShapeLinearLayout rowValidity4;

  /**
   * First of five ShapeTextView fields, tvValidity0 to tvValidity4, each sharing its index with a
   * row and a check image.
   */
  @NonNull
  public final ShapeTextView tvValidity0;

  @NonNull
  public final ShapeTextView tvValidity1;

  @NonNull
  public final ShapeTextView tvValidity2;

  @NonNull
  public final ShapeTextView tvValidity3;

  @NonNull
  public final ShapeTextView tvValidity4;

  /**
   * Private, and its parameters follow field order; many share a type, so swapping two arguments
   * would still compile but would store the wrong views.
   */
  private DialogMaterialValidityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivValidityCheck0, @NonNull ImageView ivValidityCheck1,
      @NonNull ImageView ivValidityCheck2, @NonNull ImageView ivValidityCheck3,
      @NonNull ImageView ivValidityCheck4, @NonNull ImageView ivValidityClose,
      @NonNull LinearLayout lytContent, @NonNull ShapeLinearLayout rowValidity0,
      @NonNull ShapeLinearLayout rowValidity1, @NonNull ShapeLinearLayout rowValidity2,
      @NonNull ShapeLinearLayout rowValidity3, @NonNull ShapeLinearLayout rowValidity4,
      @NonNull ShapeTextView tvValidity0, @NonNull ShapeTextView tvValidity1,
      @NonNull ShapeTextView tvValidity2, @NonNull ShapeTextView tvValidity3,
      @NonNull ShapeTextView tvValidity4) {
    this.rootView = rootView;
    this.ivValidityCheck0 = ivValidityCheck0;
    this.ivValidityCheck1 = ivValidityCheck1;
    this.ivValidityCheck2 = ivValidityCheck2;
    this.ivValidityCheck3 = ivValidityCheck3;
    this.ivValidityCheck4 = ivValidityCheck4;
    this.ivValidityClose = ivValidityClose;
    this.lytContent = lytContent;
    this.rowValidity0 = rowValidity0;
    this.rowValidity1 = rowValidity1;
    this.rowValidity2 = rowValidity2;
    this.rowValidity3 = rowValidity3;
    this.rowValidity4 = rowValidity4;
    this.tvValidity0 = tvValidity0;
    this.tvValidity1 = tvValidity1;
    this.tvValidity2 = tvValidity2;
    this.tvValidity3 = tvValidity3;
    this.tvValidity4 = tvValidity4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The root of the inflated tree, also reachable as lytContent.
    return rootView;
  }

  @NonNull
  public static DialogMaterialValidityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the tree detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMaterialValidityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the new root; attaching, when requested, is done below.
    View root = inflater.inflate(R.layout.dialog_material_validity, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMaterialValidityBinding bind(@NonNull View rootView) {
    // Tracks the ID of the current lookup, so after a break it names the missing view.
    int id;
    // Labeled block: any null lookup jumps past the return to the throw.
    missingId: {
      id = R.id.ivValidityCheck0;
      // Lookups run in this order: the check images, the close image, the rows, then the text
      // views. When several views are absent, only the earliest one is reported.
      ImageView ivValidityCheck0 = ViewBindings.findChildViewById(rootView, id);
      if (ivValidityCheck0 == null) {
        break missingId;
      }

      id = R.id.ivValidityCheck1;
      ImageView ivValidityCheck1 = ViewBindings.findChildViewById(rootView, id);
      if (ivValidityCheck1 == null) {
        break missingId;
      }

      id = R.id.ivValidityCheck2;
      ImageView ivValidityCheck2 = ViewBindings.findChildViewById(rootView, id);
      if (ivValidityCheck2 == null) {
        break missingId;
      }

      id = R.id.ivValidityCheck3;
      ImageView ivValidityCheck3 = ViewBindings.findChildViewById(rootView, id);
      if (ivValidityCheck3 == null) {
        break missingId;
      }

      id = R.id.ivValidityCheck4;
      ImageView ivValidityCheck4 = ViewBindings.findChildViewById(rootView, id);
      if (ivValidityCheck4 == null) {
        break missingId;
      }

      // The close image is the last lookup before the root cast below.
      id = R.id.ivValidityClose;
      ImageView ivValidityClose = ViewBindings.findChildViewById(rootView, id);
      if (ivValidityClose == null) {
        break missingId;
      }

      // Taken by casting the root, not by lookup, so it cannot reach the missing-view path; a root
      // that is not a LinearLayout fails here with ClassCastException.
      LinearLayout lytContent = (LinearLayout) rootView;

      // The five row lookups run only after all six images have been found.
      id = R.id.rowValidity0;
      ShapeLinearLayout rowValidity0 = ViewBindings.findChildViewById(rootView, id);
      if (rowValidity0 == null) {
        break missingId;
      }

      id = R.id.rowValidity1;
      ShapeLinearLayout rowValidity1 = ViewBindings.findChildViewById(rootView, id);
      if (rowValidity1 == null) {
        break missingId;
      }

      id = R.id.rowValidity2;
      ShapeLinearLayout rowValidity2 = ViewBindings.findChildViewById(rootView, id);
      if (rowValidity2 == null) {
        break missingId;
      }

      id = R.id.rowValidity3;
      ShapeLinearLayout rowValidity3 = ViewBindings.findChildViewById(rootView, id);
      if (rowValidity3 == null) {
        break missingId;
      }

      id = R.id.rowValidity4;
      ShapeLinearLayout rowValidity4 = ViewBindings.findChildViewById(rootView, id);
      if (rowValidity4 == null) {
        break missingId;
      }

      // The five text views are looked up last, so their absence is reported only when every
      // earlier view exists.
      id = R.id.tvValidity0;
      ShapeTextView tvValidity0 = ViewBindings.findChildViewById(rootView, id);
      if (tvValidity0 == null) {
        break missingId;
      }

      id = R.id.tvValidity1;
      ShapeTextView tvValidity1 = ViewBindings.findChildViewById(rootView, id);
      if (tvValidity1 == null) {
        break missingId;
      }

      id = R.id.tvValidity2;
      ShapeTextView tvValidity2 = ViewBindings.findChildViewById(rootView, id);
      if (tvValidity2 == null) {
        break missingId;
      }

      id = R.id.tvValidity3;
      ShapeTextView tvValidity3 = ViewBindings.findChildViewById(rootView, id);
      if (tvValidity3 == null) {
        break missingId;
      }

      id = R.id.tvValidity4;
      ShapeTextView tvValidity4 = ViewBindings.findChildViewById(rootView, id);
      if (tvValidity4 == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups returned non-null; the same root cast is repeated
      // for the rootView argument.
      return new DialogMaterialValidityBinding((LinearLayout) rootView, ivValidityCheck0,
          ivValidityCheck1, ivValidityCheck2, ivValidityCheck3, ivValidityCheck4, ivValidityClose,
          lytContent, rowValidity0, rowValidity1, rowValidity2, rowValidity3, rowValidity4,
          tvValidity0, tvValidity1, tvValidity2, tvValidity3, tvValidity4);
    }
    // Example: if rowValidity2 is absent, rows 0 and 1 are found, id holds R.id.rowValidity2, no
    // text-view lookup runs, and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
