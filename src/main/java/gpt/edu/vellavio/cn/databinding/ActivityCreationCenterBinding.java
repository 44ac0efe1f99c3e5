/*
 * Binds the activity_creation_center layout, a FrameLayout root whose eleven required children
 * become public final fields; these include a BlurView, a RecyclerView and a custom tab bar. Both
 * inflate overloads lead into bind. bind resolves the children one ID at a time, then either
 * constructs the binding or throws an exception naming the first missing ID. Each field is
 * assigned once in the constructor and is final, so callers can keep the binding and read its
 * views without looking them up again.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.CreationCenterTabbar;

public final class ActivityCreationCenterBinding implements ViewBinding {
  /**
   * Typed as FrameLayout so that getRoot can return a narrower type than ViewBinding requires.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView addView;

  @NonNull
  public final ImageView aiVoiceText;

  @NonNull
  public final BlurView bottomBox;

  /**
   * Declared as a plain View, so a view of any class under this ID satisfies the binding.
   */
  @NonNull
  public final View centerLine;

  @NonNull
  public final ShapeLinearLayout inputBox;

  @NonNull
  public final ImageView inputSmall;

  @NonNull
  public final LinearLayout lytEmpty;

  @NonNull
  public final RecyclerView rvCreations;

  @NonNull
  public final ImageView sendView;

  @NonNull
  public final CreationCenterTabbar tabbar;

  @NonNull
  public final TextView voiceTv;

  /**
   * Only bind calls this, and it passes views it has already checked for null.
   */
  private ActivityCreationCenterBinding(@NonNull FrameLayout rootView, @NonNull ImageView addView,
      @NonNull ImageView aiVoiceText, @NonNull BlurView bottomBox, @NonNull View centerLine,
      @NonNull ShapeLinearLayout inputBox, @NonNull ImageView inputSmall,
      @NonNull LinearLayout lytEmpty, @NonNull RecyclerView rvCreations,
      @NonNull ImageView sendView, @NonNull CreationCenterTabbar tabbar,
      @NonNull TextView voiceTv) {
    this.rootView = rootView;
    this.addView = addView;
    this.aiVoiceText = aiVoiceText;
    this.bottomBox = bottomBox;
    this.centerLine = centerLine;
    this.inputBox = inputBox;
    this.inputSmall = inputSmall;
    this.lytEmpty = lytEmpty;
    this.rvCreations = rvCreations;
    this.sendView = sendView;
    this.tabbar = tabbar;
    this.voiceTv = voiceTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreationCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller gets a detached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreationCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params can be generated. Attaching is done
    // separately so the returned root is the inflated view. With attachToParent true, the parent
    // must not be null.
    View root = inflater.inflate(R.layout.activity_creation_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreationCenterBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // Several fields read snake_case IDs, for example aiVoiceText from R.id.ai_voice_text and
    // bottomBox from R.id.bottom_box. The error message reports the ID form, not the field name.
    missingId: {
      id = R.id.addView;
      ImageView addView = ViewBindings.findChildViewById(rootView, id);
      if (addView == null) {
        break missingId;
      }

      id = R.id.ai_voice_text;
      ImageView aiVoiceText = ViewBindings.findChildViewById(rootView, id);
      if (aiVoiceText == null) {
        break missingId;
      }

      id = R.id.bottom_box;
      BlurView bottomBox = ViewBindings.findChildViewById(rootView, id);
      if (bottomBox == null) {
        break missingId;
      }

      id = R.id.center_line;
      View centerLine = ViewBindings.findChildViewById(rootView, id);
      if (centerLine == null) {
        break missingId;
      }

      id = R.id.input_box;
      ShapeLinearLayout inputBox = ViewBindings.findChildViewById(rootView, id);
      if (inputBox == null) {
        break missingId;
      }

      id = R.id.input_small;
      ImageView inputSmall = ViewBindings.findChildViewById(rootView, id);
      if (inputSmall == null) {
        break missingId;
      }

      id = R.id.lytEmpty;
      LinearLayout lytEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lytEmpty == null) {
        break missingId;
      }

      id = R.id.rvCreations;
      RecyclerView rvCreations = ViewBindings.findChildViewById(rootView, id);
      if (rvCreations == null) {
        break missingId;
      }

      id = R.id.sendView;
      ImageView sendView = ViewBindings.findChildViewById(rootView, id);
      if (sendView == null) {
        break missingId;
      }

      id = R.id.tabbar;
      CreationCenterTabbar tabbar = ViewBindings.findChildViewById(rootView, id);
      if (tabbar == null) {
        break missingId;
      }

      id = R.id.voice_tv;
      TextView voiceTv = ViewBindings.findChildViewById(rootView, id);
      if (voiceTv == null) {
        break missingId;
      }

      // All eleven lookups succeeded. Casting the root throws ClassCastException if bind received
      // a view other than a FrameLayout.
      return new ActivityCreationCenterBinding((FrameLayout) rootView, addView, aiVoiceText,
          bottomBox, centerLine, inputBox, inputSmall, lytEmpty, rvCreations, sendView, tabbar,
          voiceTv);
    }
    // getResourceName gives the package:type/entry form. A missing voice_tv, after the ten earlier
    // IDs were found, is reported with a name ending in id/voice_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
