/*
 * Binds the FrameLayout root of the permission_microphone layout to its two AppCompatTextView
 * children, a message view and a title view. Both inflate overloads pass the inflated root to
 * bind. bind finds the message first and then the title, and throws an exception naming the first
 * one that is absent.
 */
package gpt.edu.vellavio.vellavio.circle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.vellavio.circle.R;

public final class PermissionMicrophoneBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView tvPermissionMessage;

  @NonNull
  public final AppCompatTextView tvPermissionTitle;

  /**
   * Both text parameters have the same type, so callers must pass the message view before the
   * title; swapped arguments would compile and cross the fields.
   */
  private PermissionMicrophoneBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView tvPermissionMessage,
      @NonNull AppCompatTextView tvPermissionTitle) {
    this.rootView = rootView;
    this.tvPermissionMessage = tvPermissionMessage;
    this.tvPermissionTitle = tvPermissionTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionMicrophoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionMicrophoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the return value is the inflated FrameLayout itself rather than parent.
    View root = inflater.inflate(R.layout.permission_microphone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionMicrophoneBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_permission_message;
      // If both text views are missing, only tv_permission_message is named in the exception,
      // because it is checked first.
      AppCompatTextView tvPermissionMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionMessage == null) {
        break missingId;
      }

      id = R.id.tv_permission_title;
      AppCompatTextView tvPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionTitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout; this cast is reached only when both children were found.
      return new PermissionMicrophoneBinding((FrameLayout) rootView, tvPermissionMessage,
          tvPermissionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
