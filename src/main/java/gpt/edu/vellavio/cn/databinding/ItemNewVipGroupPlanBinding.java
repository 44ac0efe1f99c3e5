/*
 * Binds one plan tile of item_new_vip_group_plan: a coin image, a credit count and a price text
 * inside a ShapeLinearLayout root. inflate loads the layout and hands it to bind, which finds the
 * three children in the order coin, credits, price and throws, naming the first one absent. The
 * root is stored both privately and as the public lytPlan, so styling lytPlan changes the same
 * view getRoot() returns.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

/**
 * 套餐方案子项
 * 布局：item_new_vip_group_plan.xml
 */
public final class ItemNewVipGroupPlanBinding implements ViewBinding {

    @NonNull
    private final ShapeLinearLayout rootView;

    /**
     * 币图标
     */
    @NonNull
    public final ImageView coinIv;

    /**
     * 方案主体布局（同 rootView）
     */
    @NonNull
    public final ShapeLinearLayout lytPlan;

    /**
     * 积分数文本
     */
    @NonNull
    public final TextView tvCredits;

    /**
     * 价格文本
     */
    @NonNull
    public final ShapeTextView tvPriceNumber;

    private ItemNewVipGroupPlanBinding(
            @NonNull ShapeLinearLayout rootView,
            @NonNull ImageView coinIv,
            @NonNull ShapeLinearLayout lytPlan,
            @NonNull TextView tvCredits,
            @NonNull ShapeTextView tvPriceNumber) {
        this.rootView = rootView;
        this.coinIv = coinIv;
        this.lytPlan = lytPlan;
        this.tvCredits = tvCredits;
        this.tvPriceNumber = tvPriceNumber;
    }

    @Override
    @NonNull
    public ShapeLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNewVipGroupPlanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNewVipGroupPlanBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_new_vip_group_plan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNewVipGroupPlanBinding bind(@NonNull View rootView) {
        int id = R.id.coinIv;
        ImageView coinIv = ViewBindings.findChildViewById(rootView, id);
        if (coinIv != null) {
            // The cast is done once after the coin check, and the result is used twice in the
            // constructor: once as the root and once as lytPlan.
            ShapeLinearLayout root = (ShapeLinearLayout) rootView;
            id = R.id.tvCredits;
            TextView tvCredits = ViewBindings.findChildViewById(rootView, id);
            if (tvCredits != null) {
                id = R.id.tvPriceNumber;
                // The price view is typed as ShapeTextView, so a plain TextView with this id in
                // the layout would fail with ClassCastException at this assignment.
                ShapeTextView tvPriceNumber = ViewBindings.findChildViewById(rootView, id);
                if (tvPriceNumber != null) {
                    return new ItemNewVipGroupPlanBinding(root, coinIv, root, tvCredits, tvPriceNumber);
                }
            }
        }
        // Shared exit for any failed lookup, reporting the id last assigned above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
