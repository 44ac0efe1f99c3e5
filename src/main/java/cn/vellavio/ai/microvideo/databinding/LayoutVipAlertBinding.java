/*
 * Binds the layout_vip_alert layout to fields for its buy button and label, close icon, cover
 * image, episode count, rating and two titles. The root LinearLayout serves both as the binding
 * root and as the alert panel. The inflate overloads inflate the layout and pass the root to bind.
 * bind takes the panel straight from the root, then looks up the other eight views by ID and
 * throws with the first missing ID's name if any is absent.
 */
package cn.vellavio.ai.microvideo.databinding;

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

import cn.vellavio.ai.microvideo.R;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/**
 * Layout @layout/layout_vip_alert，与 {@code R.layout.layout_*}、{@code @+id/*} 一一对应
 */
public final class LayoutVipAlertBinding implements ViewBinding {
    /**
     * Holds the same object as vipAlertPanel, since both are set from the root passed to bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout vipAlertPanel;

    @NonNull
    public final LinearLayout vipBuyBtn;

    @NonNull
    public final TextView vipBuyTextTv;

    @NonNull
    public final ImageView vipCloseIv;

    @NonNull
    public final QMUIRadiusImageView vipCoverIv;

    @NonNull
    public final TextView vipEpisodeCountTv;

    @NonNull
    public final TextView vipRatingTv;

    @NonNull
    public final TextView vipTitleTv;

    @NonNull
    public final TextView vipVideoTitleTv;

    private LayoutVipAlertBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout vipAlertPanel,
            @NonNull LinearLayout vipBuyBtn,
            @NonNull TextView vipBuyTextTv,
            @NonNull ImageView vipCloseIv,
            @NonNull QMUIRadiusImageView vipCoverIv,
            @NonNull TextView vipEpisodeCountTv,
            @NonNull TextView vipRatingTv,
            @NonNull TextView vipTitleTv,
            @NonNull TextView vipVideoTitleTv) {
        this.rootView = rootView;
        this.vipAlertPanel = vipAlertPanel;
        this.vipBuyBtn = vipBuyBtn;
        this.vipBuyTextTv = vipBuyTextTv;
        this.vipCloseIv = vipCloseIv;
        this.vipCoverIv = vipCoverIv;
        this.vipEpisodeCountTv = vipEpisodeCountTv;
        this.vipRatingTv = vipRatingTv;
        this.vipTitleTv = vipTitleTv;
        this.vipVideoTitleTv = vipVideoTitleTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutVipAlertBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is used, so the root is neither attached nor given container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutVipAlertBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false so that bind receives the layout root, not the parent.
        // addView then attaches it when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_vip_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutVipAlertBinding bind(@NonNull View rootView) {
        int id;
        // The panel is not looked up because findChildViewById searches the root's descendants,
        // not the root itself. Casting the root first means a root that is not a LinearLayout
        // throws ClassCastException before any lookup runs.
        missingId: {
            // The root view itself is the alert panel
            LinearLayout vipAlertPanel = (LinearLayout) rootView;

            // From here each lookup sets id before searching, so a break leaves the missing one in
            // id. If vipBuyBtn and vipTitleTv are both absent, vipBuyBtn is reported.
            id = R.id.vipBuyBtn;
            LinearLayout vipBuyBtn = ViewBindings.findChildViewById(rootView, id);
            if (vipBuyBtn == null) {
                break missingId;
            }

            id = R.id.vipBuyTextTv;
            TextView vipBuyTextTv = ViewBindings.findChildViewById(rootView, id);
            if (vipBuyTextTv == null) {
                break missingId;
            }

            id = R.id.vipCloseIv;
            ImageView vipCloseIv = ViewBindings.findChildViewById(rootView, id);
            if (vipCloseIv == null) {
                break missingId;
            }

            id = R.id.vipCoverIv;
            // The generic lookup result is cast to QMUIRadiusImageView on assignment, so a
            // vipCoverIv of another type fails with ClassCastException.
            QMUIRadiusImageView vipCoverIv = ViewBindings.findChildViewById(rootView, id);
            if (vipCoverIv == null) {
                break missingId;
            }

            id = R.id.vipEpisodeCountTv;
            TextView vipEpisodeCountTv = ViewBindings.findChildViewById(rootView, id);
            if (vipEpisodeCountTv == null) {
                break missingId;
            }

            id = R.id.vipRatingTv;
            TextView vipRatingTv = ViewBindings.findChildViewById(rootView, id);
            if (vipRatingTv == null) {
                break missingId;
            }

            id = R.id.vipTitleTv;
            TextView vipTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (vipTitleTv == null) {
                break missingId;
            }

            id = R.id.vipVideoTitleTv;
            TextView vipVideoTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (vipVideoTitleTv == null) {
                break missingId;
            }

            return new LayoutVipAlertBinding((LinearLayout) rootView, vipAlertPanel, vipBuyBtn,
                    vipBuyTextTv, vipCloseIv, vipCoverIv, vipEpisodeCountTv, vipRatingTv, vipTitleTv,
                    vipVideoTitleTv);
        }
        // getResourceName maps the int ID back to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
