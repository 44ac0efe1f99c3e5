/*
 * Holds typed references to the views of the task detail screen layout, so callers read fields
 * instead of searching by ID. A caller gets an instance from inflate, which builds the layout and
 * hands its root to bind, or calls bind directly on a root that is already inflated. bind checks
 * that all twenty-five child views exist before the private constructor stores them. After that
 * every public field is final and non-null, and getRoot returns the FrameLayout that contains
 * them. A layout that lacks any listed ID makes bind throw, so no partly filled instance is ever
 * returned.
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

public final class ActivityTaskDetailBinding implements ViewBinding {
  /**
   * The layout's root, kept private and exposed only through getRoot, which narrows the
   * ViewBinding return type to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field's declared type is what bind assigns the lookup result to, so the layout
   * element with that ID must be that class or a subclass, or bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final ShapeView alphaView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final ShapeLinearLayout btnDetailDelete;

  @NonNull
  public final ShapeLinearLayout btnDetailEdit;

  /**
   * Declared as a LinearLayout, so the element with this ID must be a LinearLayout whatever its
   * name suggests.
   */
  @NonNull
  public final LinearLayout ivPassedArrow;

  @NonNull
  public final LinearLayout lytTaskDetailRoot;

  @NonNull
  public final ImageView posterBgIv;

  @NonNull
  public final RecyclerView rvDetailRequirements;

  @NonNull
  public final RecyclerView rvPassedVideos;

  @NonNull
  public final RecyclerView rvRefImages;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvDetailAbout;

  @NonNull
  public final TextView tvDetailAdType;

  @NonNull
  public final TextView tvDetailDuration;

  @NonNull
  public final TextView tvDetailExpire;

  @NonNull
  public final TextView tvDetailExtra;

  @NonNull
  public final TextView tvDetailExtraScore;

  @NonNull
  public final TextView tvDetailName;

  @NonNull
  public final TextView tvDetailPay;

  @NonNull
  public final TextView tvDetailPlatform;

  @NonNull
  public final ShapeTextView tvPassedCount;

  @NonNull
  public final TextView tvTokenLabel;

  @NonNull
  public final TextView tvTokenValue;

  @NonNull
  public final TextView tvViewsLabel;

  @NonNull
  public final TextView tvViewsValue;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument.
   */
  private ActivityTaskDetailBinding(@NonNull FrameLayout rootView, @NonNull ShapeView alphaView,
      @NonNull AppBarView appBar, @NonNull ShapeLinearLayout btnDetailDelete,
      @NonNull ShapeLinearLayout btnDetailEdit, @NonNull LinearLayout ivPassedArrow,
      @NonNull LinearLayout lytTaskDetailRoot, @NonNull ImageView posterBgIv,
      @NonNull RecyclerView rvDetailRequirements, @NonNull RecyclerView rvPassedVideos,
      @NonNull RecyclerView rvRefImages, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvDetailAbout, @NonNull TextView tvDetailAdType,
      @NonNull TextView tvDetailDuration, @NonNull TextView tvDetailExpire,
      @NonNull TextView tvDetailExtra, @NonNull TextView tvDetailExtraScore,
      @NonNull TextView tvDetailName, @NonNull TextView tvDetailPay,
      @NonNull TextView tvDetailPlatform, @NonNull ShapeTextView tvPassedCount,
      @NonNull TextView tvTokenLabel, @NonNull TextView tvTokenValue,
      @NonNull TextView tvViewsLabel, @NonNull TextView tvViewsValue) {
    // Only stores references; it does no lookups or checks of its own.
    this.rootView = rootView;
    this.alphaView = alphaView;
    this.appBar = appBar;
    this.btnDetailDelete = btnDetailDelete;
    this.btnDetailEdit = btnDetailEdit;
    this.ivPassedArrow = ivPassedArrow;
    this.lytTaskDetailRoot = lytTaskDetailRoot;
    this.posterBgIv = posterBgIv;
    this.rvDetailRequirements = rvDetailRequirements;
    this.rvPassedVideos = rvPassedVideos;
    this.rvRefImages = rvRefImages;
    this.scrollView = scrollView;
    this.tvDetailAbout = tvDetailAbout;
    this.tvDetailAdType = tvDetailAdType;
    this.tvDetailDuration = tvDetailDuration;
    this.tvDetailExpire = tvDetailExpire;
    this.tvDetailExtra = tvDetailExtra;
    this.tvDetailExtraScore = tvDetailExtraScore;
    this.tvDetailName = tvDetailName;
    this.tvDetailPay = tvDetailPay;
    this.tvDetailPlatform = tvDetailPlatform;
    this.tvPassedCount = tvPassedCount;
    this.tvTokenLabel = tvTokenLabel;
    this.tvTokenValue = tvTokenValue;
    this.tvViewsLabel = tvViewsLabel;
    this.tvViewsValue = tvViewsValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same view that was passed to bind, ready for an activity to pass to
    // setContentView.
    return rootView;
  }

  /**
   * Short form with no parent: the root gets no layout params from a parent and is attached
   * nowhere.
   */
  @NonNull
  public static ActivityTaskDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTaskDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so parent serves only to build the root's layout params
    // and the returned view is the root itself rather than the parent; the explicit addView below
    // does any attaching.
    View root = inflater.inflate(R.layout.activity_task_detail, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityTaskDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the ID that failed,
    // so the code after the block knows which view was missing; reaching the return inside means
    // every lookup succeeded.
    missingId: {
      id = R.id.alphaView;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and casts the match to the declared type.
      ShapeView alphaView = ViewBindings.findChildViewById(rootView, id);
      if (alphaView == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // Example: if alphaView and appBar are found but btnDetailDelete is not, id equals
      // R.id.btnDetailDelete when the break runs, the later lookups are skipped, and the error
      // names that entry.
      id = R.id.btnDetailDelete;
      ShapeLinearLayout btnDetailDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailDelete == null) {
        break missingId;
      }

      id = R.id.btnDetailEdit;
      ShapeLinearLayout btnDetailEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailEdit == null) {
        break missingId;
      }

      id = R.id.ivPassedArrow;
      LinearLayout ivPassedArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivPassedArrow == null) {
        break missingId;
      }

      id = R.id.lytTaskDetailRoot;
      LinearLayout lytTaskDetailRoot = ViewBindings.findChildViewById(rootView, id);
      if (lytTaskDetailRoot == null) {
        break missingId;
      }

      id = R.id.posterBgIv;
      ImageView posterBgIv = ViewBindings.findChildViewById(rootView, id);
      if (posterBgIv == null) {
        break missingId;
      }

      id = R.id.rvDetailRequirements;
      RecyclerView rvDetailRequirements = ViewBindings.findChildViewById(rootView, id);
      if (rvDetailRequirements == null) {
        break missingId;
      }

      id = R.id.rvPassedVideos;
      RecyclerView rvPassedVideos = ViewBindings.findChildViewById(rootView, id);
      if (rvPassedVideos == null) {
        break missingId;
      }

      id = R.id.rvRefImages;
      RecyclerView rvRefImages = ViewBindings.findChildViewById(rootView, id);
      if (rvRefImages == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvDetailAbout;
      TextView tvDetailAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailAbout == null) {
        break missingId;
      }

      id = R.id.tvDetailAdType;
      TextView tvDetailAdType = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailAdType == null) {
        break missingId;
      }

      id = R.id.tvDetailDuration;
      TextView tvDetailDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailDuration == null) {
        break missingId;
      }

      id = R.id.tvDetailExpire;
      TextView tvDetailExpire = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailExpire == null) {
        break missingId;
      }

      id = R.id.tvDetailExtra;
      TextView tvDetailExtra = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailExtra == null) {
        break missingId;
      }

      id = R.id.tvDetailExtraScore;
      TextView tvDetailExtraScore = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailExtraScore == null) {
        break missingId;
      }

      id = R.id.tvDetailName;
      TextView tvDetailName = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailName == null) {
        break missingId;
      }

      id = R.id.tvDetailPay;
      TextView tvDetailPay = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailPay == null) {
        break missingId;
      }

      id = R.id.tvDetailPlatform;
      TextView tvDetailPlatform = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailPlatform == null) {
        break missingId;
      }

      id = R.id.tvPassedCount;
      ShapeTextView tvPassedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPassedCount == null) {
        break missingId;
      }

      id = R.id.tvTokenLabel;
      TextView tvTokenLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenLabel == null) {
        break missingId;
      }

      id = R.id.tvTokenValue;
      TextView tvTokenValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenValue == null) {
        break missingId;
      }

      id = R.id.tvViewsLabel;
      TextView tvViewsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvViewsLabel == null) {
        break missingId;
      }

      id = R.id.tvViewsValue;
      TextView tvViewsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvViewsValue == null) {
        break missingId;
      }

      // The cast to FrameLayout means a root of another type fails here with ClassCastException,
      // even after every child was found.
      return new ActivityTaskDetailBinding((FrameLayout) rootView, alphaView, appBar,
          btnDetailDelete, btnDetailEdit, ivPassedArrow, lytTaskDetailRoot, posterBgIv,
          rvDetailRequirements, rvPassedVideos, rvRefImages, scrollView, tvDetailAbout,
          tvDetailAdType, tvDetailDuration, tvDetailExpire, tvDetailExtra, tvDetailExtraScore,
          tvDetailName, tvDetailPay, tvDetailPlatform, tvPassedCount, tvTokenLabel, tvTokenValue,
          tvViewsLabel, tvViewsValue);
    }
    // getResourceName gives the full package:type/entry form of the failing ID; if that ID has no
    // resource entry, it throws Resources.NotFoundException instead of the exception below.
    String missingId = rootView.getResources().getResourceName(id);
    // This exception means the inflated layout does not match these fields, for example when a
    // view was removed or its ID changed in the layout or in one of its configuration variants.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
