/*
 * Wraps the views of the new_vip_activity layout in typed fields so callers skip repeated id
 * lookups. Both inflate overloads build the view tree and pass its top view to bind. bind resolves
 * seven required children by id in a fixed order, then either returns a fully filled binding or
 * throws, naming the first id it could not find. The one-argument inflate uses no parent, so the
 * tree stays detached until a caller places getRoot into a hierarchy.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.UserAppBarView;

public final class NewVipActivityBinding implements ViewBinding {
  /**
   * Top view of the inflated tree, handed out unchanged by getRoot; the layout's top element must
   * be a RelativeLayout or the cast in bind throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final UserAppBarView appBar;

  @NonNull
  public final ShapeLinearLayout otherPaymentBox;

  @NonNull
  public final LinearLayout payBox;

  @NonNull
  public final ImageView topIv;

  @NonNull
  public final ShapeView topView;

  @NonNull
  public final RecyclerView vipRecyclerView;

  @NonNull
  public final ShapeLinearLayout wechatPay;

  /**
   * Private, so the only way in is bind, which has already rejected every null child before
   * calling here.
   */
  private NewVipActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull UserAppBarView appBar, @NonNull ShapeLinearLayout otherPaymentBox,
      @NonNull LinearLayout payBox, @NonNull ImageView topIv, @NonNull ShapeView topView,
      @NonNull RecyclerView vipRecyclerView, @NonNull ShapeLinearLayout wechatPay) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.otherPaymentBox = otherPaymentBox;
    this.payBox = payBox;
    this.topIv = topIv;
    this.topView = topView;
    this.vipRecyclerView = vipRecyclerView;
    this.wechatPay = wechatPay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewVipActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewVipActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attachment is always false here, so the inflater can size the root
    // from the parent's layout parameters without attaching it; when attachToParent is true, a
    // null parent makes the addView below throw.
    View root = inflater.inflate(R.layout.new_vip_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewVipActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Every step writes id before its lookup, so after a break id still holds the view that was
      // absent; with appBar found but otherPaymentBox missing, the message names otherPaymentBox.
      id = R.id.appBar;
      UserAppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.otherPaymentBox;
      ShapeLinearLayout otherPaymentBox = ViewBindings.findChildViewById(rootView, id);
      if (otherPaymentBox == null) {
        break missingId;
      }

      id = R.id.payBox;
      LinearLayout payBox = ViewBindings.findChildViewById(rootView, id);
      if (payBox == null) {
        break missingId;
      }

      id = R.id.top_iv;
      ImageView topIv = ViewBindings.findChildViewById(rootView, id);
      if (topIv == null) {
        break missingId;
      }

      id = R.id.top_View;
      ShapeView topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.vipRecyclerView;
      RecyclerView vipRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (vipRecyclerView == null) {
        break missingId;
      }

      id = R.id.wechatPay;
      ShapeLinearLayout wechatPay = ViewBindings.findChildViewById(rootView, id);
      if (wechatPay == null) {
        break missingId;
      }

      return new NewVipActivityBinding((RelativeLayout) rootView, appBar, otherPaymentBox, payBox,
          topIv, topView, vipRecyclerView, wechatPay);
    }
    // Reached only through a break; turns the numeric id into its full resource name so the
    // exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
