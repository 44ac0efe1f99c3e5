/*
 * Binds the dialog_video_input layout to typed, non-null references to its root LinearLayout and
 * ten descendant views. Callers either inflate the layout through one of the two inflate
 * overloads, both of which end in bind, or hand an already inflated view straight to bind. bind
 * looks up each child by ID in a fixed order and stops at the first absent one, throwing a
 * NullPointerException that names it. Otherwise it passes every view to the private constructor,
 * so a binding that exists always holds all of its views.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.VideoInputPanelView;

/**
 * Instances come only from bind, since the constructor is private, and every field is final, so a
 * binding keeps pointing at the same views for its whole lifetime.
 */
public final class DialogVideoInputBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot, which narrows the
   * return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeTextView Regenerate;

  @NonNull
  public final ShapeTextView cancelOptimize;

  @NonNull
  public final FrameLayout dialogBody;

  @NonNull
  public final ShapeView lineView;

  @NonNull
  public final LinearLayout promptOptimizationBox;

  @NonNull
  public final FrameLayout promptOptimizationFrame;

  @NonNull
  public final ShapeLinearLayout promptOptimizationInBox;

  @NonNull
  public final ShapeTextView promptOptimize;

  @NonNull
  public final ShapeTextView restoreOptimize;

  @NonNull
  public final VideoInputPanelView videoInputView;

  private DialogVideoInputBinding(@NonNull LinearLayout rootView, @NonNull ShapeTextView Regenerate,
      @NonNull ShapeTextView cancelOptimize, @NonNull FrameLayout dialogBody,
      @NonNull ShapeView lineView, @NonNull LinearLayout promptOptimizationBox,
      @NonNull FrameLayout promptOptimizationFrame,
      @NonNull ShapeLinearLayout promptOptimizationInBox, @NonNull ShapeTextView promptOptimize,
      @NonNull ShapeTextView restoreOptimize, @NonNull VideoInputPanelView videoInputView) {
    this.rootView = rootView;
    this.Regenerate = Regenerate;
    this.cancelOptimize = cancelOptimize;
    this.dialogBody = dialogBody;
    this.lineView = lineView;
    this.promptOptimizationBox = promptOptimizationBox;
    this.promptOptimizationFrame = promptOptimizationFrame;
    this.promptOptimizationInBox = promptOptimizationInBox;
    this.promptOptimize = promptOptimize;
    this.restoreOptimize = restoreOptimize;
    this.videoInputView = videoInputView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout parameters from a
    // parent and stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand below lets the inflater use the parent, if any,
    // for layout parameters while the caller decides whether to attach; a true attachToParent
    // needs a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_video_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoInputBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id holding the first
    // absent view: with Regenerate found and cancelOptimize absent, id is R.id.cancelOptimize when
    // control reaches the code after this block.
    missingId: {
      id = R.id.Regenerate;
      ShapeTextView Regenerate = ViewBindings.findChildViewById(rootView, id);
      if (Regenerate == null) {
        break missingId;
      }

      id = R.id.cancelOptimize;
      ShapeTextView cancelOptimize = ViewBindings.findChildViewById(rootView, id);
      if (cancelOptimize == null) {
        break missingId;
      }

      id = R.id.dialogBody;
      FrameLayout dialogBody = ViewBindings.findChildViewById(rootView, id);
      if (dialogBody == null) {
        break missingId;
      }

      id = R.id.lineView;
      ShapeView lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.promptOptimizationBox;
      LinearLayout promptOptimizationBox = ViewBindings.findChildViewById(rootView, id);
      if (promptOptimizationBox == null) {
        break missingId;
      }

      id = R.id.promptOptimizationFrame;
      FrameLayout promptOptimizationFrame = ViewBindings.findChildViewById(rootView, id);
      if (promptOptimizationFrame == null) {
        break missingId;
      }

      id = R.id.promptOptimizationInBox;
      ShapeLinearLayout promptOptimizationInBox = ViewBindings.findChildViewById(rootView, id);
      if (promptOptimizationInBox == null) {
        break missingId;
      }

      id = R.id.promptOptimize;
      ShapeTextView promptOptimize = ViewBindings.findChildViewById(rootView, id);
      if (promptOptimize == null) {
        break missingId;
      }

      id = R.id.restoreOptimize;
      ShapeTextView restoreOptimize = ViewBindings.findChildViewById(rootView, id);
      if (restoreOptimize == null) {
        break missingId;
      }

      id = R.id.videoInputView;
      VideoInputPanelView videoInputView = ViewBindings.findChildViewById(rootView, id);
      if (videoInputView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even though every
      // child was found.
      return new DialogVideoInputBinding((LinearLayout) rootView, Regenerate, cancelOptimize,
          dialogBody, lineView, promptOptimizationBox, promptOptimizationFrame,
          promptOptimizationInBox, promptOptimize, restoreOptimize, videoInputView);
    }
    // The local variable reuses the label's name; Java keeps labels and variables in separate
    // namespaces, so the two do not clash.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
