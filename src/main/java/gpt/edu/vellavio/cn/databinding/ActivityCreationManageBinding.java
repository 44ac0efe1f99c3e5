/*
 * Binds the activity_creation_manage layout, a FrameLayout root with sixteen required children, to
 * public final fields. These include an app bar, two text buttons, three tab containers, each with
 * its own TextView and plain View, a QMUILinearLayout and a RecyclerView. inflate creates the view
 * tree and passes it to bind. bind looks up the sixteen IDs in order and builds the binding only
 * if every one is found. Because the lookups stop at the first missing ID, a layout missing
 * several children reports only the earliest in that order.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUILinearLayout;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityCreationManageBinding implements ViewBinding {
  /**
   * Exposed through getRoot as FrameLayout, which is narrower than the View type required by
   * ViewBinding.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final TextView btnCancelEdit;

  @NonNull
  public final TextView btnDeleteSelected;

  /**
   * The three indicator fields are declared as plain View, so a view of any class under these IDs
   * satisfies the binding.
   */
  @NonNull
  public final View indicatorAll;

  @NonNull
  public final View indicatorImage;

  @NonNull
  public final View indicatorVideo;

  /**
   * A QMUILinearLayout from the QMUI library. Its lookup fails with ClassCastException if the view
   * under this ID is a different class.
   */
  @NonNull
  public final QMUILinearLayout lytBottomBar;

  @NonNull
  public final LinearLayout lytEmpty;

  @NonNull
  public final LinearLayout lytTabs;

  @NonNull
  public final RecyclerView rvCreations;

  @NonNull
  public final LinearLayout tabAll;

  @NonNull
  public final LinearLayout tabImage;

  @NonNull
  public final LinearLayout tabVideo;

  @NonNull
  public final TextView tvTabAll;

  @NonNull
  public final TextView tvTabImage;

  @NonNull
  public final TextView tvTabVideo;

  /**
   * Sixteen views in the same order that bind resolves them. Only bind calls this, after every
   * lookup has returned non-null.
   */
  private ActivityCreationManageBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarView appBar, @NonNull TextView btnCancelEdit,
      @NonNull TextView btnDeleteSelected, @NonNull View indicatorAll,
      @NonNull View indicatorImage, @NonNull View indicatorVideo,
      @NonNull QMUILinearLayout lytBottomBar, @NonNull LinearLayout lytEmpty,
      @NonNull LinearLayout lytTabs, @NonNull RecyclerView rvCreations,
      @NonNull LinearLayout tabAll, @NonNull LinearLayout tabImage,
      @NonNull LinearLayout tabVideo, @NonNull TextView tvTabAll,
      @NonNull TextView tvTabImage, @NonNull TextView tvTabVideo) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnCancelEdit = btnCancelEdit;
    this.btnDeleteSelected = btnDeleteSelected;
    this.indicatorAll = indicatorAll;
    this.indicatorImage = indicatorImage;
    this.indicatorVideo = indicatorVideo;
    this.lytBottomBar = lytBottomBar;
    this.lytEmpty = lytEmpty;
    this.lytTabs = lytTabs;
    this.rvCreations = rvCreations;
    this.tabAll = tabAll;
    this.tabImage = tabImage;
    this.tabVideo = tabVideo;
    this.tvTabAll = tvTabAll;
    this.tvTabImage = tvTabImage;
    this.tvTabVideo = tvTabVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreationManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to calling the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreationManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attaching happens afterwards with
    // addView, so the binding wraps the inflated root rather than the parent. A true
    // attachToParent with a null parent throws there.
    View root = inflater.inflate(R.layout.activity_creation_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreationManageBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its ID.
    int id;
    // Each failed check breaks out of this block before the constructor runs, and id holds the ID
    // being looked up at that moment.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnCancelEdit;
      TextView btnCancelEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelEdit == null) {
        break missingId;
      }

      id = R.id.btnDeleteSelected;
      TextView btnDeleteSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteSelected == null) {
        break missingId;
      }

      id = R.id.indicatorAll;
      // As a plain View target, this lookup succeeds for any view class carrying
      // R.id.indicatorAll. It can only fail when the ID is absent.
      View indicatorAll = ViewBindings.findChildViewById(rootView, id);
      if (indicatorAll == null) {
        break missingId;
      }

      id = R.id.indicatorImage;
      View indicatorImage = ViewBindings.findChildViewById(rootView, id);
      if (indicatorImage == null) {
        break missingId;
      }

      id = R.id.indicatorVideo;
      View indicatorVideo = ViewBindings.findChildViewById(rootView, id);
      if (indicatorVideo == null) {
        break missingId;
      }

      id = R.id.lytBottomBar;
      QMUILinearLayout lytBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (lytBottomBar == null) {
        break missingId;
      }

      id = R.id.lytEmpty;
      LinearLayout lytEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lytEmpty == null) {
        break missingId;
      }

      id = R.id.lytTabs;
      LinearLayout lytTabs = ViewBindings.findChildViewById(rootView, id);
      if (lytTabs == null) {
        break missingId;
      }

      id = R.id.rvCreations;
      RecyclerView rvCreations = ViewBindings.findChildViewById(rootView, id);
      if (rvCreations == null) {
        break missingId;
      }

      id = R.id.tabAll;
      LinearLayout tabAll = ViewBindings.findChildViewById(rootView, id);
      if (tabAll == null) {
        break missingId;
      }

      id = R.id.tabImage;
      LinearLayout tabImage = ViewBindings.findChildViewById(rootView, id);
      if (tabImage == null) {
        break missingId;
      }

      id = R.id.tabVideo;
      LinearLayout tabVideo = ViewBindings.findChildViewById(rootView, id);
      if (tabVideo == null) {
        break missingId;
      }

      id = R.id.tvTabAll;
      TextView tvTabAll = ViewBindings.findChildViewById(rootView, id);
      if (tvTabAll == null) {
        break missingId;
      }

      id = R.id.tvTabImage;
      TextView tvTabImage = ViewBindings.findChildViewById(rootView, id);
      if (tvTabImage == null) {
        break missingId;
      }

      id = R.id.tvTabVideo;
      TextView tvTabVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvTabVideo == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed. The cast throws ClassCastException if bind
      // was given a view that is not a FrameLayout.
      return new ActivityCreationManageBinding((FrameLayout) rootView, appBar, btnCancelEdit,
          btnDeleteSelected, indicatorAll, indicatorImage, indicatorVideo, lytBottomBar, lytEmpty,
          lytTabs, rvCreations, tabAll, tabImage, tabVideo, tvTabAll, tvTabImage, tvTabVideo);
    }
    // Example: if tabImage and tvTabVideo are both absent, the first ten lookups pass and id stops
    // at R.id.tabImage, so the message ends in id/tabImage and tvTabVideo is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
