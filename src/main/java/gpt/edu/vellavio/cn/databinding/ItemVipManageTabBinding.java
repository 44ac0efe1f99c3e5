/*
 * Binds the item_vip_manage_tab layout, whose TextView root is also its only bound view, stored
 * both as the root and as tvTab with no child lookups.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import gpt.edu.vellavio.cn.R;

/**
 * 订阅管理标签项
 * @see R.layout#item_vip_manage_tab
 */
public final class ItemVipManageTabBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvTab;

    private ItemVipManageTabBinding(@NonNull TextView rootView, @NonNull TextView tvTab) {
        this.rootView = rootView;
        this.tvTab = tvTab;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemVipManageTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVipManageTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_vip_manage_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVipManageTabBinding bind(@NonNull View rootView) {
        // The only check here is on the root: a null root fails with the message rootView, and a
        // root that is not a TextView fails on the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        TextView tvTab = (TextView) rootView;

        return new ItemVipManageTabBinding((TextView) rootView, tvTab);
    }
}
