/*
 * Wraps the inflated item_popup_divider layout, which exposes no child views, so the binding holds
 * only its root; inflate builds the view and bind wraps an existing one, both ending in the same
 * private constructor.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import gpt.edu.vellavio.cn.R;

public final class ItemPopupDividerBinding implements ViewBinding {
    private final View rootView;

    private ItemPopupDividerBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemPopupDividerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemPopupDividerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps the layout root as the return value; attachToParent
        // then needs a non-null parent.
        View root = inflater.inflate(R.layout.item_popup_divider, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ItemPopupDividerBinding bind(View rootView) {
        if (rootView == null) throw new NullPointerException("rootView");
        return new ItemPopupDividerBinding(rootView);
    }
}
