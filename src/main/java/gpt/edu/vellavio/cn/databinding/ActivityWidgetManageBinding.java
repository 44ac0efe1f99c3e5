/*
 * Holds typed references to the eight views in the activity_widget_manage layout, rooted at a
 * FrameLayout. Construction always goes through bind. Either inflate overload builds the tree and
 * passes it on; otherwise a caller passes an already inflated root. bind looks up the ids in
 * declaration order, and the first absent one aborts with an exception naming it. A binding that
 * exists therefore has no null fields.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityWidgetManageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final LinearLayout btnAddToDesktop;

  @NonNull
  public final LinearLayout rootContent;

  @NonNull
  public final TextView tvCountTitle;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvGuide;

  @NonNull
  public final LinearLayout widgetListContainer;

  @NonNull
  public final FrameLayout widgetPreviewContainer;

  private ActivityWidgetManageBinding(@NonNull FrameLayout rootView, @NonNull AppBarView appBar,
      @NonNull LinearLayout btnAddToDesktop, @NonNull LinearLayout rootContent,
      @NonNull TextView tvCountTitle, @NonNull TextView tvEmpty, @NonNull TextView tvGuide,
      @NonNull LinearLayout widgetListContainer, @NonNull FrameLayout widgetPreviewContainer) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnAddToDesktop = btnAddToDesktop;
    this.rootContent = rootContent;
    this.tvCountTitle = tvCountTitle;
    this.tvEmpty = tvEmpty;
    this.tvGuide = tvGuide;
    this.widgetListContainer = widgetListContainer;
    this.widgetPreviewContainer = widgetPreviewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWidgetManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the result is a detached tree whose root
    // lacks parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWidgetManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is deliberately not forwarded. Inflating unattached returns the new root
    // instead of parent, which bind requires, and the manual addView below then handles
    // attachment. That path needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_widget_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWidgetManageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id first. A break out of this labeled block therefore carries the
    // failing id to the error below; for instance, a layout lacking tvGuide stops here with id
    // equal to R.id.tvGuide.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnAddToDesktop;
      LinearLayout btnAddToDesktop = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToDesktop == null) {
        break missingId;
      }

      id = R.id.rootContent;
      LinearLayout rootContent = ViewBindings.findChildViewById(rootView, id);
      if (rootContent == null) {
        break missingId;
      }

      id = R.id.tvCountTitle;
      TextView tvCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCountTitle == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvGuide;
      TextView tvGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvGuide == null) {
        break missingId;
      }

      id = R.id.widgetListContainer;
      LinearLayout widgetListContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetListContainer == null) {
        break missingId;
      }

      id = R.id.widgetPreviewContainer;
      FrameLayout widgetPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetPreviewContainer == null) {
        break missingId;
      }

      // Only reached when all eight views were found. The cast assumes the layout root is a
      // FrameLayout and throws ClassCastException otherwise.
      return new ActivityWidgetManageBinding((FrameLayout) rootView, appBar, btnAddToDesktop,
          rootContent, tvCountTitle, tvEmpty, tvGuide, widgetListContainer, widgetPreviewContainer);
    }
    // Converts the recorded numeric id to its resource name so the message shows which view is
    // absent rather than an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
