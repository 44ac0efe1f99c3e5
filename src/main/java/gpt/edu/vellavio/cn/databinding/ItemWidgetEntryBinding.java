/*
 * Binds the item_widget_entry layout to its LinearLayout root plus two text views, btnReconfigure
 * and tvEntryIndex. inflate creates the tree and can attach it to a parent. bind finds both
 * children by id before building the binding and throws with the missing id's name if either is
 * absent.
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
 * item_widget_entry.xml — 小组件条目
 * @see R.layout#item_widget_entry
 */
public final class ItemWidgetEntryBinding implements ViewBinding {
    @NonNull
    public final TextView btnReconfigure;

    @NonNull
    public final TextView tvEntryIndex;

    @NonNull
    private final LinearLayout rootView;

    private ItemWidgetEntryBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnReconfigure, @NonNull TextView tvEntryIndex) {
        this.rootView = rootView;
        this.btnReconfigure = btnReconfigure;
        this.tvEntryIndex = tvEntryIndex;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWidgetEntryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWidgetEntryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching still lets the inflater produce layout params
        // suited to that parent, so the root keeps its declared width and height once it is added.
        View root = inflater.inflate(R.layout.item_widget_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWidgetEntryBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        missingId: {
            // Each lookup first writes its id to the shared local, so the throw after the block
            // can name whichever of the two views was absent.
            id = R.id.btnReconfigure;
            TextView btnReconfigure = ViewBindings.findChildViewById(rootView, id);
            if (btnReconfigure == null) {
                break missingId;
            }

            id = R.id.tvEntryIndex;
            TextView tvEntryIndex = ViewBindings.findChildViewById(rootView, id);
            if (tvEntryIndex == null) {
                break missingId;
            }

            // The root is cast only here, after both lookups, so a root that is not a LinearLayout
            // throws ClassCastException at this point even when both children exist.
            return new ItemWidgetEntryBinding((LinearLayout) rootView, btnReconfigure, tvEntryIndex);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
