/*
 * Binds the micro video player screen's views to typed fields, including a nested binding for the
 * included VIP alert panel. inflate builds the tree and hands it to bind. bind looks up each
 * required child in a fixed order and constructs the binding only when all are present; otherwise
 * it throws a NullPointerException naming the first missing id. The fields are final and set once,
 * so a binding reflects the tree as it was when bind ran. For the include, bind finds the
 * include's root view and wraps it in LayoutVipAlertBinding, so views inside the alert are reached
 * through vipAlertInclude.
 */
package cn.vellavio.ai.microvideo.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.vellavio.ai.microvideo.R;

import com.qmuiteam.qmui.layout.QMUILinearLayout;

/**
 * View binding for activity_micro_video.xml
 */
public final class ActivityMicroVideoBinding implements ViewBinding {
    /**
     * Root returned by getRoot, the view to hand to a container; it must be a RelativeLayout for
     * the cast in bind to succeed.
     */
    @NonNull private final RelativeLayout rootView;

    @NonNull public final TextureView aliDisplayView;
    @NonNull public final ImageView backIv;
    @NonNull public final FrameLayout bottomLayout;
    @NonNull public final TextView icpTv;
    @NonNull public final TextView partNum;
    @NonNull public final LinearLayout partNumLyt;
    @NonNull public final RelativeLayout playView;
    @NonNull public final ProgressBar prLoading;
    @NonNull public final SeekBar seekBar;
    @NonNull public final TextView selectTv;
    @NonNull public final FrameLayout showDialogLyt;
    @NonNull public final QMUILinearLayout speedLyt;
    @NonNull public final TextView speedTv;
    @NonNull public final TextView timeTv;
    @NonNull public final TextView title;
    @NonNull public final ViewPager2 viewPager2;
    /**
     * Holds the nested binding for the included alert layout rather than a plain view, so its
     * children are typed fields on that object.
     */
    @NonNull public final LayoutVipAlertBinding vipAlertInclude;
    @NonNull public final FrameLayout vipAlertOverlay;

    private ActivityMicroVideoBinding(@NonNull RelativeLayout rootView,
            @NonNull TextureView aliDisplayView,
            @NonNull ImageView backIv,
            @NonNull FrameLayout bottomLayout,
            @NonNull TextView icpTv,
            @NonNull TextView partNum,
            @NonNull LinearLayout partNumLyt,
            @NonNull RelativeLayout playView,
            @NonNull ProgressBar prLoading,
            @NonNull SeekBar seekBar,
            @NonNull TextView selectTv,
            @NonNull FrameLayout showDialogLyt,
            @NonNull QMUILinearLayout speedLyt,
            @NonNull TextView speedTv,
            @NonNull TextView timeTv,
            @NonNull TextView title,
            @NonNull ViewPager2 viewPager2,
            @NonNull LayoutVipAlertBinding vipAlertInclude,
            @NonNull FrameLayout vipAlertOverlay) {
        this.rootView = rootView;
        this.aliDisplayView = aliDisplayView;
        this.backIv = backIv;
        this.bottomLayout = bottomLayout;
        this.icpTv = icpTv;
        this.partNum = partNum;
        this.partNumLyt = partNumLyt;
        this.playView = playView;
        this.prLoading = prLoading;
        this.seekBar = seekBar;
        this.selectTv = selectTv;
        this.showDialogLyt = showDialogLyt;
        this.speedLyt = speedLyt;
        this.speedTv = speedTv;
        this.timeTv = timeTv;
        this.title = title;
        this.viewPager2 = viewPager2;
        this.vipAlertInclude = vipAlertInclude;
        this.vipAlertOverlay = vipAlertOverlay;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMicroVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment; the caller decides where the returned root
        // goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMicroVideoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not passed to the inflater: the parent only supplies layout params,
        // and the explicit addView below does the attaching, which dereferences parent, so true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_micro_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMicroVideoBinding bind(@NonNull View rootView) {
        int id;
        // Each check stores the id being sought before breaking out, so after the block id always
        // names the view that was missing; reaching the return means every lookup succeeded.
        missingId: {
            // This field is filled from the ali_display_view id, which is a separate entry in R.id
            // from the aliDisplayView id used by the trailer screen's binding.
            TextureView aliDisplayView = ViewBindings.findChildViewById(rootView, R.id.ali_display_view);
            if (aliDisplayView == null) { id = R.id.ali_display_view; break missingId; }

            ImageView backIv = ViewBindings.findChildViewById(rootView, R.id.backIv);
            if (backIv == null) { id = R.id.backIv; break missingId; }

            FrameLayout bottomLayout = ViewBindings.findChildViewById(rootView, R.id.bottomLayout);
            if (bottomLayout == null) { id = R.id.bottomLayout; break missingId; }

            TextView icpTv = ViewBindings.findChildViewById(rootView, R.id.icpTv);
            if (icpTv == null) { id = R.id.icpTv; break missingId; }

            TextView partNum = ViewBindings.findChildViewById(rootView, R.id.partNum);
            if (partNum == null) { id = R.id.partNum; break missingId; }

            LinearLayout partNumLyt = ViewBindings.findChildViewById(rootView, R.id.partNumLyt);
            if (partNumLyt == null) { id = R.id.partNumLyt; break missingId; }

            RelativeLayout playView = ViewBindings.findChildViewById(rootView, R.id.playView);
            if (playView == null) { id = R.id.playView; break missingId; }

            ProgressBar prLoading = ViewBindings.findChildViewById(rootView, R.id.prLoading);
            if (prLoading == null) { id = R.id.prLoading; break missingId; }

            SeekBar seekBar = ViewBindings.findChildViewById(rootView, R.id.seek_bar);
            if (seekBar == null) { id = R.id.seek_bar; break missingId; }

            TextView selectTv = ViewBindings.findChildViewById(rootView, R.id.selectTv);
            if (selectTv == null) { id = R.id.selectTv; break missingId; }

            FrameLayout showDialogLyt = ViewBindings.findChildViewById(rootView, R.id.showDialogLyt);
            if (showDialogLyt == null) { id = R.id.showDialogLyt; break missingId; }

            QMUILinearLayout speedLyt = ViewBindings.findChildViewById(rootView, R.id.speedLyt);
            if (speedLyt == null) { id = R.id.speedLyt; break missingId; }

            TextView speedTv = ViewBindings.findChildViewById(rootView, R.id.speedTv);
            if (speedTv == null) { id = R.id.speedTv; break missingId; }

            TextView timeTv = ViewBindings.findChildViewById(rootView, R.id.timeTv);
            if (timeTv == null) { id = R.id.timeTv; break missingId; }

            TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
            if (title == null) { id = R.id.title; break missingId; }

            ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, R.id.viewPager2);
            if (viewPager2 == null) { id = R.id.viewPager2; break missingId; }

            // The include is looked up as a plain View by the include's id, then handed to
            // LayoutVipAlertBinding.bind, which resolves the alert's children against that view.
            View vipAlertInclude = ViewBindings.findChildViewById(rootView, R.id.vipAlertInclude);
            if (vipAlertInclude == null) { id = R.id.vipAlertInclude; break missingId; }
            LayoutVipAlertBinding vipAlertBinding = LayoutVipAlertBinding.bind(vipAlertInclude);

            FrameLayout vipAlertOverlay = ViewBindings.findChildViewById(rootView, R.id.vipAlertOverlay);
            if (vipAlertOverlay == null) { id = R.id.vipAlertOverlay; break missingId; }

            // The argument order must match the constructor's parameter list; several parameters
            // share a type, so a swap would still compile but bind the wrong view to a field.
            return new ActivityMicroVideoBinding((RelativeLayout) rootView, aliDisplayView,
                    backIv, bottomLayout, icpTv, partNum, partNumLyt, playView, prLoading, seekBar,
                    selectTv, showDialogLyt, speedLyt, speedTv, timeTv, title, viewPager2,
                    vipAlertBinding, vipAlertOverlay);
        }
        // Only reached via a break; the message carries the full package:type/entry resource name
        // of the first view that failed its check.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
