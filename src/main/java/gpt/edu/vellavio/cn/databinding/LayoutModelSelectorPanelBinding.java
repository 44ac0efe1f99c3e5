/*
 * Binds the model selector panel layout: a LinearLayout root, a QMUILinearLayout content panel
 * inside it and a RecyclerView for the list. inflate creates the view tree and passes its root to
 * bind, which finds the two children by id and returns a binding whose rootContainer and getRoot
 * both yield the root.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUILinearLayout;

import gpt.edu.vellavio.cn.R;

public final class LayoutModelSelectorPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QMUILinearLayout modelPanelContent;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final RecyclerView rvModelList;

  private LayoutModelSelectorPanelBinding(@NonNull LinearLayout rootView,
      @NonNull QMUILinearLayout modelPanelContent, @NonNull LinearLayout rootContainer,
      @NonNull RecyclerView rvModelList) {
    this.rootView = rootView;
    this.modelPanelContent = modelPanelContent;
    this.rootContainer = rootContainer;
    this.rvModelList = rvModelList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutModelSelectorPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutModelSelectorPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for the inflater's attach flag keeps root as the panel's own LinearLayout; the
    // optional addView afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_model_selector_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutModelSelectorPanelBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.modelPanelContent;
      QMUILinearLayout modelPanelContent = ViewBindings.findChildViewById(rootView, id);
      if (modelPanelContent == null) {
        break missingId;
      }

      // rootContainer needs no lookup because it is the root, so bind only accepts a LinearLayout
      // root.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.rvModelList;
      // rvModelList is searched among all descendants of rootView, so it may sit inside
      // modelPanelContent rather than directly under the root.
      RecyclerView rvModelList = ViewBindings.findChildViewById(rootView, id);
      if (rvModelList == null) {
        break missingId;
      }

      return new LayoutModelSelectorPanelBinding((LinearLayout) rootView, modelPanelContent,
          rootContainer, rvModelList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
