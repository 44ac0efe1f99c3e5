/*
 * Binds item_creation_entry, a LinearLayout with two TextViews; bind finds both by id and builds
 * the holder, or throws naming the first one it could not find.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

@SuppressWarnings("NullableProblems")
public final class ItemCreationEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvEntrySubtitle;

  @NonNull
  public final TextView tvEntryTitle;

  /**
   * Only bind calls this, after both lookups succeed.
   */
  private ItemCreationEntryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvEntrySubtitle, @NonNull TextView tvEntryTitle) {
    this.rootView = rootView;
    this.tvEntrySubtitle = tvEntrySubtitle;
    this.tvEntryTitle = tvEntryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreationEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view whose root layout_ attributes go unused, because no parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreationEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for LayoutParams; adding waits for the check below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_creation_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreationEntryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The subtitle is looked up before the title, so when both are missing the error names
      // tvEntrySubtitle.
      id = R.id.tvEntrySubtitle;
      TextView tvEntrySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEntrySubtitle == null) {
        break missingId;
      }

      id = R.id.tvEntryTitle;
      TextView tvEntryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemCreationEntryBinding((LinearLayout) rootView, tvEntrySubtitle, tvEntryTitle);
    }
    // Maps the failing id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
