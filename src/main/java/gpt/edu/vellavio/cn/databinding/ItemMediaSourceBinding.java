/*
 * Wraps the views of the item_media_source layout so callers get typed references without repeated
 * lookups. Callers either inflate, which loads the layout and then hands the new root to bind, or
 * call bind on a view tree they already have. bind looks up the icon and the title among the
 * root's children and throws if either is absent. The root LinearLayout is stored twice, as the
 * private root and as the public sourceRow field, so both names refer to one view.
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
 * 媒体源条目
 * 布局：item_media_source.xml
 */
public final class ItemMediaSourceBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /** source 行（同 rootView） */
    @NonNull
    public final LinearLayout sourceRow;

    /** 图标 */
    @NonNull
    public final ImageView ivIcon;

    /** 标题 */
    @NonNull
    public final TextView tvTitle;

    private ItemMediaSourceBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivIcon,
            @NonNull LinearLayout sourceRow,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.sourceRow = sourceRow;
        this.ivIcon = ivIcon;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMediaSourceBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so no layout parameters from a container are applied and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMediaSourceBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is never asked to attach; attaching happens below, which requires a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_media_source, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMediaSourceBinding bind(@NonNull View rootView) {
        int id = R.id.ivIcon;
        ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
        if (ivIcon != null) {
            LinearLayout root = (LinearLayout) rootView;
            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle != null) {
                return new ItemMediaSourceBinding(root, ivIcon, root, tvTitle);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
