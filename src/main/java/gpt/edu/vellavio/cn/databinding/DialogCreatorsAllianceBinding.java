/*
 * Holds typed references to the views of the creators-alliance dialog layout. inflate builds the
 * layout and passes its root to bind. bind looks up each required child by id in a fixed order. It
 * either builds the binding or throws, naming the first id it could not find. The constructor is
 * private, so bind is the only way to get an instance.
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

import com.hjq.shape.view.ShapeTextView;
import gpt.edu.vellavio.cn.R;

/**
 * Binding for R.layout.dialog_creators_alliance, a LinearLayout root holding btnConfirm, ivClose,
 * ivIcon, rvRequirements, tvTitle.
 */
public final class DialogCreatorsAllianceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeTextView btnConfirm;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RecyclerView rvRequirements;

  @NonNull
  public final TextView tvTitle;

  private DialogCreatorsAllianceBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeTextView btnConfirm, @NonNull ImageView ivClose, @NonNull ImageView ivIcon,
      @NonNull RecyclerView rvRequirements, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivClose = ivClose;
    this.ivIcon = ivIcon;
    this.rvRequirements = rvRequirements;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreatorsAllianceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreatorsAllianceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached even when attaching is asked for, and the view is added by
    // hand afterwards, so bind always receives the layout's root and not the parent. Passing true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_creators_alliance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreatorsAllianceBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this block with id still holding the id that was missing, so the
    // code after the block knows which view to name.
    missingId: {
      id = R.id.btnConfirm;
      ShapeTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.rvRequirements;
      RecyclerView rvRequirements = ViewBindings.findChildViewById(rootView, id);
      if (rvRequirements == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout unchecked, so a layout with another root type fails here
      // with ClassCastException.
      return new DialogCreatorsAllianceBinding((LinearLayout) rootView, btnConfirm, ivClose, ivIcon,
          rvRequirements, tvTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
