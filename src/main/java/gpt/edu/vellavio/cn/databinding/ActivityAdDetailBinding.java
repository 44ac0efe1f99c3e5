/*
 * Binds the ad detail layout to an object whose FrameLayout root and 23 required child views are
 * exposed as typed final fields. Both inflate overloads inflate the layout without attaching it,
 * add it to the parent only when asked, and then call bind. bind fetches each id in a fixed
 * sequence and builds the binding only when all 23 are present. If one is absent, it throws a
 * NullPointerException naming the first absent id. The lookups are untyped generics, so a view of
 * the wrong class fails with a ClassCastException when it is assigned to its local.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

/**
 * The private constructor is reached only from bind after every lookup has returned non-null, so
 * all 24 references are non-null for the object's lifetime.
 */
public final class ActivityAdDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeView alphaView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final ShapeTextView btnAdAddLibrary;

  @NonNull
  public final ShapeLinearLayout btnAdJoin;

  @NonNull
  public final ShapeLinearLayout btnAdMake;

  @NonNull
  public final ShapeLinearLayout btnAdSubmit;

  /**
   * Declared as a plain View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View dimView;

  @NonNull
  public final LinearLayout lytAdFeeMake;

  @NonNull
  public final LinearLayout lytAdFeeView;

  /**
   * The lookup for this id must return a RecyclerView, otherwise assigning the result throws a
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final RecyclerView lytAdRefs;

  @NonNull
  public final ImageView posterBgIv;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvAdConditionText;

  @NonNull
  public final TextView tvAdFeeMakeLabel;

  @NonNull
  public final TextView tvAdFeeMakeSub;

  @NonNull
  public final TextView tvAdFeeMakeValue;

  @NonNull
  public final TextView tvAdFeeViewLabel;

  @NonNull
  public final TextView tvAdFeeViewSub;

  @NonNull
  public final TextView tvAdFeeViewValue;

  @NonNull
  public final TextView tvAdIntro;

  @NonNull
  public final TextView tvAdMakeText;

  @NonNull
  public final TextView tvAdName;

  @NonNull
  public final TextView tvAdNoticeText;

  private ActivityAdDetailBinding(@NonNull FrameLayout rootView, @NonNull ShapeView alphaView,
      @NonNull AppBarView appBar, @NonNull ShapeTextView btnAdAddLibrary,
      @NonNull ShapeLinearLayout btnAdJoin, @NonNull ShapeLinearLayout btnAdMake,
      @NonNull ShapeLinearLayout btnAdSubmit, @NonNull View dimView,
      @NonNull LinearLayout lytAdFeeMake, @NonNull LinearLayout lytAdFeeView,
      @NonNull RecyclerView lytAdRefs, @NonNull ImageView posterBgIv,
      @NonNull NestedScrollView scrollView, @NonNull TextView tvAdConditionText,
      @NonNull TextView tvAdFeeMakeLabel, @NonNull TextView tvAdFeeMakeSub,
      @NonNull TextView tvAdFeeMakeValue, @NonNull TextView tvAdFeeViewLabel,
      @NonNull TextView tvAdFeeViewSub, @NonNull TextView tvAdFeeViewValue,
      @NonNull TextView tvAdIntro, @NonNull TextView tvAdMakeText, @NonNull TextView tvAdName,
      @NonNull TextView tvAdNoticeText) {
    this.rootView = rootView;
    this.alphaView = alphaView;
    this.appBar = appBar;
    this.btnAdAddLibrary = btnAdAddLibrary;
    this.btnAdJoin = btnAdJoin;
    this.btnAdMake = btnAdMake;
    this.btnAdSubmit = btnAdSubmit;
    this.dimView = dimView;
    this.lytAdFeeMake = lytAdFeeMake;
    this.lytAdFeeView = lytAdFeeView;
    this.lytAdRefs = lytAdRefs;
    this.posterBgIv = posterBgIv;
    this.scrollView = scrollView;
    this.tvAdConditionText = tvAdConditionText;
    this.tvAdFeeMakeLabel = tvAdFeeMakeLabel;
    this.tvAdFeeMakeSub = tvAdFeeMakeSub;
    this.tvAdFeeMakeValue = tvAdFeeMakeValue;
    this.tvAdFeeViewLabel = tvAdFeeViewLabel;
    this.tvAdFeeViewSub = tvAdFeeViewSub;
    this.tvAdFeeViewValue = tvAdFeeViewValue;
    this.tvAdIntro = tvAdIntro;
    this.tvAdMakeText = tvAdMakeText;
    this.tvAdName = tvAdName;
    this.tvAdNoticeText = tvAdNoticeText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the inflated FrameLayout, not any parent it was added to.
    return rootView;
  }

  @NonNull
  public static ActivityAdDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root stays detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the inflater returns the layout root itself. Attaching
    // would make it return the parent, which bind could not use.
    View root = inflater.inflate(R.layout.activity_ad_detail, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws a NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdDetailBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported.
    int id;
    // Each failed check breaks out of this block to the error path below. The return inside it is
    // reached only when all 23 lookups succeed.
    missingId: {
      id = R.id.alphaView;
      ShapeView alphaView = ViewBindings.findChildViewById(rootView, id);
      if (alphaView == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnAdAddLibrary;
      ShapeTextView btnAdAddLibrary = ViewBindings.findChildViewById(rootView, id);
      if (btnAdAddLibrary == null) {
        break missingId;
      }

      id = R.id.btnAdJoin;
      ShapeLinearLayout btnAdJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnAdJoin == null) {
        break missingId;
      }

      id = R.id.btnAdMake;
      ShapeLinearLayout btnAdMake = ViewBindings.findChildViewById(rootView, id);
      if (btnAdMake == null) {
        break missingId;
      }

      id = R.id.btnAdSubmit;
      ShapeLinearLayout btnAdSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnAdSubmit == null) {
        break missingId;
      }

      // Unlike the others, this local is typed View, so the generic lookup needs no narrower class
      // here.
      id = R.id.dimView;
      View dimView = ViewBindings.findChildViewById(rootView, id);
      if (dimView == null) {
        break missingId;
      }

      id = R.id.lytAdFeeMake;
      LinearLayout lytAdFeeMake = ViewBindings.findChildViewById(rootView, id);
      if (lytAdFeeMake == null) {
        break missingId;
      }

      id = R.id.lytAdFeeView;
      LinearLayout lytAdFeeView = ViewBindings.findChildViewById(rootView, id);
      if (lytAdFeeView == null) {
        break missingId;
      }

      id = R.id.lytAdRefs;
      RecyclerView lytAdRefs = ViewBindings.findChildViewById(rootView, id);
      if (lytAdRefs == null) {
        break missingId;
      }

      id = R.id.posterBgIv;
      ImageView posterBgIv = ViewBindings.findChildViewById(rootView, id);
      if (posterBgIv == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // A view with this id that is not a NestedScrollView fails at this assignment with a
      // ClassCastException.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvAdConditionText;
      TextView tvAdConditionText = ViewBindings.findChildViewById(rootView, id);
      if (tvAdConditionText == null) {
        break missingId;
      }

      id = R.id.tvAdFeeMakeLabel;
      TextView tvAdFeeMakeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAdFeeMakeLabel == null) {
        break missingId;
      }

      id = R.id.tvAdFeeMakeSub;
      TextView tvAdFeeMakeSub = ViewBindings.findChildViewById(rootView, id);
      if (tvAdFeeMakeSub == null) {
        break missingId;
      }

      id = R.id.tvAdFeeMakeValue;
      TextView tvAdFeeMakeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAdFeeMakeValue == null) {
        break missingId;
      }

      id = R.id.tvAdFeeViewLabel;
      TextView tvAdFeeViewLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAdFeeViewLabel == null) {
        break missingId;
      }

      id = R.id.tvAdFeeViewSub;
      TextView tvAdFeeViewSub = ViewBindings.findChildViewById(rootView, id);
      if (tvAdFeeViewSub == null) {
        break missingId;
      }

      id = R.id.tvAdFeeViewValue;
      TextView tvAdFeeViewValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAdFeeViewValue == null) {
        break missingId;
      }

      id = R.id.tvAdIntro;
      TextView tvAdIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvAdIntro == null) {
        break missingId;
      }

      id = R.id.tvAdMakeText;
      TextView tvAdMakeText = ViewBindings.findChildViewById(rootView, id);
      if (tvAdMakeText == null) {
        break missingId;
      }

      id = R.id.tvAdName;
      TextView tvAdName = ViewBindings.findChildViewById(rootView, id);
      if (tvAdName == null) {
        break missingId;
      }

      id = R.id.tvAdNoticeText;
      TextView tvAdNoticeText = ViewBindings.findChildViewById(rootView, id);
      if (tvAdNoticeText == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout whose top element is any other class throws a
      // ClassCastException here, after all child lookups have passed.
      return new ActivityAdDetailBinding((FrameLayout) rootView, alphaView, appBar, btnAdAddLibrary,
          btnAdJoin, btnAdMake, btnAdSubmit, dimView, lytAdFeeMake, lytAdFeeView, lytAdRefs,
          posterBgIv, scrollView, tvAdConditionText, tvAdFeeMakeLabel, tvAdFeeMakeSub,
          tvAdFeeMakeValue, tvAdFeeViewLabel, tvAdFeeViewSub, tvAdFeeViewValue, tvAdIntro,
          tvAdMakeText, tvAdName, tvAdNoticeText);
    }
    // id is the last value assigned before the break. For example, if posterBgIv is absent, the
    // ten lookups before it passed and the reported name is that of the posterBgIv id.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown, not a library-specific error, so callers that catch only
    // resource exceptions will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
