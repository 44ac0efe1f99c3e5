/*
 * Holds typed references to the views of dialog_permission_explain: two QMUIButtons, an icon image
 * and three text views under a LinearLayout root. inflate builds the tree and passes its root to
 * bind. bind looks up the six children by ID in order and calls the private constructor. A missing
 * child ends bind with a NullPointerException naming its resource.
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

public final class DialogPermissionExplainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QMUIButton btnAllow;

  @NonNull
  public final QMUIButton btnDeny;

  @NonNull
  public final ImageView ivPermissionIcon;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvPermissionName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so every instance comes from bind with all six views found.
   */
  private DialogPermissionExplainBinding(@NonNull LinearLayout rootView,
      @NonNull QMUIButton btnAllow, @NonNull QMUIButton btnDeny,
      @NonNull ImageView ivPermissionIcon, @NonNull TextView tvContent,
      @NonNull TextView tvPermissionName, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAllow = btnAllow;
    this.btnDeny = btnDeny;
    this.ivPermissionIcon = ivPermissionIcon;
    this.tvContent = tvContent;
    this.tvPermissionName = tvPermissionName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The root of the inflated tree, the view to hand to a dialog.
    return rootView;
  }

  @NonNull
  public static DialogPermissionExplainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the tree detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionExplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the new root; attaching, when asked, happens below.
    View root = inflater.inflate(R.layout.dialog_permission_explain, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionExplainBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view not found.
    int id;
    // Labeled block: any null lookup jumps past the return to the throw.
    missingId: {
      id = R.id.btnAllow;
      // Lookups run in this order, and only the first absent view is reported.
      QMUIButton btnAllow = ViewBindings.findChildViewById(rootView, id);
      if (btnAllow == null) {
        break missingId;
      }

      id = R.id.btnDeny;
      QMUIButton btnDeny = ViewBindings.findChildViewById(rootView, id);
      if (btnDeny == null) {
        break missingId;
      }

      id = R.id.ivPermissionIcon;
      ImageView ivPermissionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPermissionIcon == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvPermissionName;
      TextView tvPermissionName = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionName == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type fails with ClassCastException.
      return new DialogPermissionExplainBinding((LinearLayout) rootView, btnAllow, btnDeny,
          ivPermissionIcon, tvContent, tvPermissionName, tvTitle);
    }
    // Example: if tvContent is absent, the three earlier lookups succeed, id holds R.id.tvContent,
    // and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
