/*
 * Binds the accessibility guide page layout to typed fields so callers can reach its views without
 * looking them up. The inflate overloads build the view tree and pass it to bind. bind looks up
 * each child id in turn and either returns a binding holding all of them or throws, naming the
 * first id it could not find. getRoot and the public rootView field refer to the same
 * ShapeLinearLayout.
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

import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.vellavio.circle.R;

public final class AccessibilityGuidePageBinding implements ViewBinding {
  /**
   * Backs getRoot; bind passes the same cast root view for this field and for the public rootView
   * field, so both name one object.
   */
  @NonNull
  private final ShapeLinearLayout rootView_;

  @NonNull
  public final ShapeTextView cancelButton;

  @NonNull
  public final ShapeTextView confirmButton;

  @NonNull
  public final ShapeLinearLayout contentLayout;

  @NonNull
  public final ShapeLinearLayout rootView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ShapeFrameLayout videoContainer;

  private AccessibilityGuidePageBinding(@NonNull ShapeLinearLayout rootView_,
      @NonNull ShapeTextView cancelButton, @NonNull ShapeTextView confirmButton,
      @NonNull ShapeLinearLayout contentLayout, @NonNull ShapeLinearLayout rootView,
      @NonNull TextView subtitleText, @NonNull TextView titleText,
      @NonNull ShapeFrameLayout videoContainer) {
    this.rootView_ = rootView_;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.contentLayout = contentLayout;
    this.rootView = rootView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static AccessibilityGuidePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccessibilityGuidePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned value the inflated root, while the parent, if given, still
    // supplies layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.accessibility_guide_page, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccessibilityGuidePageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still holds the id that failed.
      id = R.id.cancel_button;
      ShapeTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      ShapeTextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ShapeLinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root of another type throws ClassCastException here,
      // after the first three lookups have passed.
      ShapeLinearLayout rootView_ = (ShapeLinearLayout) rootView;

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      ShapeFrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      return new AccessibilityGuidePageBinding((ShapeLinearLayout) rootView, cancelButton,
          confirmButton, contentLayout, rootView_, subtitleText, titleText, videoContainer);
    }
    // Turns the numeric id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
