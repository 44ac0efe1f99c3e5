/*
 * Binds the item_model_icon layout, whose FrameLayout root holds a rounded icon and a separate
 * ring view. inflate loads the layout and hands its root to bind; bind requires both children and
 * otherwise throws, naming the first one not found. The same FrameLayout is kept as rootView and
 * as modelIconRoot, so either reference reaches the whole item.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import gpt.edu.vellavio.cn.R;

/**
 * 模型图标条目
 * 布局：item_model_icon.xml
 */
public final class ItemModelIconBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    /** 圆角图标 */
    @NonNull
    public final QMUIRadiusImageView ivModelIconCircle;

    /** 根容器（同 rootView，方便外部直接引用） */
    @NonNull
    public final FrameLayout modelIconRoot;

    /** 选中态环形描边 */
    @NonNull
    public final View selectedRing;

    private ItemModelIconBinding(
            @NonNull FrameLayout rootView,
            @NonNull QMUIRadiusImageView ivModelIconCircle,
            @NonNull FrameLayout modelIconRoot,
            @NonNull View selectedRing) {
        this.rootView = rootView;
        this.ivModelIconCircle = ivModelIconCircle;
        this.modelIconRoot = modelIconRoot;
        this.selectedRing = selectedRing;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemModelIconBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemModelIconBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_model_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemModelIconBinding bind(@NonNull View rootView) {
        int id = R.id.ivModelIconCircle;
        QMUIRadiusImageView ivModelIconCircle = ViewBindings.findChildViewById(rootView, id);
        if (ivModelIconCircle != null) {
            // The cast sits after the icon check, so if the icon is absent the
            // NullPointerException is thrown before the root type is ever checked.
            FrameLayout root = (FrameLayout) rootView;
            id = R.id.selectedRing;
            // The ring is typed as a plain View, so any view class with this id satisfies the
            // binding.
            View selectedRing = ViewBindings.findChildViewById(rootView, id);
            if (selectedRing != null) {
                return new ItemModelIconBinding(root, ivModelIconCircle, root, selectedRing);
            }
        }
        // getResourceName turns the numeric id into its package-qualified resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
