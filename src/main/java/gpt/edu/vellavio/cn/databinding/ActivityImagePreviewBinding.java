/*
 * Gives callers typed references to the image preview layout's views so they need no lookups of
 * their own. An instance comes from either inflate overload, which builds the view tree and passes
 * it to bind, or from bind called directly on an existing tree. bind resolves ten required child
 * views by id and stops at the first one it cannot find. Every reference is fixed at construction,
 * so an instance stays tied to one view tree for its whole life.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.hjq.shape.view.ShapeImageView;

import gpt.edu.vellavio.cn.R;

// ViewBinding for activity_image_preview.xml
public final class ActivityImagePreviewBinding implements ViewBinding {

    /**
     * Top of the bound tree and the value getRoot returns. The cast in bind means the layout's
     * outermost element must be a FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Each public view field is non-null once an instance exists, because bind throws instead of
     * passing a missing view on.
     */
    @NonNull
    public final ShapeImageView btnDelete;

    @NonNull
    public final LinearLayout btnEdit;

    @NonNull
    public final LinearLayout btnSave;

    @NonNull
    public final TextView errorTv;

    @NonNull
    public final LinearLayout imageError;

    @NonNull
    public final android.widget.ImageView ivClose;

    @NonNull
    public final LinearLayout lytBottomBar;

    @NonNull
    public final FrameLayout lytTopBar;

    @NonNull
    public final TextView tvIndicator;

    @NonNull
    public final ViewPager2 vpImages;

    /**
     * Private, so instances come only from bind, which has already checked every argument.
     */
    private ActivityImagePreviewBinding(@NonNull FrameLayout rootView,
            @NonNull ShapeImageView btnDelete,
            @NonNull LinearLayout btnEdit,
            @NonNull LinearLayout btnSave,
            @NonNull TextView errorTv,
            @NonNull LinearLayout imageError,
            @NonNull android.widget.ImageView ivClose,
            @NonNull LinearLayout lytBottomBar,
            @NonNull FrameLayout lytTopBar,
            @NonNull TextView tvIndicator,
            @NonNull ViewPager2 vpImages) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.btnEdit = btnEdit;
        this.btnSave = btnSave;
        this.errorTv = errorTv;
        this.imageError = imageError;
        this.ivClose = ivClose;
        this.lytBottomBar = lytBottomBar;
        this.lytTopBar = lytTopBar;
        this.tvIndicator = tvIndicator;
        this.vpImages = vpImages;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returned as FrameLayout rather than View, so callers can use FrameLayout methods without
        // casting.
        return rootView;
    }

    @NonNull
    public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attaching, so no container
        // supplies layout parameters for the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here so the inflater returns the layout's own root rather than
        // the parent. A given parent still supplies layout parameters for that root.
        View root = inflater.inflate(R.layout.activity_image_preview, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so if bind throws, the root has already been added to the
        // parent.
        return bind(root);
    }

    @NonNull
    public static ActivityImagePreviewBinding bind(@NonNull View rootView) {
        // One id variable is reused for every lookup, so the shared error message always names the
        // id that was just checked.
        int id;

        id = R.id.btnDelete;
        // If the view under this id has a different type, the generic lookup result fails its cast
        // here with ClassCastException, not with the NullPointerException below.
        ShapeImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
        if (btnDelete == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.btnEdit;
        LinearLayout btnEdit = ViewBindings.findChildViewById(rootView, id);
        if (btnEdit == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.btnSave;
        LinearLayout btnSave = ViewBindings.findChildViewById(rootView, id);
        if (btnSave == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.errorTv;
        TextView errorTv = ViewBindings.findChildViewById(rootView, id);
        if (errorTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.imageError;
        LinearLayout imageError = ViewBindings.findChildViewById(rootView, id);
        if (imageError == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.ivClose;
        android.widget.ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
        if (ivClose == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.lytBottomBar;
        LinearLayout lytBottomBar = ViewBindings.findChildViewById(rootView, id);
        if (lytBottomBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.lytTopBar;
        FrameLayout lytTopBar = ViewBindings.findChildViewById(rootView, id);
        if (lytTopBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvIndicator;
        TextView tvIndicator = ViewBindings.findChildViewById(rootView, id);
        if (tvIndicator == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.vpImages;
        // Checks run in field order, so a layout missing both ivClose and vpImages reports only
        // ivClose.
        ViewPager2 vpImages = ViewBindings.findChildViewById(rootView, id);
        if (vpImages == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // Casting throws ClassCastException if the root is not a FrameLayout, even when all ten
        // children were found.
        return new ActivityImagePreviewBinding((FrameLayout) rootView,
                btnDelete,
                btnEdit,
                btnSave,
                errorTv,
                imageError,
                ivClose,
                lytBottomBar,
                lytTopBar,
                tvIndicator,
                vpImages);
    }
}
