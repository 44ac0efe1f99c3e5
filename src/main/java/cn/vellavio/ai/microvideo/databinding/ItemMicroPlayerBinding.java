/*
 * Turns the item_micro_player layout into an object with one typed field per required view. Both
 * inflate overloads build the view tree and hand its root to bind. bind finds the play icon,
 * loading bar, thumbnail and video container by ID, then either constructs the binding or throws
 * an exception naming the first ID it could not find. The constructor is private and called only
 * from bind, so a binding never holds a null view.
 */
package cn.vellavio.ai.microvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.vellavio.ai.microvideo.R;

/**
 * Layout item_micro_player，与 {@code R.layout.item_*}、{@code @+id/*} 一一对应
 */
public final class ItemMicroPlayerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView imgPlay;

    @NonNull
    public final ProgressBar prLoading;

    @NonNull
    public final ImageView thumbIv;

    @NonNull
    public final RelativeLayout videoLayout;

    private ItemMicroPlayerBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageView imgPlay,
            @NonNull ProgressBar prLoading,
            @NonNull ImageView thumbIv,
            @NonNull RelativeLayout videoLayout) {
        this.rootView = rootView;
        this.imgPlay = imgPlay;
        this.prLoading = prLoading;
        this.thumbIv = thumbIv;
        this.videoLayout = videoLayout;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMicroPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMicroPlayerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false because inflating with true would return the parent rather than
        // the layout root that bind needs. Passing the parent still lets the root receive layout
        // params that match it.
        View root = inflater.inflate(R.layout.item_micro_player, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent, since addView is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMicroPlayerBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so breaking out leaves the missing ID
        // there for the message. Lookups run in this order, so if both img_play and thumbIv are
        // absent, img_play is the one named.
        missingId: {
            id = R.id.img_play;
            ImageView imgPlay = ViewBindings.findChildViewById(rootView, id);
            if (imgPlay == null) {
                break missingId;
            }

            id = R.id.prLoading;
            ProgressBar prLoading = ViewBindings.findChildViewById(rootView, id);
            if (prLoading == null) {
                break missingId;
            }

            id = R.id.thumbIv;
            ImageView thumbIv = ViewBindings.findChildViewById(rootView, id);
            if (thumbIv == null) {
                break missingId;
            }

            id = R.id.videoLayout;
            RelativeLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
            if (videoLayout == null) {
                break missingId;
            }

            // The root is cast only after all four lookups succeed. A root of another type throws
            // ClassCastException here instead of the missing-view error.
            return new ItemMicroPlayerBinding((RelativeLayout) rootView, imgPlay, prLoading, thumbIv,
                    videoLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
