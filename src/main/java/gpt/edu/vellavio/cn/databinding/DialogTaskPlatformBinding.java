/*
 * Wraps the views of the dialog_task_platform layout in one object, so callers reach each child
 * through a typed final field instead of repeated ID lookups. Both inflate overloads build the
 * view tree and hand its root to bind. bind resolves every required child by ID and calls the
 * private constructor only when all of them are present. The binding keeps no state beyond these
 * references, so it stays valid as long as the tree it came from. A child ID absent from the
 * layout makes bind throw a NullPointerException naming that ID, and a root that is not a
 * LinearLayout makes the casts in bind fail.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private;
 * each field is assigned once there and never changes.
 */
public final class DialogTaskPlatformBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed through getRoot; it is the same object that bind stores in
   * lytContent.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The confirm control is a ShapeLinearLayout rather than a button widget, so anything attached
   * to it goes on the layout itself.
   */
  @NonNull
  public final ShapeLinearLayout btnPlatformConfirm;

  /**
   * One of three check images; each pairs with its own FrameLayout holder, View marker, row and
   * text view, and the three groups are looked up the same way and independently of one another.
   */
  @NonNull
  public final ImageView ivPlatformCheckDouyin;

  @NonNull
  public final ImageView ivPlatformCheckKuaishou;

  @NonNull
  public final ImageView ivPlatformCheckShipinhao;

  @NonNull
  public final ImageView ivPlatformClose;

  /**
   * Not a separate child: bind fills it with the root cast to LinearLayout, so changes made
   * through this field change the root as well.
   */
  @NonNull
  public final LinearLayout lytContent;

  @NonNull
  public final FrameLayout lytPlatformCheckDouyin;

  @NonNull
  public final FrameLayout lytPlatformCheckKuaishou;

  @NonNull
  public final FrameLayout lytPlatformCheckShipinhao;

  /**
   * The three rows are ShapeLinearLayouts found by their own IDs, one per group.
   */
  @NonNull
  public final ShapeLinearLayout rowPlatformDouyin;

  @NonNull
  public final ShapeLinearLayout rowPlatformKuaishou;

  @NonNull
  public final ShapeLinearLayout rowPlatformShipinhao;

  @NonNull
  public final ShapeTextView tvPlatformDouyin;

  @NonNull
  public final ShapeTextView tvPlatformKuaishou;

  @NonNull
  public final ShapeTextView tvPlatformShipinhao;

  /**
   * Plain View markers, one per group; bind checks them only for presence, so any View subclass in
   * the layout satisfies this type.
   */
  @NonNull
  public final View vPlatformCheckDouyin;

  @NonNull
  public final View vPlatformCheckKuaishou;

  @NonNull
  public final View vPlatformCheckShipinhao;

  /**
   * Receives children that bind has already resolved and performs no checks of its own, so the
   * non-null contract rests entirely on bind.
   */
  private DialogTaskPlatformBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeLinearLayout btnPlatformConfirm, @NonNull ImageView ivPlatformCheckDouyin,
      @NonNull ImageView ivPlatformCheckKuaishou, @NonNull ImageView ivPlatformCheckShipinhao,
      @NonNull ImageView ivPlatformClose, @NonNull LinearLayout lytContent,
      @NonNull FrameLayout lytPlatformCheckDouyin, @NonNull FrameLayout lytPlatformCheckKuaishou,
      @NonNull FrameLayout lytPlatformCheckShipinhao, @NonNull ShapeLinearLayout rowPlatformDouyin,
      @NonNull ShapeLinearLayout rowPlatformKuaishou,
      @NonNull ShapeLinearLayout rowPlatformShipinhao, @NonNull ShapeTextView tvPlatformDouyin,
      @NonNull ShapeTextView tvPlatformKuaishou, @NonNull ShapeTextView tvPlatformShipinhao,
      @NonNull View vPlatformCheckDouyin, @NonNull View vPlatformCheckKuaishou,
      @NonNull View vPlatformCheckShipinhao) {
    this.rootView = rootView;
    this.btnPlatformConfirm = btnPlatformConfirm;
    this.ivPlatformCheckDouyin = ivPlatformCheckDouyin;
    this.ivPlatformCheckKuaishou = ivPlatformCheckKuaishou;
    this.ivPlatformCheckShipinhao = ivPlatformCheckShipinhao;
    this.ivPlatformClose = ivPlatformClose;
    this.lytContent = lytContent;
    this.lytPlatformCheckDouyin = lytPlatformCheckDouyin;
    this.lytPlatformCheckKuaishou = lytPlatformCheckKuaishou;
    this.lytPlatformCheckShipinhao = lytPlatformCheckShipinhao;
    this.rowPlatformDouyin = rowPlatformDouyin;
    this.rowPlatformKuaishou = rowPlatformKuaishou;
    this.rowPlatformShipinhao = rowPlatformShipinhao;
    this.tvPlatformDouyin = tvPlatformDouyin;
    this.tvPlatformKuaishou = tvPlatformKuaishou;
    this.tvPlatformShipinhao = tvPlatformShipinhao;
    this.vPlatformCheckDouyin = vPlatformCheckDouyin;
    this.vPlatformCheckKuaishou = vPlatformCheckKuaishou;
    this.vPlatformCheckShipinhao = vPlatformCheckShipinhao;
  }

  /**
   * Returns the stored root, narrowing the View return type that ViewBinding declares to
   * LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container to build layout parameters from, so the
   * root's layout_ attributes in the XML take no effect at this point.
   */
  @NonNull
  public static DialogTaskPlatformBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTaskPlatformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view by hand below, so the returned root is the
    // layout's own root and never the parent; passing parent still lets the inflater build layout
    // parameters for that parent type.
    View root = inflater.inflate(R.layout.dialog_task_platform, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child is reported only once the root is already
    // inside the parent.
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere, as long as its root is a LinearLayout holding every
   * required ID.
   */
  @NonNull
  public static DialogTaskPlatformBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported below.
    int id;
    missingId: {
      // id is reassigned before each lookup so that after a break it still holds the ID that
      // failed; for example, if ivPlatformClose is absent while the four before it are found, id
      // equals R.id.ivPlatformClose when control leaves the block.
      id = R.id.btnPlatformConfirm;
      ShapeLinearLayout btnPlatformConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnPlatformConfirm == null) {
        break missingId;
      }

      id = R.id.ivPlatformCheckDouyin;
      ImageView ivPlatformCheckDouyin = ViewBindings.findChildViewById(rootView, id);
      if (ivPlatformCheckDouyin == null) {
        break missingId;
      }

      id = R.id.ivPlatformCheckKuaishou;
      ImageView ivPlatformCheckKuaishou = ViewBindings.findChildViewById(rootView, id);
      if (ivPlatformCheckKuaishou == null) {
        break missingId;
      }

      id = R.id.ivPlatformCheckShipinhao;
      ImageView ivPlatformCheckShipinhao = ViewBindings.findChildViewById(rootView, id);
      if (ivPlatformCheckShipinhao == null) {
        break missingId;
      }

      id = R.id.ivPlatformClose;
      ImageView ivPlatformClose = ViewBindings.findChildViewById(rootView, id);
      if (ivPlatformClose == null) {
        break missingId;
      }

      // No lookup here: the root itself is cast and used as lytContent, so this step can only fail
      // with a ClassCastException, never with the missing-ID error.
      LinearLayout lytContent = (LinearLayout) rootView;

      id = R.id.lytPlatformCheckDouyin;
      FrameLayout lytPlatformCheckDouyin = ViewBindings.findChildViewById(rootView, id);
      if (lytPlatformCheckDouyin == null) {
        break missingId;
      }

      id = R.id.lytPlatformCheckKuaishou;
      FrameLayout lytPlatformCheckKuaishou = ViewBindings.findChildViewById(rootView, id);
      if (lytPlatformCheckKuaishou == null) {
        break missingId;
      }

      id = R.id.lytPlatformCheckShipinhao;
      FrameLayout lytPlatformCheckShipinhao = ViewBindings.findChildViewById(rootView, id);
      if (lytPlatformCheckShipinhao == null) {
        break missingId;
      }

      id = R.id.rowPlatformDouyin;
      ShapeLinearLayout rowPlatformDouyin = ViewBindings.findChildViewById(rootView, id);
      if (rowPlatformDouyin == null) {
        break missingId;
      }

      id = R.id.rowPlatformKuaishou;
      ShapeLinearLayout rowPlatformKuaishou = ViewBindings.findChildViewById(rootView, id);
      if (rowPlatformKuaishou == null) {
        break missingId;
      }

      id = R.id.rowPlatformShipinhao;
      ShapeLinearLayout rowPlatformShipinhao = ViewBindings.findChildViewById(rootView, id);
      if (rowPlatformShipinhao == null) {
        break missingId;
      }

      id = R.id.tvPlatformDouyin;
      ShapeTextView tvPlatformDouyin = ViewBindings.findChildViewById(rootView, id);
      if (tvPlatformDouyin == null) {
        break missingId;
      }

      id = R.id.tvPlatformKuaishou;
      ShapeTextView tvPlatformKuaishou = ViewBindings.findChildViewById(rootView, id);
      if (tvPlatformKuaishou == null) {
        break missingId;
      }

      id = R.id.tvPlatformShipinhao;
      ShapeTextView tvPlatformShipinhao = ViewBindings.findChildViewById(rootView, id);
      if (tvPlatformShipinhao == null) {
        break missingId;
      }

      id = R.id.vPlatformCheckDouyin;
      View vPlatformCheckDouyin = ViewBindings.findChildViewById(rootView, id);
      if (vPlatformCheckDouyin == null) {
        break missingId;
      }

      id = R.id.vPlatformCheckKuaishou;
      View vPlatformCheckKuaishou = ViewBindings.findChildViewById(rootView, id);
      if (vPlatformCheckKuaishou == null) {
        break missingId;
      }

      id = R.id.vPlatformCheckShipinhao;
      View vPlatformCheckShipinhao = ViewBindings.findChildViewById(rootView, id);
      if (vPlatformCheckShipinhao == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null; this second cast of the root
      // cannot fail, because the lytContent cast has already succeeded.
      return new DialogTaskPlatformBinding((LinearLayout) rootView, btnPlatformConfirm,
          ivPlatformCheckDouyin, ivPlatformCheckKuaishou, ivPlatformCheckShipinhao,
          ivPlatformClose, lytContent, lytPlatformCheckDouyin, lytPlatformCheckKuaishou,
          lytPlatformCheckShipinhao, rowPlatformDouyin, rowPlatformKuaishou, rowPlatformShipinhao,
          tvPlatformDouyin, tvPlatformKuaishou, tvPlatformShipinhao, vPlatformCheckDouyin,
          vPlatformCheckKuaishou, vPlatformCheckShipinhao);
    }
    // Runs only after a break and turns the numeric ID into its resource name, a string of the
    // form package:id/ivPlatformClose, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that drops or renames a required ID therefore fails here at bind time, not later
    // when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
