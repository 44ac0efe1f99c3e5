/*
 * Binds the language dialog's confirm button, the two language rows and their check marks. inflate
 * creates the layout and passes the root to bind. bind looks up all five children in a fixed
 * order. It builds the binding only if every one is present. Otherwise it throws
 * NullPointerException naming the first missing id.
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

import gpt.edu.vellavio.cn.R;

/**
 * Binding for R.layout.dialog_language, a LinearLayout root holding btnConfirm, itemChinese,
 * itemUyghur, ivChineseCheck, ivUyghurCheck.
 */
public final class DialogLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final LinearLayout itemChinese;

  @NonNull
  public final LinearLayout itemUyghur;

  @NonNull
  public final ImageView ivChineseCheck;

  @NonNull
  public final ImageView ivUyghurCheck;

  private DialogLanguageBinding(@NonNull LinearLayout rootView, @NonNull TextView btnConfirm,
      @NonNull LinearLayout itemChinese, @NonNull LinearLayout itemUyghur,
      @NonNull ImageView ivChineseCheck, @NonNull ImageView ivUyghurCheck) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.itemChinese = itemChinese;
    this.itemUyghur = itemUyghur;
    this.ivChineseCheck = ivChineseCheck;
    this.ivUyghurCheck = ivUyghurCheck;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // This parentless overload returns an unattached root that the caller must place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView keeps bind working on the layout root whether
    // or not it is attached. attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLanguageBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in declaration order, so when several views are missing only the first one
    // is reported. id carries it out of the block.
    missingId: {
      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.itemChinese;
      LinearLayout itemChinese = ViewBindings.findChildViewById(rootView, id);
      if (itemChinese == null) {
        break missingId;
      }

      id = R.id.itemUyghur;
      LinearLayout itemUyghur = ViewBindings.findChildViewById(rootView, id);
      if (itemUyghur == null) {
        break missingId;
      }

      id = R.id.ivChineseCheck;
      ImageView ivChineseCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivChineseCheck == null) {
        break missingId;
      }

      id = R.id.ivUyghurCheck;
      ImageView ivUyghurCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivUyghurCheck == null) {
        break missingId;
      }

      // This line is reached only when all five views exist. The root is cast to LinearLayout
      // without a check.
      return new DialogLanguageBinding((LinearLayout) rootView, btnConfirm, itemChinese, itemUyghur,
          ivChineseCheck, ivUyghurCheck);
    }
    // The numeric id becomes its package:type/name resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
