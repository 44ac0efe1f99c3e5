/*
 * Binds the fullscreen trailer layout's views to typed fields, so callers reach them without
 * repeated lookups. Callers either go through inflate, which builds the view tree and passes it to
 * bind, or call bind directly on an existing tree. The private constructor is reached only from
 * bind. bind checks each required child in a fixed order and stops at the first one that is
 * absent, so a returned binding always has every field non-null. A missing child surfaces as a
 * NullPointerException naming its resource, not as a null field later.
 */
package cn.vellavio.ai.microvideo.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.vellavio.ai.microvideo.R;

import com.qmuiteam.qmui.layout.QMUILinearLayout;

/**
 * View binding for activity_fullscreen_trailer.xml
 */
public final class ActivityFullscreenTrailerBinding implements ViewBinding {
    /**
     * Top of the inflated tree; bind casts the passed view to RelativeLayout, so a root of any
     * other type fails with ClassCastException.
     */
    @NonNull private final RelativeLayout rootView;

    @NonNull public final TextureView aliDisplayView;
    @NonNull public final ImageView backIv;
    @NonNull public final ImageView pauseIv;
    @NonNull public final ProgressBar prLoading;
    @NonNull public final FrameLayout showDialogLyt;
    @NonNull public final QMUILinearLayout speedLyt;
    @NonNull public final TextView speedTv;
    @NonNull public final ViewPager2 viewPager2;

    private ActivityFullscreenTrailerBinding(@NonNull RelativeLayout rootView,
            @NonNull TextureView aliDisplayView,
            @NonNull ImageView backIv,
            @NonNull ImageView pauseIv,
            @NonNull ProgressBar prLoading,
            @NonNull FrameLayout showDialogLyt,
            @NonNull QMUILinearLayout speedLyt,
            @NonNull TextView speedTv,
            @NonNull ViewPager2 viewPager2) {
        this.rootView = rootView;
        this.aliDisplayView = aliDisplayView;
        this.backIv = backIv;
        this.pauseIv = pauseIv;
        this.prLoading = prLoading;
        this.showDialogLyt = showDialogLyt;
        this.speedLyt = speedLyt;
        this.speedTv = speedTv;
        this.viewPager2 = viewPager2;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFullscreenTrailerBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the layout's root gets no parent-derived layout params and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFullscreenTrailerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is handed to the inflater only to resolve the root's layout params; attaching
        // is done separately below, and attachToParent true needs a non-null parent because
        // addView is called on it.
        View root = inflater.inflate(R.layout.activity_fullscreen_trailer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFullscreenTrailerBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: each lookup that comes back null records the wanted id and breaks out,
        // skipping the constructor and falling through to the throw below; checks run in field
        // order, so with several missing views only the first is reported.
        missingId: {
            TextureView aliDisplayView = ViewBindings.findChildViewById(rootView, R.id.aliDisplayView);
            if (aliDisplayView == null) { id = R.id.aliDisplayView; break missingId; }

            ImageView backIv = ViewBindings.findChildViewById(rootView, R.id.backIv);
            if (backIv == null) { id = R.id.backIv; break missingId; }

            ImageView pauseIv = ViewBindings.findChildViewById(rootView, R.id.pauseIv);
            if (pauseIv == null) { id = R.id.pauseIv; break missingId; }

            ProgressBar prLoading = ViewBindings.findChildViewById(rootView, R.id.prLoading);
            if (prLoading == null) { id = R.id.prLoading; break missingId; }

            FrameLayout showDialogLyt = ViewBindings.findChildViewById(rootView, R.id.showDialogLyt);
            if (showDialogLyt == null) { id = R.id.showDialogLyt; break missingId; }

            QMUILinearLayout speedLyt = ViewBindings.findChildViewById(rootView, R.id.speedLyt);
            if (speedLyt == null) { id = R.id.speedLyt; break missingId; }

            TextView speedTv = ViewBindings.findChildViewById(rootView, R.id.speedTv);
            if (speedTv == null) { id = R.id.speedTv; break missingId; }

            ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, R.id.viewPager2);
            if (viewPager2 == null) { id = R.id.viewPager2; break missingId; }

            return new ActivityFullscreenTrailerBinding((RelativeLayout) rootView, aliDisplayView,
                    backIv, pauseIv, prLoading, showDialogLyt, speedLyt, speedTv, viewPager2);
        }
        // getResourceName gives the full package:type/entry name, so the message names the exact
        // missing view.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
