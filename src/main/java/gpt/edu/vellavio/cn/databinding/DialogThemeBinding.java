/*
 * Binds the dialog_theme layout, which holds a confirm QMUIButton, a title and three item rows,
 * each row paired with its own check image. inflate builds the tree and passes its root to bind.
 * bind looks up all eight children in a fixed order and only then calls the private constructor.
 * The references never change, and the binding keeps no selection state of its own. If any ID is
 * absent, the first missing one is named in a NullPointerException.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUIButton;

import gpt.edu.vellavio.cn.R;

public final class DialogThemeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QMUIButton btnConfirm;

  /**
   * The three item rows are plain LinearLayouts; each pairs with the check image named for the
   * same option.
   */
  @NonNull
  public final LinearLayout itemDark;

  @NonNull
  public final LinearLayout itemLight;

  @NonNull
  public final LinearLayout itemSystem;

  @NonNull
  public final ImageView ivDarkCheck;

  @NonNull
  public final ImageView ivLightCheck;

  @NonNull
  public final ImageView ivSystemCheck;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores exactly what bind found, without validation; because the constructor is private, bind
   * is the only caller.
   */
  private DialogThemeBinding(@NonNull LinearLayout rootView, @NonNull QMUIButton btnConfirm,
      @NonNull LinearLayout itemDark, @NonNull LinearLayout itemLight,
      @NonNull LinearLayout itemSystem, @NonNull ImageView ivDarkCheck,
      @NonNull ImageView ivLightCheck, @NonNull ImageView ivSystemCheck,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.itemDark = itemDark;
    this.itemLight = itemLight;
    this.itemSystem = itemSystem;
    this.ivDarkCheck = ivDarkCheck;
    this.ivLightCheck = ivLightCheck;
    this.ivSystemCheck = ivSystemCheck;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; the root is added to parent below only on request, and that path
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogThemeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported below.
    int id;
    missingId: {
      // Unlike the two dialogs above, no child is the root itself, so every stored view comes from
      // a lookup and the root is cast only once, at construction.
      id = R.id.btnConfirm;
      QMUIButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // Lookups stop at the first null; if itemLight is missing, for example, id holds
      // R.id.itemLight and the five lookups after it are never attempted.
      id = R.id.itemDark;
      LinearLayout itemDark = ViewBindings.findChildViewById(rootView, id);
      if (itemDark == null) {
        break missingId;
      }

      id = R.id.itemLight;
      LinearLayout itemLight = ViewBindings.findChildViewById(rootView, id);
      if (itemLight == null) {
        break missingId;
      }

      id = R.id.itemSystem;
      LinearLayout itemSystem = ViewBindings.findChildViewById(rootView, id);
      if (itemSystem == null) {
        break missingId;
      }

      id = R.id.ivDarkCheck;
      ImageView ivDarkCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivDarkCheck == null) {
        break missingId;
      }

      id = R.id.ivLightCheck;
      ImageView ivLightCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivLightCheck == null) {
        break missingId;
      }

      id = R.id.ivSystemCheck;
      ImageView ivSystemCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivSystemCheck == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws a ClassCastException if the
      // root is not a LinearLayout, even though every child was found.
      return new DialogThemeBinding((LinearLayout) rootView, btnConfirm, itemDark, itemLight,
          itemSystem, ivDarkCheck, ivLightCheck, ivSystemCheck, tvTitle);
    }
    // Turns the failing numeric ID into its resource name, so the message reads with a name ending
    // in id/itemLight in the example above rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
