/*
 * Binds the product window layout, a LinearLayout root with five required children, to typed
 * fields. inflate builds the tree and hands it to bind. bind looks up cancelButton, frameLayout,
 * messageScrollView, messageTv and recyclerView in that order. It either returns a binding holding
 * all five or throws with the first missing id.
 */
package gpt.edu.vellavio.vellavio.circle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.vellavio.circle.R;

public final class ActivityProductWindowBinding implements ViewBinding {
  /**
   * Exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeImageView cancelButton;

  /**
   * Here the frameLayout id must sit on a ShapeFrameLayout, and messageTv on a ShapeTextView.
   */
  @NonNull
  public final ShapeFrameLayout frameLayout;

  @NonNull
  public final ScrollView messageScrollView;

  @NonNull
  public final ShapeTextView messageTv;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityProductWindowBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeImageView cancelButton, @NonNull ShapeFrameLayout frameLayout,
      @NonNull ScrollView messageScrollView, @NonNull ShapeTextView messageTv,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.frameLayout = frameLayout;
    this.messageScrollView = messageScrollView;
    this.messageTv = messageTv;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned value is the inflated root itself; the parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.activity_product_window, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductWindowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // If frameLayout and recyclerView are both missing, frameLayout is checked first and is the
      // one named in the exception.
      id = R.id.cancelButton;
      ShapeImageView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      ShapeFrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.messageScrollView;
      ScrollView messageScrollView = ViewBindings.findChildViewById(rootView, id);
      if (messageScrollView == null) {
        break missingId;
      }

      id = R.id.messageTv;
      ShapeTextView messageTv = ViewBindings.findChildViewById(rootView, id);
      if (messageTv == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, so a wrong root type throws
      // ClassCastException, not the missing-view exception.
      return new ActivityProductWindowBinding((LinearLayout) rootView, cancelButton, frameLayout,
          messageScrollView, messageTv, recyclerView);
    }
    // Converts the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
