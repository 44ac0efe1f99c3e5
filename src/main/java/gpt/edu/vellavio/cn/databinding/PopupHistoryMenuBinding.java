/*
 * Exposes two LinearLayout entries, menuDelete and menuRename, inside a QMUILinearLayout root from
 * popup_history_menu. inflate builds the tree and calls bind. bind finds both entries by id,
 * checking menuDelete first, and throws naming the first one missing.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUILinearLayout;

import gpt.edu.vellavio.cn.R;

public final class PopupHistoryMenuBinding implements ViewBinding {
  /**
   * Typed as the QMUI layout class because bind casts the incoming root to it; getRoot returns
   * this object.
   */
  @NonNull
  private final QMUILinearLayout rootView;

  @NonNull
  public final LinearLayout menuDelete;

  @NonNull
  public final LinearLayout menuRename;

  private PopupHistoryMenuBinding(@NonNull QMUILinearLayout rootView,
      @NonNull LinearLayout menuDelete, @NonNull LinearLayout menuRename) {
    this.rootView = rootView;
    this.menuDelete = menuDelete;
    this.menuRename = menuRename;
  }

  @Override
  @NonNull
  public QMUILinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupHistoryMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupHistoryMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_history_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupHistoryMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Storing id before the lookup lets the failure path report menuDelete or menuRename,
      // whichever is first found absent.
      id = R.id.menuDelete;
      LinearLayout menuDelete = ViewBindings.findChildViewById(rootView, id);
      if (menuDelete == null) {
        break missingId;
      }

      id = R.id.menuRename;
      LinearLayout menuRename = ViewBindings.findChildViewById(rootView, id);
      if (menuRename == null) {
        break missingId;
      }

      return new PopupHistoryMenuBinding((QMUILinearLayout) rootView, menuDelete, menuRename);
    }
    // Reached only after a break; the stored id becomes a full resource name in the
    // NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
