/*
 * Holds typed references to the views of the gallery_appbar resource, a RelativeLayout with a
 * title, back and right images, a right text, and an open_audio text. Both inflate overloads go
 * through bind. bind checks all five children and only then builds the binding, so a partly filled
 * binding never exists.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

public final class GalleryAppbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView barTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView openAudio;

  @NonNull
  public final TextView tvRight;

  private GalleryAppbarBinding(@NonNull RelativeLayout rootView, @NonNull TextView barTitle,
      @NonNull ImageView ivBack, @NonNull ImageView ivRight, @NonNull TextView openAudio,
      @NonNull TextView tvRight) {
    this.rootView = rootView;
    this.barTitle = barTitle;
    this.ivBack = ivBack;
    this.ivRight = ivRight;
    this.openAudio = openAudio;
    this.tvRight = tvRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryAppbarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is not attached and its layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryAppbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because it is told not to attach. addView is then
    // called on parent, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.gallery_appbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryAppbarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written, with id updated before each. For example, if barTitle,
    // ivBack and ivRight are found but open_audio is not, the break leaves R.id.open_audio in id
    // and tvRight is never searched.
    missingId: {
      id = R.id.barTitle;
      TextView barTitle = ViewBindings.findChildViewById(rootView, id);
      if (barTitle == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivRight;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.open_audio;
      TextView openAudio = ViewBindings.findChildViewById(rootView, id);
      if (openAudio == null) {
        break missingId;
      }

      id = R.id.tvRight;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens last, so a root of another class throws
      // ClassCastException even when every child exists.
      return new GalleryAppbarBinding((RelativeLayout) rootView, barTitle, ivBack, ivRight,
          openAudio, tvRight);
    }
    // The exception text comes from getResourceName on the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
