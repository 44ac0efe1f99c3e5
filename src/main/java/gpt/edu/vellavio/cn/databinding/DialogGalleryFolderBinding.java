/*
 * Binds the gallery-folder dialog's app bar and folder list to typed fields. Both inflate
 * overloads go through bind. bind requires both children by id and throws NullPointerException
 * with the first missing view's resource name. The root is exposed as a LinearLayout.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

/**
 * Binding for R.layout.dialog_gallery_folder, a LinearLayout root holding appBar, rvFolders.
 */
public final class DialogGalleryFolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final RecyclerView rvFolders;

  private DialogGalleryFolderBinding(@NonNull LinearLayout rootView, @NonNull AppBarView appBar,
      @NonNull RecyclerView rvFolders) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.rvFolders = rvFolders;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGalleryFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent here, so the root's XML layout parameters are left unresolved until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGalleryFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching and then added when asked, so bind always receives
    // the layout root. A true flag needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.dialog_gallery_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGalleryFolderBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup jumps past the constructor call with id still set to the missing view.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.rvFolders;
      RecyclerView rvFolders = ViewBindings.findChildViewById(rootView, id);
      if (rvFolders == null) {
        break missingId;
      }

      // This line is reached only when appBar and rvFolders both exist. A root that is not a
      // LinearLayout throws ClassCastException here.
      return new DialogGalleryFolderBinding((LinearLayout) rootView, appBar, rvFolders);
    }
    // The numeric id is resolved to its name so the error identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
