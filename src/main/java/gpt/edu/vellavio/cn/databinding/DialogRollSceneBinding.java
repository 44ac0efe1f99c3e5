/*
 * Binds the dialog_roll_scene layout, whose LinearLayout root holds a drag indicator view and a
 * RecyclerView. bind finds those two children by id, reuses the root as rollSceneSheet, and throws
 * a NullPointerException naming the first id it cannot find.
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

public final class DialogRollSceneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so methods of a more specific type need a cast.
   */
  @NonNull
  public final View dragIndicator;

  @NonNull
  public final LinearLayout rollSceneSheet;

  @NonNull
  public final RecyclerView sceneRecyclerView;

  private DialogRollSceneBinding(@NonNull LinearLayout rootView, @NonNull View dragIndicator,
      @NonNull LinearLayout rollSceneSheet, @NonNull RecyclerView sceneRecyclerView) {
    this.rootView = rootView;
    this.dragIndicator = dragIndicator;
    this.rollSceneSheet = rollSceneSheet;
    this.sceneRecyclerView = sceneRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRollSceneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRollSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the layout root for bind; attaching to a non-null parent
    // happens by hand when requested.
    View root = inflater.inflate(R.layout.dialog_roll_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRollSceneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dragIndicator;
      View dragIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dragIndicator == null) {
        break missingId;
      }

      // The root doubles as rollSceneSheet; there is no lookup, so this step can only fail with a
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout rollSceneSheet = (LinearLayout) rootView;

      id = R.id.sceneRecyclerView;
      RecyclerView sceneRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (sceneRecyclerView == null) {
        break missingId;
      }

      // The root is passed both as rootView and as rollSceneSheet.
      return new DialogRollSceneBinding((LinearLayout) rootView, dragIndicator, rollSceneSheet,
          sceneRecyclerView);
    }
    // With dragIndicator present and sceneRecyclerView missing, id is R.id.sceneRecyclerView here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
