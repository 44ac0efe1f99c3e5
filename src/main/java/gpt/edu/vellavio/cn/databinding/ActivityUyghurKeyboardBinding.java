/*
 * Wraps the inflated keyboard screen layout, whose root is a LinearLayout, and hands out typed
 * references to its app bar, four row containers and one input text view. Callers get an instance
 * from either inflate overload, which inflates the layout and then calls bind, or by passing an
 * already inflated root straight to bind. bind resolves every view once, in a fixed order, and
 * stops at the first one it cannot find, so a constructed binding holds non-null references to all
 * six views.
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
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityUyghurKeyboardBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  /**
   * Each of the four rows is looked up by its own id and none is optional, so all four containers
   * must exist in the layout even if one ends up with no children.
   */
  @NonNull
  public final LinearLayout keyboardRow1;

  @NonNull
  public final LinearLayout keyboardRow2;

  @NonNull
  public final LinearLayout keyboardRow3;

  @NonNull
  public final LinearLayout keyboardRow4;

  @NonNull
  public final TextView tvUyghurInput;

  private ActivityUyghurKeyboardBinding(@NonNull LinearLayout rootView, @NonNull AppBarView appBar,
      @NonNull LinearLayout keyboardRow1, @NonNull LinearLayout keyboardRow2,
      @NonNull LinearLayout keyboardRow3, @NonNull LinearLayout keyboardRow4,
      @NonNull TextView tvUyghurInput) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.keyboardRow1 = keyboardRow1;
    this.keyboardRow2 = keyboardRow2;
    this.keyboardRow3 = keyboardRow3;
    this.keyboardRow4 = keyboardRow4;
    this.tvUyghurInput = tvUyghurInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUyghurKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no attach is attempted, and the root's layout params come only from the
    // layout file itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUyghurKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it, while false keeps
    // the root unattached so attaching depends only on the flag below.
    View root = inflater.inflate(R.layout.activity_uyghur_keyboard, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUyghurKeyboardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      // The first lookup that returns null jumps past the return to the code after the block, with
      // id still naming that view; later lookups are skipped, so only one missing view is ever
      // reported.
      if (appBar == null) {
        break missingId;
      }

      id = R.id.keyboardRow1;
      LinearLayout keyboardRow1 = ViewBindings.findChildViewById(rootView, id);
      if (keyboardRow1 == null) {
        break missingId;
      }

      id = R.id.keyboardRow2;
      LinearLayout keyboardRow2 = ViewBindings.findChildViewById(rootView, id);
      if (keyboardRow2 == null) {
        break missingId;
      }

      id = R.id.keyboardRow3;
      LinearLayout keyboardRow3 = ViewBindings.findChildViewById(rootView, id);
      if (keyboardRow3 == null) {
        break missingId;
      }

      id = R.id.keyboardRow4;
      LinearLayout keyboardRow4 = ViewBindings.findChildViewById(rootView, id);
      if (keyboardRow4 == null) {
        break missingId;
      }

      id = R.id.tvUyghurInput;
      TextView tvUyghurInput = ViewBindings.findChildViewById(rootView, id);
      if (tvUyghurInput == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here even when every child was found.
      return new ActivityUyghurKeyboardBinding((LinearLayout) rootView, appBar, keyboardRow1,
          keyboardRow2, keyboardRow3, keyboardRow4, tvUyghurInput);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing input
    // view is reported with a name ending in id/tvUyghurInput rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
