/*
 * Binds the item_creation_card layout, a QMUIFrameLayout holding ten named views that range from a
 * CheckBox and a Chronometer to a Lottie animation and two LinearLayout containers. Both inflate
 * methods funnel into bind, which resolves each id in declaration order and constructs the holder
 * only after all ten lookups succeed; otherwise it throws with the name of the first absent id.
 * Fields are set once and never reassigned, so code holding an instance can touch every view
 * without null checks.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;

import gpt.edu.vellavio.cn.R;

/**
 * 作品卡片视图
 */
@SuppressWarnings("NullableProblems")
public final class ItemCreationCardBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its QMUIFrameLayout type.
   */
  @NonNull
  private final QMUIFrameLayout rootView;

  @NonNull
  public final CheckBox cbCheckCircle;

  /**
   * Typed as Chronometer, so the view at this id must be a Chronometer or a subclass for bind to
   * succeed.
   */
  @NonNull
  public final Chronometer dateTv;

  /**
   * 错误状态容器
   */
  @NonNull
  public final LinearLayout errorBox;

  @NonNull
  public final ImageView ivCreationImage;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  /**
   * This field is an ImageView here, while the lytPlayOverlay fields of ItemCreationBinding and
   * ItemCreationCenterItemBinding are BlurView; each bind assigns to its own declared type.
   */
  @NonNull
  public final ImageView lytPlayOverlay;

  @NonNull
  public final TextView refundedTokens;

  @NonNull
  public final LinearLayout statusBox;

  @NonNull
  public final TextView statusTv;

  /**
   * Plain View type, so any widget class at this id satisfies the lookup.
   */
  @NonNull
  public final View vEditOverlay;

  private ItemCreationCardBinding(@NonNull QMUIFrameLayout rootView,
      @NonNull CheckBox cbCheckCircle, @NonNull Chronometer dateTv,
      @NonNull LinearLayout errorBox, @NonNull ImageView ivCreationImage,
      @NonNull LottieAnimationView loadingAnimation, @NonNull ImageView lytPlayOverlay,
      @NonNull TextView refundedTokens, @NonNull LinearLayout statusBox,
      @NonNull TextView statusTv, @NonNull View vEditOverlay) {
    this.rootView = rootView;
    this.cbCheckCircle = cbCheckCircle;
    this.dateTv = dateTv;
    this.errorBox = errorBox;
    this.ivCreationImage = ivCreationImage;
    this.loadingAnimation = loadingAnimation;
    this.lytPlayOverlay = lytPlayOverlay;
    this.refundedTokens = refundedTokens;
    this.statusBox = statusBox;
    this.statusTv = statusTv;
    this.vEditOverlay = vEditOverlay;
  }

  @Override
  @NonNull
  public QMUIFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreationCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent; the result is detached and its root layout_
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreationCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies LayoutParams for the QMUIFrameLayout root even though attachment is deferred
    // to the addView below.
    View root = inflater.inflate(R.layout.item_creation_card, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreationCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cbCheckCircle;
      CheckBox cbCheckCircle = ViewBindings.findChildViewById(rootView, id);
      if (cbCheckCircle == null) {
        break missingId;
      }

      id = R.id.dateTv;
      Chronometer dateTv = ViewBindings.findChildViewById(rootView, id);
      if (dateTv == null) {
        break missingId;
      }

      // The XML id uses underscores, error_box, while the field is camel-cased errorBox; a missing
      // view is reported under the XML name.
      id = R.id.error_box;
      LinearLayout errorBox = ViewBindings.findChildViewById(rootView, id);
      if (errorBox == null) {
        break missingId;
      }

      id = R.id.ivCreationImage;
      ImageView ivCreationImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCreationImage == null) {
        break missingId;
      }

      id = R.id.loadingAnimation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.lytPlayOverlay;
      ImageView lytPlayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lytPlayOverlay == null) {
        break missingId;
      }

      id = R.id.refundedTokens;
      TextView refundedTokens = ViewBindings.findChildViewById(rootView, id);
      if (refundedTokens == null) {
        break missingId;
      }

      // Same naming split as error_box: it is looked up as status_box and stored as statusBox.
      id = R.id.status_box;
      LinearLayout statusBox = ViewBindings.findChildViewById(rootView, id);
      if (statusBox == null) {
        break missingId;
      }

      id = R.id.statusTv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.vEditOverlay;
      View vEditOverlay = ViewBindings.findChildViewById(rootView, id);
      if (vEditOverlay == null) {
        break missingId;
      }

      // Reached only after all ten lookups return non-null; the root cast requires a
      // QMUIFrameLayout.
      return new ItemCreationCardBinding((QMUIFrameLayout) rootView, cbCheckCircle, dateTv,
          errorBox, ivCreationImage, loadingAnimation, lytPlayOverlay, refundedTokens, statusBox,
          statusTv, vEditOverlay);
    }
    // Converts the last assigned id into its package:id/entry name for the message, so a missing
    // dateTv reports dateTv rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
