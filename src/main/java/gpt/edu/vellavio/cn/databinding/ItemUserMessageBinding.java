/*
 * Binds the item_user_message layout: a LinearLayout root that also serves as messageContainer,
 * plus a CheckBox and a TextView found by ID. inflate delegates to bind, which builds the binding
 * only after both lookups succeed; otherwise it throws a NullPointerException naming the first
 * missing ID.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

public final class ItemUserMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox delCheck;

  @NonNull
  public final LinearLayout messageContainer;

  @NonNull
  public final TextView tvMessageContent;

  /**
   * rootView and messageContainer receive the same object from bind, so both refer to one view.
   */
  private ItemUserMessageBinding(@NonNull LinearLayout rootView, @NonNull CheckBox delCheck,
      @NonNull LinearLayout messageContainer, @NonNull TextView tvMessageContent) {
    this.rootView = rootView;
    this.delCheck = delCheck;
    this.messageContainer = messageContainer;
    this.tvMessageContent = tvMessageContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; addView below attaches the root when asked and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_user_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserMessageBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.delCheck;
      CheckBox delCheck = ViewBindings.findChildViewById(rootView, id);
      if (delCheck == null) {
        break missingId;
      }

      // messageContainer is the root itself rather than a looked-up child, so this step sets no id
      // and cannot cause a break; the cast fails with ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout messageContainer = (LinearLayout) rootView;

      id = R.id.tvMessageContent;
      TextView tvMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageContent == null) {
        break missingId;
      }

      return new ItemUserMessageBinding((LinearLayout) rootView, delCheck, messageContainer,
          tvMessageContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
