/*
 * Holds typed references to a model card built from item_model_card: an icon, a name and a
 * description. inflate loads the layout, optionally adds it to a parent, and delegates to bind,
 * which looks up the three children in the order icon, description, name. The root LinearLayout
 * doubles as modelCardRoot, so that field and getRoot() return one view.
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
 * 模型卡片条目
 * 布局：item_model_card.xml
 */
public final class ItemModelCardBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /** 模型图标 */
    @NonNull
    public final ImageView ivModelIcon;

    /** 卡片根（同 rootView） */
    @NonNull
    public final LinearLayout modelCardRoot;

    /** 模型描述 */
    @NonNull
    public final TextView tvModelDesc;

    /** 模型名称 */
    @NonNull
    public final TextView tvModelName;

    private ItemModelCardBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivModelIcon,
            @NonNull LinearLayout modelCardRoot,
            @NonNull TextView tvModelDesc,
            @NonNull TextView tvModelName) {
        this.rootView = rootView;
        this.ivModelIcon = ivModelIcon;
        this.modelCardRoot = modelCardRoot;
        this.tvModelDesc = tvModelDesc;
        this.tvModelName = tvModelName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemModelCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Parentless overload; the root receives no layout parameters from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemModelCardBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_model_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemModelCardBinding bind(@NonNull View rootView) {
        int id = R.id.ivModelIcon;
        ImageView ivModelIcon = ViewBindings.findChildViewById(rootView, id);
        if (ivModelIcon != null) {
            // The root is cast once and reused for both the private root and the public
            // modelCardRoot; it is taken from rootView directly rather than looked up among the
            // children.
            LinearLayout root = (LinearLayout) rootView;
            id = R.id.tvModelDesc;
            TextView tvModelDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvModelDesc != null) {
                id = R.id.tvModelName;
                TextView tvModelName = ViewBindings.findChildViewById(rootView, id);
                if (tvModelName != null) {
                    return new ItemModelCardBinding(root, ivModelIcon, root, tvModelDesc, tvModelName);
                }
            }
        }
        // Reached when any of the three lookups returns null, and id still holds the one that
        // failed; for example, with icon and description found but name absent, the message gives
        // the name's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
