/*
 * Gives typed access to the seven child views of the home_toolbar_lyt layout, which sit under a
 * FrameLayout root. Callers either inflate the layout through an inflate overload or pass an
 * existing view to bind. Both paths end in bind, which looks up each child by id and builds the
 * binding only once all of them are found. A missing child ends in a NullPointerException that
 * names the first absent id.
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

public final class HomeToolbarLytBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView audioIv;

  @NonNull
  public final ImageView btnCall;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final ImageView btnTheme;

  /**
   * The binding only holds this animation view; it does not start or stop playback.
   */
  @NonNull
  public final LottieAnimationView langLottie;

  @NonNull
  public final LinearLayout modelSelector;

  @NonNull
  public final TextView tvModelName;

  private HomeToolbarLytBinding(@NonNull FrameLayout rootView, @NonNull ImageView audioIv,
      @NonNull ImageView btnCall, @NonNull ImageView btnMenu, @NonNull ImageView btnTheme,
      @NonNull LottieAnimationView langLottie, @NonNull LinearLayout modelSelector,
      @NonNull TextView tvModelName) {
    this.rootView = rootView;
    this.audioIv = audioIv;
    this.btnCall = btnCall;
    this.btnMenu = btnMenu;
    this.btnTheme = btnTheme;
    this.langLottie = langLottie;
    this.modelSelector = modelSelector;
    this.tvModelName = tvModelName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeToolbarLytBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not applied and the view is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeToolbarLytBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Attaching is handled by the branch below, so the result
    // is the inflated root and not the parent.
    View root = inflater.inflate(R.layout.home_toolbar_lyt, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeToolbarLytBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup jumps out of this block with id still set to the id that was searched
    // for.
    missingId: {
      id = R.id.audioIv;
      ImageView audioIv = ViewBindings.findChildViewById(rootView, id);
      if (audioIv == null) {
        break missingId;
      }

      // The btnCall id is also used in home_input_item. Lookups are limited to this root, so the
      // two layouts do not clash.
      id = R.id.btnCall;
      ImageView btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btnTheme;
      ImageView btnTheme = ViewBindings.findChildViewById(rootView, id);
      if (btnTheme == null) {
        break missingId;
      }

      id = R.id.langLottie;
      LottieAnimationView langLottie = ViewBindings.findChildViewById(rootView, id);
      if (langLottie == null) {
        break missingId;
      }

      id = R.id.modelSelector;
      LinearLayout modelSelector = ViewBindings.findChildViewById(rootView, id);
      if (modelSelector == null) {
        break missingId;
      }

      id = R.id.tvModelName;
      TextView tvModelName = ViewBindings.findChildViewById(rootView, id);
      if (tvModelName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new HomeToolbarLytBinding((FrameLayout) rootView, audioIv, btnCall, btnMenu, btnTheme,
          langLottie, modelSelector, tvModelName);
    }
    // For example, if tvModelName were absent, the message would end with that id's resource name,
    // in the form package:id/tvModelName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
