/*
 * Binds the fifteen required views of the activity_material_upload layout to public final fields
 * of their concrete widget types. A caller gets an instance either from inflate, which inflates
 * the layout and optionally adds it to a parent, or from bind, given a view that already exists.
 * bind checks the views one at a time in a fixed order and builds the object only when all fifteen
 * are found. Otherwise it throws a NullPointerException naming the first one missing. An instance
 * holds no state beyond these references and the LinearLayout root.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityMaterialUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final ShapeLinearLayout btnMaterialSubmit;

  @NonNull
  public final ShapeEditText etMaterialName;

  @NonNull
  public final ShapeEditText etMaterialRequirement;

  @NonNull
  public final ShapeLinearLayout lytTokenTier0;

  @NonNull
  public final ShapeLinearLayout lytTokenTier1;

  @NonNull
  public final ShapeLinearLayout lytTokenTier2;

  @NonNull
  public final LinearLayout lytValiditySelect;

  @NonNull
  public final ShapeTextView tabUploadAudio;

  @NonNull
  public final ShapeTextView tabUploadImage;

  @NonNull
  public final ShapeTextView tabUploadVideo;

  @NonNull
  public final ShapeTextView tvTokenPrice0;

  @NonNull
  public final ShapeTextView tvTokenPrice1;

  @NonNull
  public final ShapeTextView tvTokenPrice2;

  @NonNull
  public final TextView tvValidityValue;

  /**
   * Many parameters share a type: six are ShapeTextView and four are ShapeLinearLayout. The
   * compiler therefore cannot catch two swapped arguments, so the call at the end of bind must
   * keep exactly this order.
   */
  private ActivityMaterialUploadBinding(@NonNull LinearLayout rootView, @NonNull AppBarView appBar,
      @NonNull ShapeLinearLayout btnMaterialSubmit, @NonNull ShapeEditText etMaterialName,
      @NonNull ShapeEditText etMaterialRequirement, @NonNull ShapeLinearLayout lytTokenTier0,
      @NonNull ShapeLinearLayout lytTokenTier1, @NonNull ShapeLinearLayout lytTokenTier2,
      @NonNull LinearLayout lytValiditySelect, @NonNull ShapeTextView tabUploadAudio,
      @NonNull ShapeTextView tabUploadImage, @NonNull ShapeTextView tabUploadVideo,
      @NonNull ShapeTextView tvTokenPrice0, @NonNull ShapeTextView tvTokenPrice1,
      @NonNull ShapeTextView tvTokenPrice2, @NonNull TextView tvValidityValue) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnMaterialSubmit = btnMaterialSubmit;
    this.etMaterialName = etMaterialName;
    this.etMaterialRequirement = etMaterialRequirement;
    this.lytTokenTier0 = lytTokenTier0;
    this.lytTokenTier1 = lytTokenTier1;
    this.lytTokenTier2 = lytTokenTier2;
    this.lytValiditySelect = lytValiditySelect;
    this.tabUploadAudio = tabUploadAudio;
    this.tabUploadImage = tabUploadImage;
    this.tabUploadVideo = tabUploadVideo;
    this.tvTokenPrice0 = tvTokenPrice0;
    this.tvTokenPrice1 = tvTokenPrice1;
    this.tvTokenPrice2 = tvTokenPrice2;
    this.tvValidityValue = tvValidityValue;
  }

  /**
   * The return type is narrowed to LinearLayout, so callers can use LinearLayout methods on the
   * root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has nothing to build LayoutParams from, so the root's layout_
   * attributes in the XML are not applied until something else adds the view.
   */
  @NonNull
  public static ActivityMaterialUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaterialUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated root, not the parent, is returned and handed
    // to bind. Attaching, when asked for, happens in the next step.
    View root = inflater.inflate(R.layout.activity_material_upload, parent, false);
    // Calls addView on parent, so passing true with a null parent throws here before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaterialUploadBinding bind(@NonNull View rootView) {
    // The first view that is missing breaks out with its id for the error message.
    int id;
    // Lookups stop at the first failure. For example, if lytTokenTier1 is absent, six lookups run
    // and id is left as R.id.lytTokenTier1. lytTokenTier2 through tvValidityValue are never looked
    // up, so the message reports only that first missing view.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnMaterialSubmit;
      ShapeLinearLayout btnMaterialSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnMaterialSubmit == null) {
        break missingId;
      }

      id = R.id.etMaterialName;
      ShapeEditText etMaterialName = ViewBindings.findChildViewById(rootView, id);
      if (etMaterialName == null) {
        break missingId;
      }

      id = R.id.etMaterialRequirement;
      ShapeEditText etMaterialRequirement = ViewBindings.findChildViewById(rootView, id);
      if (etMaterialRequirement == null) {
        break missingId;
      }

      id = R.id.lytTokenTier0;
      ShapeLinearLayout lytTokenTier0 = ViewBindings.findChildViewById(rootView, id);
      if (lytTokenTier0 == null) {
        break missingId;
      }

      id = R.id.lytTokenTier1;
      ShapeLinearLayout lytTokenTier1 = ViewBindings.findChildViewById(rootView, id);
      if (lytTokenTier1 == null) {
        break missingId;
      }

      id = R.id.lytTokenTier2;
      ShapeLinearLayout lytTokenTier2 = ViewBindings.findChildViewById(rootView, id);
      if (lytTokenTier2 == null) {
        break missingId;
      }

      id = R.id.lytValiditySelect;
      // findChildViewById is generic and casts its result to the type of this local. A view with
      // this id but an unrelated class would throw ClassCastException at the assignment rather
      // than reaching the null check.
      LinearLayout lytValiditySelect = ViewBindings.findChildViewById(rootView, id);
      if (lytValiditySelect == null) {
        break missingId;
      }

      id = R.id.tabUploadAudio;
      ShapeTextView tabUploadAudio = ViewBindings.findChildViewById(rootView, id);
      if (tabUploadAudio == null) {
        break missingId;
      }

      id = R.id.tabUploadImage;
      ShapeTextView tabUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (tabUploadImage == null) {
        break missingId;
      }

      id = R.id.tabUploadVideo;
      ShapeTextView tabUploadVideo = ViewBindings.findChildViewById(rootView, id);
      if (tabUploadVideo == null) {
        break missingId;
      }

      id = R.id.tvTokenPrice0;
      ShapeTextView tvTokenPrice0 = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenPrice0 == null) {
        break missingId;
      }

      id = R.id.tvTokenPrice1;
      ShapeTextView tvTokenPrice1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenPrice1 == null) {
        break missingId;
      }

      id = R.id.tvTokenPrice2;
      ShapeTextView tvTokenPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenPrice2 == null) {
        break missingId;
      }

      id = R.id.tvValidityValue;
      TextView tvValidityValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValidityValue == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind throws ClassCastException for a root of any
      // other view class.
      return new ActivityMaterialUploadBinding((LinearLayout) rootView, appBar, btnMaterialSubmit,
          etMaterialName, etMaterialRequirement, lytTokenTier0, lytTokenTier1, lytTokenTier2,
          lytValiditySelect, tabUploadAudio, tabUploadImage, tabUploadVideo, tvTokenPrice0,
          tvTokenPrice1, tvTokenPrice2, tvValidityValue);
    }
    // The id left from the failed step is turned into a full package:type/entry resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
