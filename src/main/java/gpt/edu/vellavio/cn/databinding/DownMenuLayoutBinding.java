/*
 * Holds typed references to the views of the down_menu_layout resource, a ShapeLinearLayout root
 * with two text views. Both inflate overloads build the view tree and pass its root to bind. bind
 * finds each required child by id and creates a binding only when every one is present.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

public final class DownMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final TextView VideoDownTV;

  @NonNull
  public final TextView saveTv;

  private DownMenuLayoutBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull TextView VideoDownTV, @NonNull TextView saveTv) {
    this.rootView = rootView;
    this.VideoDownTV = VideoDownTV;
    this.saveTv = saveTv;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach, so it returns the layout's own root rather than parent,
    // and parent only supplies layout parameters. Because addView is called by hand, parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.down_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownMenuLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried, so a null lookup breaks out of this block with that id left for
    // the message below. For example, if saveTv is absent, the exception names the resource of
    // R.id.saveTv.
    missingId: {
      id = R.id.VideoDownTV;
      TextView VideoDownTV = ViewBindings.findChildViewById(rootView, id);
      if (VideoDownTV == null) {
        break missingId;
      }

      id = R.id.saveTv;
      TextView saveTv = ViewBindings.findChildViewById(rootView, id);
      if (saveTv == null) {
        break missingId;
      }

      return new DownMenuLayoutBinding((ShapeLinearLayout) rootView, VideoDownTV, saveTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
