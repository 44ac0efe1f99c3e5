/*
 * Gives typed access to the views of the item_vip_manage_plan layout, so callers need no id
 * lookups. Both inflate overloads build the view tree and hand its root to bind, which finds the
 * four required text views under the root and passes them, with the root cast to LinearLayout, to
 * the private constructor. All fields are final and set once, so a binding stays tied to the one
 * tree it was built from.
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

import gpt.edu.vellavio.cn.R;

/**
 * 订阅计划列表单项
 * @see R.layout#item_vip_manage_plan
 */
public final class ItemVipManagePlanBinding implements ViewBinding {
    /**
     * Same object that getRoot returns: bind stores the root itself here instead of looking it up
     * by id.
     */
    @NonNull
    public final LinearLayout lytPlan;

    @NonNull
    public final TextView tvPlanNote;

    @NonNull
    public final TextView tvPlanPriceNum;

    @NonNull
    public final TextView tvPlanPriceSymbol;

    @NonNull
    public final TextView tvPlanTitle;

    @NonNull
    private final LinearLayout rootView;

    /**
     * Private, so bind is the only way to get an instance, and every argument has already passed
     * bind's null checks.
     */
    private ItemVipManagePlanBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lytPlan,
            @NonNull TextView tvPlanNote, @NonNull TextView tvPlanPriceNum,
            @NonNull TextView tvPlanPriceSymbol, @NonNull TextView tvPlanTitle) {
        this.rootView = rootView;
        this.lytPlan = lytPlan;
        this.tvPlanNote = tvPlanNote;
        this.tvPlanPriceNum = tvPlanPriceNum;
        this.tvPlanPriceSymbol = tvPlanPriceSymbol;
        this.tvPlanTitle = tvPlanTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVipManagePlanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVipManagePlanBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build layout params for the root from the parent's
        // type, while false keeps the root detached; when attachToParent is true, the next step
        // calls addView on parent, so parent must then be non-null.
        View root = inflater.inflate(R.layout.item_vip_manage_plan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVipManagePlanBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        missingId: {
            // The root doubles as lytPlan, so a root that is not a LinearLayout throws
            // ClassCastException here, before any child lookup runs.
            LinearLayout lytPlan = (LinearLayout) rootView;

            // id is set before each lookup so that after a break it still names the view that was
            // not found; lookups run in this order, and the first absent view is the one reported.
            id = R.id.tvPlanNote;
            TextView tvPlanNote = ViewBindings.findChildViewById(rootView, id);
            if (tvPlanNote == null) {
                break missingId;
            }

            id = R.id.tvPlanPriceNum;
            TextView tvPlanPriceNum = ViewBindings.findChildViewById(rootView, id);
            if (tvPlanPriceNum == null) {
                break missingId;
            }

            id = R.id.tvPlanPriceSymbol;
            TextView tvPlanPriceSymbol = ViewBindings.findChildViewById(rootView, id);
            if (tvPlanPriceSymbol == null) {
                break missingId;
            }

            id = R.id.tvPlanTitle;
            TextView tvPlanTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPlanTitle == null) {
                break missingId;
            }

            return new ItemVipManagePlanBinding((LinearLayout) rootView, lytPlan, tvPlanNote,
                    tvPlanPriceNum, tvPlanPriceSymbol, tvPlanTitle);
        }
        // getResourceName turns the numeric id into its resource name for the message; a missing
        // view always surfaces as a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
