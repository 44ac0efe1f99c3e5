/*
 * Binds the layout_audio_play_dialog layout, whose root is a ShapeLinearLayout, to twelve child
 * views: two FrameLayouts, five TextViews, four ImageViews and a SeekBar. inflate builds the tree,
 * and bind looks up each child by id in a fixed order, stopping at the first one that is absent.
 * The private constructor runs only when all twelve are found, so no field of a binding is ever
 * null. The class holds no listeners or other state beyond these view references.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

/**
 * 音频播放对话框布局
 * @see R.layout#layout_audio_play_dialog
 */
public final class LayoutAudioPlayDialogBinding implements ViewBinding {
    /**
     * Typed as FrameLayout rather than a button class, so click handling is set on this container.
     */
    @NonNull
    public final FrameLayout btnPlay;

    @NonNull
    public final TextView btnSelect;

    @NonNull
    public final ImageView ivCenterIcon;

    @NonNull
    public final ImageView ivHalo;

    @NonNull
    public final ImageView ivPlayIcon;

    @NonNull
    public final ImageView ivRing;

    @NonNull
    public final FrameLayout lytCenter;

    /**
     * Exposed as SeekBar, so callers can read or set progress and attach a change listener without
     * a cast.
     */
    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final TextView tvCurrent;

    @NonNull
    public final TextView tvPlaying;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvTotal;

    /**
     * Private and typed as ShapeLinearLayout; getRoot returns the same narrowed type, so callers
     * need no cast.
     */
    @NonNull
    private final ShapeLinearLayout rootView;

    private LayoutAudioPlayDialogBinding(@NonNull ShapeLinearLayout rootView,
            @NonNull FrameLayout btnPlay, @NonNull TextView btnSelect,
            @NonNull ImageView ivCenterIcon, @NonNull ImageView ivHalo,
            @NonNull ImageView ivPlayIcon, @NonNull ImageView ivRing,
            @NonNull FrameLayout lytCenter, @NonNull SeekBar seekBar, @NonNull TextView tvCurrent,
            @NonNull TextView tvPlaying, @NonNull TextView tvTitle, @NonNull TextView tvTotal) {
        this.rootView = rootView;
        this.btnPlay = btnPlay;
        this.btnSelect = btnSelect;
        this.ivCenterIcon = ivCenterIcon;
        this.ivHalo = ivHalo;
        this.ivPlayIcon = ivPlayIcon;
        this.ivRing = ivRing;
        this.lytCenter = lytCenter;
        this.seekBar = seekBar;
        this.tvCurrent = tvCurrent;
        this.tvPlaying = tvPlaying;
        this.tvTitle = tvTitle;
        this.tvTotal = tvTotal;
    }

    @Override
    @NonNull
    public ShapeLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAudioPlayDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // The root comes back detached and without parent-derived layout params; whoever shows it
        // must add it to a window or container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAudioPlayDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_audio_play_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAudioPlayDialogBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // The labelled block lets any failed check jump straight to the shared throw below, with
        // id still holding the id that failed.
        missingId: {
            // Lookups follow this order, so when several views are absent only the first, starting
            // with btnPlay, is named in the exception.
            id = R.id.btnPlay;
            FrameLayout btnPlay = ViewBindings.findChildViewById(rootView, id);
            if (btnPlay == null) {
                break missingId;
            }

            id = R.id.btnSelect;
            TextView btnSelect = ViewBindings.findChildViewById(rootView, id);
            if (btnSelect == null) {
                break missingId;
            }

            id = R.id.ivCenterIcon;
            ImageView ivCenterIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivCenterIcon == null) {
                break missingId;
            }

            id = R.id.ivHalo;
            ImageView ivHalo = ViewBindings.findChildViewById(rootView, id);
            if (ivHalo == null) {
                break missingId;
            }

            id = R.id.ivPlayIcon;
            ImageView ivPlayIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayIcon == null) {
                break missingId;
            }

            id = R.id.ivRing;
            ImageView ivRing = ViewBindings.findChildViewById(rootView, id);
            if (ivRing == null) {
                break missingId;
            }

            id = R.id.lytCenter;
            FrameLayout lytCenter = ViewBindings.findChildViewById(rootView, id);
            if (lytCenter == null) {
                break missingId;
            }

            id = R.id.seekBar;
            SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            id = R.id.tvCurrent;
            TextView tvCurrent = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrent == null) {
                break missingId;
            }

            id = R.id.tvPlaying;
            TextView tvPlaying = ViewBindings.findChildViewById(rootView, id);
            if (tvPlaying == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tvTotal;
            TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvTotal == null) {
                break missingId;
            }

            // Reached only after all twelve checks pass; the root cast happens here, so a root of
            // another type throws ClassCastException even when every child was found.
            return new LayoutAudioPlayDialogBinding((ShapeLinearLayout) rootView, btnPlay,
                    btnSelect, ivCenterIcon, ivHalo, ivPlayIcon, ivRing, lytCenter, seekBar,
                    tvCurrent, tvPlaying, tvTitle, tvTotal);
        }
        // For a missing seek bar, the message is "Missing required view with ID: " followed by a
        // resource name ending in id/seekBar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
