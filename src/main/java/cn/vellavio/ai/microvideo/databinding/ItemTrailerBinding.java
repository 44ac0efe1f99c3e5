/*
 * Gives typed access to the item_trailer layout's fifteen required views: the poster, the title,
 * the rating row with its five star icons, the watch button and the video container. The inflate
 * overloads create the tree from item_trailer and pass its root to bind. bind looks each view up
 * by ID in a fixed order and builds the binding only when all are present; otherwise it throws
 * with the resource name of the first absent ID. Every view field is final and set once by the
 * private constructor.
 */
package cn.vellavio.ai.microvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.vellavio.ai.microvideo.R;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/**
 * Layout item_trailer，与 {@code R.layout.item_*}、{@code @+id/*} 一一对应
 */
public final class ItemTrailerBinding implements ViewBinding {
    /**
     * Top view of the layout, exposed through getRoot rather than as a public field.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout bottomOverlayCard;

    @NonNull
    public final QMUIRadiusImageView posterIv;

    @NonNull
    public final ProgressBar prLoading;

    @NonNull
    public final LinearLayout ratingLyt;

    @NonNull
    public final TextView ratingTv;

    /**
     * The five star icons are separate fields, not a list, so code that fills in a rating has to
     * address star1 through star5 one by one.
     */
    @NonNull
    public final ImageView star1;

    @NonNull
    public final ImageView star2;

    @NonNull
    public final ImageView star3;

    @NonNull
    public final ImageView star4;

    @NonNull
    public final ImageView star5;

    @NonNull
    public final ImageView thumbIv;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final RelativeLayout videoLayout;

    @NonNull
    public final LinearLayout watchBtn;

    @NonNull
    public final TextView watchFullTv;

    private ItemTrailerBinding(
            @NonNull RelativeLayout rootView,
            @NonNull LinearLayout bottomOverlayCard,
            @NonNull QMUIRadiusImageView posterIv,
            @NonNull ProgressBar prLoading,
            @NonNull LinearLayout ratingLyt,
            @NonNull TextView ratingTv,
            @NonNull ImageView star1,
            @NonNull ImageView star2,
            @NonNull ImageView star3,
            @NonNull ImageView star4,
            @NonNull ImageView star5,
            @NonNull ImageView thumbIv,
            @NonNull TextView titleTv,
            @NonNull RelativeLayout videoLayout,
            @NonNull LinearLayout watchBtn,
            @NonNull TextView watchFullTv) {
        this.rootView = rootView;
        this.bottomOverlayCard = bottomOverlayCard;
        this.posterIv = posterIv;
        this.prLoading = prLoading;
        this.ratingLyt = ratingLyt;
        this.ratingTv = ratingTv;
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.thumbIv = thumbIv;
        this.titleTv = titleTv;
        this.videoLayout = videoLayout;
        this.watchBtn = watchBtn;
        this.watchFullTv = watchFullTv;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTrailerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is neither attached nor given container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTrailerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false so the returned view is the layout root, which bind
        // expects. The parent, when given, still supplies layout params for the root.
        View root = inflater.inflate(R.layout.item_trailer, parent, false);
        if (attachToParent) {
            // Attaching calls addView on parent, so a true attachToParent requires a non-null
            // parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTrailerBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block skips the constructor and leaves id set to the lookup that
        // failed. With fifteen lookups in order, an absent bottomOverlayCard is reported before
        // any view checked after it.
        missingId: {
            id = R.id.bottomOverlayCard;
            LinearLayout bottomOverlayCard = ViewBindings.findChildViewById(rootView, id);
            if (bottomOverlayCard == null) {
                break missingId;
            }

            id = R.id.posterIv;
            // findChildViewById is generic, so the result is cast to QMUIRadiusImageView at this
            // assignment. A posterIv of another view type throws ClassCastException rather than
            // reaching the missing-ID path.
            QMUIRadiusImageView posterIv = ViewBindings.findChildViewById(rootView, id);
            if (posterIv == null) {
                break missingId;
            }

            id = R.id.prLoading;
            ProgressBar prLoading = ViewBindings.findChildViewById(rootView, id);
            if (prLoading == null) {
                break missingId;
            }

            id = R.id.ratingLyt;
            LinearLayout ratingLyt = ViewBindings.findChildViewById(rootView, id);
            if (ratingLyt == null) {
                break missingId;
            }

            id = R.id.ratingTv;
            TextView ratingTv = ViewBindings.findChildViewById(rootView, id);
            if (ratingTv == null) {
                break missingId;
            }

            id = R.id.star1;
            ImageView star1 = ViewBindings.findChildViewById(rootView, id);
            if (star1 == null) {
                break missingId;
            }

            id = R.id.star2;
            ImageView star2 = ViewBindings.findChildViewById(rootView, id);
            if (star2 == null) {
                break missingId;
            }

            id = R.id.star3;
            ImageView star3 = ViewBindings.findChildViewById(rootView, id);
            if (star3 == null) {
                break missingId;
            }

            id = R.id.star4;
            ImageView star4 = ViewBindings.findChildViewById(rootView, id);
            if (star4 == null) {
                break missingId;
            }

            id = R.id.star5;
            ImageView star5 = ViewBindings.findChildViewById(rootView, id);
            if (star5 == null) {
                break missingId;
            }

            id = R.id.thumbIv;
            ImageView thumbIv = ViewBindings.findChildViewById(rootView, id);
            if (thumbIv == null) {
                break missingId;
            }

            id = R.id.titleTv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            id = R.id.videoLayout;
            RelativeLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
            if (videoLayout == null) {
                break missingId;
            }

            id = R.id.watchBtn;
            LinearLayout watchBtn = ViewBindings.findChildViewById(rootView, id);
            if (watchBtn == null) {
                break missingId;
            }

            id = R.id.watchFullTv;
            TextView watchFullTv = ViewBindings.findChildViewById(rootView, id);
            if (watchFullTv == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups found a view, and the root is cast to
            // RelativeLayout only at this point.
            return new ItemTrailerBinding((RelativeLayout) rootView, bottomOverlayCard, posterIv,
                    prLoading, ratingLyt, ratingTv, star1, star2, star3, star4, star5, thumbIv,
                    titleTv, videoLayout, watchBtn, watchFullTv);
        }
        // getResourceName converts the int ID into its full resource name, so the message names
        // the view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
