/*
 * Binds the ten required views of the activity_order_manage layout, with a LinearLayout root, to
 * public final fields. inflate always inflates without attaching, adds the root to the parent only
 * on request, and then calls bind. bind checks every view in a fixed order and returns an instance
 * only when all ten are present. Otherwise it throws a NullPointerException naming the first
 * absent id.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityOrderManageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  /**
   * Typed as plain View, so a view of any class with this id passes the lookup in bind. The same
   * holds for indicatorUsage.
   */
  @NonNull
  public final View indicatorPurchase;

  @NonNull
  public final View indicatorUsage;

  @NonNull
  public final LinearLayout lytEmpty;

  @NonNull
  public final LinearLayout lytTabs;

  @NonNull
  public final RecyclerView rvOrders;

  @NonNull
  public final LinearLayout tabPurchase;

  @NonNull
  public final LinearLayout tabUsage;

  @NonNull
  public final TextView tvTabPurchase;

  @NonNull
  public final TextView tvTabUsage;

  /**
   * Four LinearLayout, two TextView and two View parameters are declared, and within each type a
   * swap would still compile. The argument order in bind must stay aligned with this list.
   */
  private ActivityOrderManageBinding(@NonNull LinearLayout rootView, @NonNull AppBarView appBar,
      @NonNull View indicatorPurchase, @NonNull View indicatorUsage, @NonNull LinearLayout lytEmpty,
      @NonNull LinearLayout lytTabs, @NonNull RecyclerView rvOrders,
      @NonNull LinearLayout tabPurchase, @NonNull LinearLayout tabUsage,
      @NonNull TextView tvTabPurchase, @NonNull TextView tvTabUsage) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.indicatorPurchase = indicatorPurchase;
    this.indicatorUsage = indicatorUsage;
    this.lytEmpty = lytEmpty;
    this.lytTabs = lytTabs;
    this.rvOrders = rvOrders;
    this.tabPurchase = tabPurchase;
    this.tabUsage = tabUsage;
    this.tvTabPurchase = tvTabPurchase;
    this.tvTabUsage = tvTabUsage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have nothing to resolve against
   * until the caller adds the view somewhere.
   */
  @NonNull
  public static ActivityOrderManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root that bind expects, not
    // the parent.
    View root = inflater.inflate(R.layout.activity_order_manage, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderManageBinding bind(@NonNull View rootView) {
    // The first view that is missing breaks out with its id for the error message.
    int id;
    // The first failed lookup breaks out with id still set to it. For example, if rvOrders is
    // absent, the five views before it are found and id stays R.id.rvOrders. tabPurchase,
    // tabUsage, tvTabPurchase and tvTabUsage are not checked.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.indicatorPurchase;
      View indicatorPurchase = ViewBindings.findChildViewById(rootView, id);
      if (indicatorPurchase == null) {
        break missingId;
      }

      id = R.id.indicatorUsage;
      View indicatorUsage = ViewBindings.findChildViewById(rootView, id);
      if (indicatorUsage == null) {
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

      id = R.id.rvOrders;
      RecyclerView rvOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvOrders == null) {
        break missingId;
      }

      id = R.id.tabPurchase;
      LinearLayout tabPurchase = ViewBindings.findChildViewById(rootView, id);
      if (tabPurchase == null) {
        break missingId;
      }

      id = R.id.tabUsage;
      LinearLayout tabUsage = ViewBindings.findChildViewById(rootView, id);
      if (tabUsage == null) {
        break missingId;
      }

      id = R.id.tvTabPurchase;
      TextView tvTabPurchase = ViewBindings.findChildViewById(rootView, id);
      if (tvTabPurchase == null) {
        break missingId;
      }

      id = R.id.tvTabUsage;
      TextView tvTabUsage = ViewBindings.findChildViewById(rootView, id);
      if (tvTabUsage == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout, or it throws ClassCastException.
      return new ActivityOrderManageBinding((LinearLayout) rootView, appBar, indicatorPurchase,
          indicatorUsage, lytEmpty, lytTabs, rvOrders, tabPurchase, tabUsage, tvTabPurchase,
          tvTabUsage);
    }
    // Builds the message from the full resource name of whichever id broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
