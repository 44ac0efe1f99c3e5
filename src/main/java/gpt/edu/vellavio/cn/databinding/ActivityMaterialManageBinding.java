/*
 * Holds typed references to the views of the activity_material_manage layout, whose root is a
 * FrameLayout. Both inflate overloads inflate that layout and end in bind. bind checks the six
 * required ids in field order, throws NullPointerException naming the first one not found, and
 * otherwise builds the object through the private constructor.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityMaterialManageBinding implements ViewBinding {
  /**
   * bind casts the given root to FrameLayout. A layout with another root type fails with
   * ClassCastException at the constructor call.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final ShapeLinearLayout btnUploadMaterial;

  @NonNull
  public final RecyclerView rvMaterials;

  @NonNull
  public final ShapeTextView tabMaterialAudio;

  @NonNull
  public final ShapeTextView tabMaterialImage;

  @NonNull
  public final ShapeTextView tabMaterialVideo;

  /**
   * Called only from bind, with arguments in this order.
   */
  private ActivityMaterialManageBinding(@NonNull FrameLayout rootView, @NonNull AppBarView appBar,
      @NonNull ShapeLinearLayout btnUploadMaterial, @NonNull RecyclerView rvMaterials,
      @NonNull ShapeTextView tabMaterialAudio, @NonNull ShapeTextView tabMaterialImage,
      @NonNull ShapeTextView tabMaterialVideo) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnUploadMaterial = btnUploadMaterial;
    this.rvMaterials = rvMaterials;
    this.tabMaterialAudio = tabMaterialAudio;
    this.tabMaterialImage = tabMaterialImage;
    this.tabMaterialVideo = tabMaterialVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaterialManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must not be null, because parent.addView runs on it.
   */
  @NonNull
  public static ActivityMaterialManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params for that container while leaving attachment to
    // the addView below. Since addView runs before bind, a failed bind leaves the view attached.
    View root = inflater.inflate(R.layout.activity_material_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaterialManageBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id for the error below.
    int id;
    // Control reaches the code after this block only through a break, so the exception is thrown
    // only for a missing view.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnUploadMaterial;
      // Because of the generic assignment, a view with this id but of another class throws
      // ClassCastException here, not the missing-view error.
      ShapeLinearLayout btnUploadMaterial = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadMaterial == null) {
        break missingId;
      }

      id = R.id.rvMaterials;
      RecyclerView rvMaterials = ViewBindings.findChildViewById(rootView, id);
      if (rvMaterials == null) {
        break missingId;
      }

      id = R.id.tabMaterialAudio;
      ShapeTextView tabMaterialAudio = ViewBindings.findChildViewById(rootView, id);
      if (tabMaterialAudio == null) {
        break missingId;
      }

      id = R.id.tabMaterialImage;
      ShapeTextView tabMaterialImage = ViewBindings.findChildViewById(rootView, id);
      if (tabMaterialImage == null) {
        break missingId;
      }

      // This is the last lookup. If tabMaterialAudio and tabMaterialImage exist but this view does
      // not, id still holds R.id.tabMaterialVideo when the block is left.
      id = R.id.tabMaterialVideo;
      ShapeTextView tabMaterialVideo = ViewBindings.findChildViewById(rootView, id);
      if (tabMaterialVideo == null) {
        break missingId;
      }

      // Every lookup succeeded, so each argument passed here is non-null.
      return new ActivityMaterialManageBinding((FrameLayout) rootView, appBar, btnUploadMaterial,
          rvMaterials, tabMaterialAudio, tabMaterialImage, tabMaterialVideo);
    }
    // Converts the remembered id to its resource name, in package:type/entry form, so the message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
