/*
 * Binds the model switch panel layout, whose FrameLayout root doubles as modelSwitchPanelContent
 * and contains a QMUILinearLayout, a RecyclerView of model icons and an ImageView. The inflate
 * overloads and bind form one path: inflate builds the tree, then bind resolves modelLyt,
 * rvModelIcons and selectModelOpenMore by id in that order and throws on the first one that is
 * absent.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUILinearLayout;

import gpt.edu.vellavio.cn.R;

public final class LayoutModelSwitchPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final QMUILinearLayout modelLyt;

  @NonNull
  public final FrameLayout modelSwitchPanelContent;

  @NonNull
  public final RecyclerView rvModelIcons;

  @NonNull
  public final ImageView selectModelOpenMore;

  private LayoutModelSwitchPanelBinding(@NonNull FrameLayout rootView,
      @NonNull QMUILinearLayout modelLyt, @NonNull FrameLayout modelSwitchPanelContent,
      @NonNull RecyclerView rvModelIcons, @NonNull ImageView selectModelOpenMore) {
    this.rootView = rootView;
    this.modelLyt = modelLyt;
    this.modelSwitchPanelContent = modelSwitchPanelContent;
    this.rvModelIcons = rvModelIcons;
    this.selectModelOpenMore = selectModelOpenMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutModelSwitchPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the panel is created detached and the caller adds
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutModelSwitchPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView makes inflate return the FrameLayout itself
    // instead of parent; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_model_switch_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutModelSwitchPanelBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.modelLyt;
      QMUILinearLayout modelLyt = ViewBindings.findChildViewById(rootView, id);
      if (modelLyt == null) {
        break missingId;
      }

      // The root is cast instead of looked up, so bind expects a FrameLayout root; because this
      // cast runs before rvModelIcons is checked, a wrong root type surfaces as ClassCastException
      // even when a later child is also missing.
      FrameLayout modelSwitchPanelContent = (FrameLayout) rootView;

      id = R.id.rvModelIcons;
      RecyclerView rvModelIcons = ViewBindings.findChildViewById(rootView, id);
      if (rvModelIcons == null) {
        break missingId;
      }

      id = R.id.selectModelOpenMore;
      ImageView selectModelOpenMore = ViewBindings.findChildViewById(rootView, id);
      if (selectModelOpenMore == null) {
        break missingId;
      }

      return new LayoutModelSwitchPanelBinding((FrameLayout) rootView, modelLyt,
          modelSwitchPanelContent, rvModelIcons, selectModelOpenMore);
    }
    // Only reached through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
