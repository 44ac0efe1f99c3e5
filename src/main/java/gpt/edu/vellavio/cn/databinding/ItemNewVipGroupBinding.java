/*
 * Binds a plan group item from item_new_vip_group, whose root is a ShapeLinearLayout holding a
 * title and a RecyclerView for the group's plans. inflate loads the layout and delegates to bind,
 * which requires both children and throws, naming the first absent one. The binding only holds
 * view references; it sets no adapter or text itself.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

/**
 * 套餐组条目
 * 布局：item_new_vip_group.xml
 */
public final class ItemNewVipGroupBinding implements ViewBinding {

    @NonNull
    private final ShapeLinearLayout rootView;

    /**
     * 套餐列表容器（RecyclerView）
     */
    @NonNull
    public final RecyclerView rvGroupPlans;

    /**
     * 组标题
     */
    @NonNull
    public final TextView tvGroupTitle;

    private ItemNewVipGroupBinding(
            @NonNull ShapeLinearLayout rootView,
            @NonNull RecyclerView rvGroupPlans,
            @NonNull TextView tvGroupTitle) {
        this.rootView = rootView;
        this.rvGroupPlans = rvGroupPlans;
        this.tvGroupTitle = tvGroupTitle;
    }

    @Override
    @NonNull
    public ShapeLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNewVipGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNewVipGroupBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach false and adding afterwards gives the same tree as attaching
        // directly, while bind still receives the item root rather than the parent.
        View root = inflater.inflate(R.layout.item_new_vip_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNewVipGroupBinding bind(@NonNull View rootView) {
        // The list is checked before the title; if both are absent, the exception names
        // rvGroupPlans.
        int id = R.id.rvGroupPlans;
        RecyclerView rvGroupPlans = ViewBindings.findChildViewById(rootView, id);
        if (rvGroupPlans != null) {
            id = R.id.tvGroupTitle;
            TextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvGroupTitle != null) {
                // The root is cast to ShapeLinearLayout, so a layout whose root is a plain
                // LinearLayout would fail here with ClassCastException.
                return new ItemNewVipGroupBinding((ShapeLinearLayout) rootView, rvGroupPlans, tvGroupTitle);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
