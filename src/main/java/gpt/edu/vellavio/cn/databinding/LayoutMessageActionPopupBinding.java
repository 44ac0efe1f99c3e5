/*
 * Gives typed access to the message action popup layout: a FrameLayout root, a CardView panel and
 * seven LinearLayouts named actionCopy, actionDelete, actionDislike, actionLike, actionRegenerate,
 * actionSelectText and actionShare. Both inflate overloads inflate the layout unattached,
 * optionally add it to a parent, then call bind; bind can also be called on a root inflated
 * elsewhere. bind checks each child in field order and builds the instance through the private
 * constructor, so every field of a returned binding is non-null and fixed, and popupRoot and
 * getRoot refer to the same FrameLayout.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

public final class LayoutMessageActionPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actionCopy;

  @NonNull
  public final LinearLayout actionDelete;

  @NonNull
  public final LinearLayout actionDislike;

  @NonNull
  public final LinearLayout actionLike;

  @NonNull
  public final CardView actionPanelContent;

  @NonNull
  public final LinearLayout actionRegenerate;

  @NonNull
  public final LinearLayout actionSelectText;

  @NonNull
  public final LinearLayout actionShare;

  @NonNull
  public final FrameLayout popupRoot;

  private LayoutMessageActionPopupBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionCopy, @NonNull LinearLayout actionDelete,
      @NonNull LinearLayout actionDislike, @NonNull LinearLayout actionLike,
      @NonNull CardView actionPanelContent, @NonNull LinearLayout actionRegenerate,
      @NonNull LinearLayout actionSelectText, @NonNull LinearLayout actionShare,
      @NonNull FrameLayout popupRoot) {
    this.rootView = rootView;
    this.actionCopy = actionCopy;
    this.actionDelete = actionDelete;
    this.actionDislike = actionDislike;
    this.actionLike = actionLike;
    this.actionPanelContent = actionPanelContent;
    this.actionRegenerate = actionRegenerate;
    this.actionSelectText = actionSelectText;
    this.actionShare = actionShare;
    this.popupRoot = popupRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMessageActionPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent and no attach, so the root's layout
    // attributes are not resolved against any container until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageActionPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so inflate returns the FrameLayout root instead of parent; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.layout_message_action_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageActionPopupBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.actionCopy;
      LinearLayout actionCopy = ViewBindings.findChildViewById(rootView, id);
      if (actionCopy == null) {
        break missingId;
      }

      id = R.id.actionDelete;
      LinearLayout actionDelete = ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.actionDislike;
      LinearLayout actionDislike = ViewBindings.findChildViewById(rootView, id);
      if (actionDislike == null) {
        break missingId;
      }

      id = R.id.actionLike;
      LinearLayout actionLike = ViewBindings.findChildViewById(rootView, id);
      if (actionLike == null) {
        break missingId;
      }

      id = R.id.actionPanelContent;
      // actionPanelContent is assigned as a CardView, so a view of another class carrying this id
      // fails with ClassCastException at the assignment rather than being reported as missing.
      CardView actionPanelContent = ViewBindings.findChildViewById(rootView, id);
      if (actionPanelContent == null) {
        break missingId;
      }

      id = R.id.actionRegenerate;
      LinearLayout actionRegenerate = ViewBindings.findChildViewById(rootView, id);
      if (actionRegenerate == null) {
        break missingId;
      }

      id = R.id.actionSelectText;
      LinearLayout actionSelectText = ViewBindings.findChildViewById(rootView, id);
      if (actionSelectText == null) {
        break missingId;
      }

      id = R.id.actionShare;
      LinearLayout actionShare = ViewBindings.findChildViewById(rootView, id);
      if (actionShare == null) {
        break missingId;
      }

      // popupRoot is the root, not a child, so it is cast after all child lookups succeed and adds
      // no id check.
      FrameLayout popupRoot = (FrameLayout) rootView;

      return new LayoutMessageActionPopupBinding((FrameLayout) rootView, actionCopy, actionDelete,
          actionDislike, actionLike, actionPanelContent, actionRegenerate, actionSelectText,
          actionShare, popupRoot);
    }
    // Lookups run in the order above, so with both actionLike and actionShare absent the message
    // names actionLike, the earlier one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
