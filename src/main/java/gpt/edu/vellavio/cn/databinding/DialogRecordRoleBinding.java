/*
 * Binds the views of the dialog_record_role layout into one object with typed, non-null fields.
 * Callers either inflate the layout through one of the two inflate overloads, which both end in
 * bind, or pass an already inflated root straight to bind. bind looks up ten child views by id in
 * a fixed order and builds the binding only when every one is found. The root itself must be a
 * ShapeLinearLayout, since it is cast to that type. All fields are final and set once in the
 * private constructor, so a binding always reflects the view tree it was built from.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.layout.ShapeRecyclerView;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

public final class DialogRecordRoleBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final ShapeTextView createRole;

  @NonNull
  public final LinearLayout emptyLyt;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ShapeRecyclerView rvRoleRecord;

  @NonNull
  public final RecyclerView rvRoleTab;

  @NonNull
  public final ShapeRecyclerView rvRoles;

  @NonNull
  public final RecyclerView rvRolesTab;

  @NonNull
  public final LinearLayout systemRecordBox;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout userRecordBox;

  private DialogRecordRoleBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ShapeTextView createRole, @NonNull LinearLayout emptyLyt, @NonNull ImageView ivClose,
      @NonNull ShapeRecyclerView rvRoleRecord, @NonNull RecyclerView rvRoleTab,
      @NonNull ShapeRecyclerView rvRoles, @NonNull RecyclerView rvRolesTab,
      @NonNull LinearLayout systemRecordBox, @NonNull TextView tvTitle,
      @NonNull LinearLayout userRecordBox) {
    this.rootView = rootView;
    this.createRole = createRole;
    this.emptyLyt = emptyLyt;
    this.ivClose = ivClose;
    this.rvRoleRecord = rvRoleRecord;
    this.rvRoleTab = rvRoleTab;
    this.rvRoles = rvRoles;
    this.rvRolesTab = rvRolesTab;
    this.systemRecordBox = systemRecordBox;
    this.tvTitle = tvTitle;
    this.userRecordBox = userRecordBox;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecordRoleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so LayoutInflater creates no layout params for the root and returns
    // it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecordRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attach even when a parent is given, so the parent only supplies layout
    // params and the call returns the layout root, not the parent; attaching is done by hand below
    // so that bind receives the root.
    View root = inflater.inflate(R.layout.dialog_record_role, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecordRoleBinding bind(@NonNull View rootView) {
    // Holds the id of the view currently being looked up, so that after a break it names the first
    // missing view.
    int id;
    // Each failed lookup breaks out of this labelled block, which skips the return and falls
    // through to the exception below. Lookups run in field order, so with createRole present but
    // emptyLyt absent, id is R.id.emptyLyt when the block exits and no later view is checked.
    missingId: {
      id = R.id.createRole;
      ShapeTextView createRole = ViewBindings.findChildViewById(rootView, id);
      if (createRole == null) {
        break missingId;
      }

      id = R.id.emptyLyt;
      LinearLayout emptyLyt = ViewBindings.findChildViewById(rootView, id);
      if (emptyLyt == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rvRoleRecord;
      ShapeRecyclerView rvRoleRecord = ViewBindings.findChildViewById(rootView, id);
      if (rvRoleRecord == null) {
        break missingId;
      }

      id = R.id.rvRoleTab;
      RecyclerView rvRoleTab = ViewBindings.findChildViewById(rootView, id);
      if (rvRoleTab == null) {
        break missingId;
      }

      id = R.id.rvRoles;
      ShapeRecyclerView rvRoles = ViewBindings.findChildViewById(rootView, id);
      if (rvRoles == null) {
        break missingId;
      }

      id = R.id.rvRolesTab;
      RecyclerView rvRolesTab = ViewBindings.findChildViewById(rootView, id);
      if (rvRolesTab == null) {
        break missingId;
      }

      id = R.id.systemRecordBox;
      LinearLayout systemRecordBox = ViewBindings.findChildViewById(rootView, id);
      if (systemRecordBox == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.userRecordBox;
      LinearLayout userRecordBox = ViewBindings.findChildViewById(rootView, id);
      if (userRecordBox == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast throws ClassCastException if the
      // layout root is not a ShapeLinearLayout.
      return new DialogRecordRoleBinding((ShapeLinearLayout) rootView, createRole, emptyLyt,
          ivClose, rvRoleRecord, rvRoleTab, rvRoles, rvRolesTab, systemRecordBox, tvTitle,
          userRecordBox);
    }
    // Turns the numeric id into its resource name so the message names the missing view rather
    // than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
