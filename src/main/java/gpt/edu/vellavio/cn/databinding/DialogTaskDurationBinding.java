/*
 * Binds the dialog_task_duration layout: a LinearLayout root with a close icon, a confirm row and
 * two RecyclerView fields named for minutes and seconds. inflate produces the view tree and hands
 * its root to bind. bind resolves the four child ids in order and reuses the root as lytContent.
 * It then either returns the complete binding or throws a NullPointerException naming the first
 * absent id.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

public final class DialogTaskDurationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout btnDurationConfirm;

  @NonNull
  public final ImageView ivDurationClose;

  @NonNull
  public final LinearLayout lytContent;

  @NonNull
  public final RecyclerView rvDurationMinutes;

  @NonNull
  public final RecyclerView rvDurationSeconds;

  private DialogTaskDurationBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeLinearLayout btnDurationConfirm, @NonNull ImageView ivDurationClose,
      @NonNull LinearLayout lytContent, @NonNull RecyclerView rvDurationMinutes,
      @NonNull RecyclerView rvDurationSeconds) {
    this.rootView = rootView;
    this.btnDurationConfirm = btnDurationConfirm;
    this.ivDurationClose = ivDurationClose;
    this.lytContent = lytContent;
    this.rvDurationMinutes = rvDurationMinutes;
    this.rvDurationSeconds = rvDurationSeconds;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTaskDurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so LayoutInflater builds no layout params for the root and returns
    // it unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTaskDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root; the parent, when given, is only
    // used for layout params unless attachToParent adds the root below.
    View root = inflater.inflate(R.layout.dialog_task_duration, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; a null one with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTaskDurationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btnDurationConfirm, ivDurationClose, rvDurationMinutes, rvDurationSeconds; the
    // first null breaks out with id pointing at that view.
    missingId: {
      id = R.id.btnDurationConfirm;
      ShapeLinearLayout btnDurationConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnDurationConfirm == null) {
        break missingId;
      }

      id = R.id.ivDurationClose;
      ImageView ivDurationClose = ViewBindings.findChildViewById(rootView, id);
      if (ivDurationClose == null) {
        break missingId;
      }

      // lytContent is the root cast to LinearLayout, with no lookup and no null check.
      LinearLayout lytContent = (LinearLayout) rootView;

      id = R.id.rvDurationMinutes;
      RecyclerView rvDurationMinutes = ViewBindings.findChildViewById(rootView, id);
      if (rvDurationMinutes == null) {
        break missingId;
      }

      id = R.id.rvDurationSeconds;
      RecyclerView rvDurationSeconds = ViewBindings.findChildViewById(rootView, id);
      if (rvDurationSeconds == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root is passed as both rootView and
      // lytContent.
      return new DialogTaskDurationBinding((LinearLayout) rootView, btnDurationConfirm,
          ivDurationClose, lytContent, rvDurationMinutes, rvDurationSeconds);
    }
    // With the confirm row and close icon found but the minutes list absent, id is
    // R.id.rvDurationMinutes here and the seconds list is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
