/*
 * Maps the activity_vellavio_circle layout onto a binding. inflate builds the tree and bind
 * fetches the two buttons in order, returning a binding or throwing NullPointerException with the
 * first missing id's name.
 */
package gpt.edu.vellavio.vellavio.circle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.vellavio.circle.R;

/**
 * Binding for activity_vellavio_circle: the root LinearLayout plus the start and stop buttons, both
 * required.
 */
public final class ActivityVellavioCircleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnStartFloat;

  @NonNull
  public final Button btnStopFloat;

  /**
   * Private, so every instance comes from bind with both buttons already checked.
   */
  private ActivityVellavioCircleBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnStartFloat, @NonNull Button btnStopFloat) {
    this.rootView = rootView;
    this.btnStartFloat = btnStartFloat;
    this.btnStopFloat = btnStopFloat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVellavioCircleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVellavioCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so root is the inflated LinearLayout even when a parent is
    // given.
    View root = inflater.inflate(R.layout.activity_vellavio_circle, parent, false);
    if (attachToParent) {
      // parent must be non-null here whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVellavioCircleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Checked before the stop button, so if both are missing the message names btn_start_float.
      id = R.id.btn_start_float;
      Button btnStartFloat = ViewBindings.findChildViewById(rootView, id);
      if (btnStartFloat == null) {
        break missingId;
      }

      id = R.id.btn_stop_float;
      Button btnStopFloat = ViewBindings.findChildViewById(rootView, id);
      if (btnStopFloat == null) {
        break missingId;
      }

      // The root cast to LinearLayout throws ClassCastException if the layout's root is another
      // type.
      return new ActivityVellavioCircleBinding((LinearLayout) rootView, btnStartFloat, btnStopFloat);
    }
    // id holds the button id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
