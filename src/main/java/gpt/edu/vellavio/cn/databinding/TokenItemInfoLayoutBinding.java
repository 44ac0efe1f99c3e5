/*
 * Binds the token_item_info_layout layout, a LinearLayout root with an ImageView, ivTokenIcon, and
 * a TextView, tvTokenInfo. inflate builds the tree and passes its root to bind. bind finds the
 * icon first and then the text, throws a NullPointerException naming whichever it cannot find
 * first, and otherwise wraps both in a binding whose fields never change.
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

public final class TokenItemInfoLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivTokenIcon;

  @NonNull
  public final TextView tvTokenInfo;

  private TokenItemInfoLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivTokenIcon, @NonNull TextView tvTokenInfo) {
    this.rootView = rootView;
    this.ivTokenIcon = ivTokenIcon;
    this.tvTokenInfo = tvTokenInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TokenItemInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TokenItemInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating, so bind always gets the inflated root; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.token_item_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TokenItemInfoLayoutBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The icon is looked up first; if both views are missing, the message names ivTokenIcon.
      id = R.id.ivTokenIcon;
      ImageView ivTokenIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTokenIcon == null) {
        break missingId;
      }

      id = R.id.tvTokenInfo;
      TextView tvTokenInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenInfo == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if this layout's root is not a LinearLayout.
      return new TokenItemInfoLayoutBinding((LinearLayout) rootView, ivTokenIcon, tvTokenInfo);
    }
    // id still holds the id whose lookup failed, and it is turned into its full resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
