/*
 * Binds the view_recyclerview layout, a LinearLayout root holding one RecyclerView. inflate builds
 * the tree and passes its root to bind, which finds the RecyclerView by ID and either builds the
 * binding or throws naming the missing ID.
 */
package cn.vellavio.ai.microvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.vellavio.ai.microvideo.R;

/**
 * Layout @layout/view_recyclerview，与 {@code R.layout.view_*}、{@code @+id/*} 一一对应
 */
public final class ViewRecyclerviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private ViewRecyclerviewBinding(@NonNull LinearLayout rootView,
                                    @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRecyclerviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so bind gets the layout root rather than the parent. A true
        // attachToParent then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.view_recyclerview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewRecyclerviewBinding bind(@NonNull View rootView) {
        int id;
        // With a single lookup, id can only hold R.id.recyclerView when the block is left.
        missingId: {
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only once the RecyclerView is found.
            return new ViewRecyclerviewBinding((LinearLayout) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
