/*
 * Binds the nine child views of the video_toolbar_lyt layout to typed final fields. inflate turns
 * the layout into a view tree and passes its root to bind. bind looks up each child by id and
 * stops at the first absent one with a NullPointerException that names it, so only a complete set
 * reaches the private constructor. The root must be a FrameLayout, which getRoot returns
 * unchanged.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import gpt.edu.vellavio.cn.R;

public final class VideoToolbarLytBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnSwitchCamera;

  @NonNull
  public final ImageView ivMemberDiamond;

  @NonNull
  public final ImageView ivMemberIcon;

  @NonNull
  public final LottieAnimationView langLottie;

  @NonNull
  public final LinearLayout memberLyt;

  @NonNull
  public final ImageView selectRollIv;

  @NonNull
  public final LinearLayout selectRollLyt;

  @NonNull
  public final TextView selectRollTv;

  @NonNull
  public final TextView tvMemberText;

  /**
   * Only bind calls this, after every lookup succeeded, so all fields are non-null for the
   * binding's lifetime and are never reassigned.
   */
  private VideoToolbarLytBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnSwitchCamera,
      @NonNull ImageView ivMemberDiamond, @NonNull ImageView ivMemberIcon,
      @NonNull LottieAnimationView langLottie, @NonNull LinearLayout memberLyt,
      @NonNull ImageView selectRollIv, @NonNull LinearLayout selectRollLyt,
      @NonNull TextView selectRollTv, @NonNull TextView tvMemberText) {
    this.rootView = rootView;
    this.btnSwitchCamera = btnSwitchCamera;
    this.ivMemberDiamond = ivMemberDiamond;
    this.ivMemberIcon = ivMemberIcon;
    this.langLottie = langLottie;
    this.memberLyt = memberLyt;
    this.selectRollIv = selectRollIv;
    this.selectRollLyt = selectRollLyt;
    this.selectRollTv = selectRollTv;
    this.tvMemberText = tvMemberText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoToolbarLytBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done with addView after inflation rather than by the inflater, so the returned
   * view is always the layout root that bind expects. parent must not be null when attachToParent
   * is true; when it is given, it only supplies layout params.
   */
  @NonNull
  public static VideoToolbarLytBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_toolbar_lyt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoToolbarLytBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // id records the lookup in progress. When btnSwitchCamera is found but ivMemberDiamond is not,
    // the break leaves id at R.id.ivMemberDiamond and the remaining seven views are not searched.
    missingId: {
      id = R.id.btnSwitchCamera;
      ImageView btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.ivMemberDiamond;
      ImageView ivMemberDiamond = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberDiamond == null) {
        break missingId;
      }

      id = R.id.ivMemberIcon;
      ImageView ivMemberIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberIcon == null) {
        break missingId;
      }

      id = R.id.langLottie;
      LottieAnimationView langLottie = ViewBindings.findChildViewById(rootView, id);
      if (langLottie == null) {
        break missingId;
      }

      id = R.id.memberLyt;
      LinearLayout memberLyt = ViewBindings.findChildViewById(rootView, id);
      if (memberLyt == null) {
        break missingId;
      }

      id = R.id.selectRollIv;
      ImageView selectRollIv = ViewBindings.findChildViewById(rootView, id);
      if (selectRollIv == null) {
        break missingId;
      }

      id = R.id.selectRollLyt;
      LinearLayout selectRollLyt = ViewBindings.findChildViewById(rootView, id);
      if (selectRollLyt == null) {
        break missingId;
      }

      id = R.id.selectRollTv;
      TextView selectRollTv = ViewBindings.findChildViewById(rootView, id);
      if (selectRollTv == null) {
        break missingId;
      }

      id = R.id.tvMemberText;
      TextView tvMemberText = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberText == null) {
        break missingId;
      }

      return new VideoToolbarLytBinding((FrameLayout) rootView, btnSwitchCamera, ivMemberDiamond,
          ivMemberIcon, langLottie, memberLyt, selectRollIv, selectRollLyt, selectRollTv,
          tvMemberText);
    }
    // Converts the numeric id to its resource name so the exception message identifies which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
