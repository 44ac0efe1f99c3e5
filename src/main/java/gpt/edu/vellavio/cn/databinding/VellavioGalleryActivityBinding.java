/*
 * Binds the vellavio_gallery_activity layout, a FrameLayout root, to eleven child views: a
 * GalleryAppBarView, two RecyclerViews, four LinearLayouts, one ShapeLinearLayout and three
 * TextViews. bind finds each child by id in field order and builds the binding only when every one
 * is present, so code using it can reach the loading, empty and list views without null checks.
 * inflate creates a new tree, while bind can also wrap a tree that was inflated elsewhere.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.GalleryAppBarView;

/**
 * vellavio_gallery_activity.xml — VellavioGalleryActivity 根布局
 * @see R.layout#vellavio_gallery_activity
 */
public final class VellavioGalleryActivityBinding implements ViewBinding {
    /**
     * A custom view class, found and cast like any other child; bind fails with the missing-id
     * message if the layout has no view with this id.
     */
    @NonNull
    public final GalleryAppBarView appBar;

    @NonNull
    public final TextView btnDone;

    @NonNull
    public final LinearLayout lytBottom;

    @NonNull
    public final LinearLayout lytEmpty;

    @NonNull
    public final LinearLayout lytLoading;

    @NonNull
    public final LinearLayout lytOriginal;

    @NonNull
    public final ShapeLinearLayout lytPartialHint;

    /**
     * rvAudioGrid and rvGrid are separate lists, and both are required, so a layout that lacks
     * either one cannot be bound.
     */
    @NonNull
    public final RecyclerView rvAudioGrid;

    @NonNull
    public final RecyclerView rvGrid;

    @NonNull
    public final TextView tvOriginalDot;

    @NonNull
    public final TextView tvPreview;

    /**
     * Narrowed to FrameLayout, and getRoot returns it with the same type.
     */
    @NonNull
    private final FrameLayout rootView;

    private VellavioGalleryActivityBinding(@NonNull FrameLayout rootView,
            @NonNull GalleryAppBarView appBar, @NonNull TextView btnDone,
            @NonNull LinearLayout lytBottom, @NonNull LinearLayout lytEmpty,
            @NonNull LinearLayout lytLoading, @NonNull LinearLayout lytOriginal,
            @NonNull ShapeLinearLayout lytPartialHint, @NonNull RecyclerView rvAudioGrid,
            @NonNull RecyclerView rvGrid, @NonNull TextView tvOriginalDot,
            @NonNull TextView tvPreview) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.btnDone = btnDone;
        this.lytBottom = lytBottom;
        this.lytEmpty = lytEmpty;
        this.lytLoading = lytLoading;
        this.lytOriginal = lytOriginal;
        this.lytPartialHint = lytPartialHint;
        this.rvAudioGrid = rvAudioGrid;
        this.rvGrid = rvGrid;
        this.tvOriginalDot = tvOriginalDot;
        this.tvPreview = tvPreview;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VellavioGalleryActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the returned root has no parent until
        // the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VellavioGalleryActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // bind then checks this tree for all eleven ids, so if the layout lacks one of them the
        // failure happens during inflate rather than on a later use of the field.
        View root = inflater.inflate(R.layout.vellavio_gallery_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VellavioGalleryActivityBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // id is only meaningful after a break out of this block, where it holds the last id tried.
        missingId: {
            // The app bar is checked first, so if it and later views are all absent, the error
            // names appBar.
            id = R.id.appBar;
            GalleryAppBarView appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.btnDone;
            TextView btnDone = ViewBindings.findChildViewById(rootView, id);
            if (btnDone == null) {
                break missingId;
            }

            id = R.id.lytBottom;
            LinearLayout lytBottom = ViewBindings.findChildViewById(rootView, id);
            if (lytBottom == null) {
                break missingId;
            }

            id = R.id.lytEmpty;
            LinearLayout lytEmpty = ViewBindings.findChildViewById(rootView, id);
            if (lytEmpty == null) {
                break missingId;
            }

            id = R.id.lytLoading;
            LinearLayout lytLoading = ViewBindings.findChildViewById(rootView, id);
            if (lytLoading == null) {
                break missingId;
            }

            id = R.id.lytOriginal;
            LinearLayout lytOriginal = ViewBindings.findChildViewById(rootView, id);
            if (lytOriginal == null) {
                break missingId;
            }

            // findChildViewById returns whatever type the assignment asks for, so a view of some
            // other class under this id throws ClassCastException instead of the missing-id
            // message.
            id = R.id.lytPartialHint;
            ShapeLinearLayout lytPartialHint = ViewBindings.findChildViewById(rootView, id);
            if (lytPartialHint == null) {
                break missingId;
            }

            id = R.id.rvAudioGrid;
            RecyclerView rvAudioGrid = ViewBindings.findChildViewById(rootView, id);
            if (rvAudioGrid == null) {
                break missingId;
            }

            id = R.id.rvGrid;
            RecyclerView rvGrid = ViewBindings.findChildViewById(rootView, id);
            if (rvGrid == null) {
                break missingId;
            }

            id = R.id.tvOriginalDot;
            TextView tvOriginalDot = ViewBindings.findChildViewById(rootView, id);
            if (tvOriginalDot == null) {
                break missingId;
            }

            id = R.id.tvPreview;
            TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
            if (tvPreview == null) {
                break missingId;
            }

            // Reached only when all eleven lookups have succeeded; the root's cast to FrameLayout
            // is the last check and throws ClassCastException for any other root type.
            return new VellavioGalleryActivityBinding((FrameLayout) rootView, appBar, btnDone,
                    lytBottom, lytEmpty, lytLoading, lytOriginal, lytPartialHint, rvAudioGrid,
                    rvGrid, tvOriginalDot, tvPreview);
        }
        // getResourceName gives the package:type/entry form, so a missing preview view yields a
        // message ending in "gpt.edu.vellavio.cn:id/tvPreview".
        String missingId = rootView.getResources().getResourceName(id);
        // Every missing view raises the same NullPointerException type, so the cases differ only
        // in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
