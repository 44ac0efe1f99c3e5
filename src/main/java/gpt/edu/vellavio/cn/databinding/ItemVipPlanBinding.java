/*
 * Binds the item_vip_plan layout, taking the features container, three price text views and an
 * image view from under the root and using the root itself as lytPlan. inflate builds the tree and
 * bind does the lookups. An instance is built only when all five lookups return a view; otherwise
 * bind throws, naming the first missing id.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

/**
 * Vip 计划列表单项
 * @see R.layout#item_vip_plan
 */
public final class ItemVipPlanBinding implements ViewBinding {
    @NonNull
    public final LinearLayout lytFeatures;

    /**
     * Not looked up by id: bind stores the root here, so this is the same object getRoot returns.
     */
    @NonNull
    public final LinearLayout lytPlan;

    @NonNull
    public final TextView tvOriginalPrice;

    @NonNull
    public final TextView tvPriceNumber;

    @NonNull
    public final TextView tvPriceSymbol;

    @NonNull
    public final ImageView vipCoinIv;

    @NonNull
    private final LinearLayout rootView;

    private ItemVipPlanBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lytFeatures,
            @NonNull LinearLayout lytPlan, @NonNull TextView tvOriginalPrice,
            @NonNull TextView tvPriceNumber, @NonNull TextView tvPriceSymbol,
            @NonNull ImageView vipCoinIv) {
        this.rootView = rootView;
        this.lytFeatures = lytFeatures;
        this.lytPlan = lytPlan;
        this.tvOriginalPrice = tvOriginalPrice;
        this.tvPriceNumber = tvPriceNumber;
        this.tvPriceSymbol = tvPriceSymbol;
        this.vipCoinIv = vipCoinIv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVipPlanBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach, so the caller must add getRoot to a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVipPlanBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_vip_plan, parent, false);
        // The inflater is never asked to attach, because attaching would make it return the parent
        // instead of the item root that bind casts; adding the root here instead needs a non-null
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVipPlanBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        missingId: {
            id = R.id.lytFeatures;
            LinearLayout lytFeatures = ViewBindings.findChildViewById(rootView, id);
            if (lytFeatures == null) {
                break missingId;
            }

            // This cast comes after the lytFeatures lookup, so with a root of the wrong type a
            // missing lytFeatures is reported first; otherwise this line throws
            // ClassCastException.
            LinearLayout lytPlan = (LinearLayout) rootView;

            id = R.id.tvOriginalPrice;
            TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvOriginalPrice == null) {
                break missingId;
            }

            id = R.id.tvPriceNumber;
            TextView tvPriceNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvPriceNumber == null) {
                break missingId;
            }

            id = R.id.tvPriceSymbol;
            TextView tvPriceSymbol = ViewBindings.findChildViewById(rootView, id);
            if (tvPriceSymbol == null) {
                break missingId;
            }

            // The resource id is vip_coinIv while the field is vipCoinIv, so a missing view is
            // reported under the resource name, ending in id/vip_coinIv.
            id = R.id.vip_coinIv;
            ImageView vipCoinIv = ViewBindings.findChildViewById(rootView, id);
            if (vipCoinIv == null) {
                break missingId;
            }

            return new ItemVipPlanBinding((LinearLayout) rootView, lytFeatures, lytPlan,
                    tvOriginalPrice, tvPriceNumber, tvPriceSymbol, vipCoinIv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
