/*
 * Binds the material_activity layout, whose root is a FrameLayout, to 21 typed child fields. The
 * inflate overloads create the view tree and then defer to bind. bind looks up every child by ID
 * in a fixed order and builds the binding only after all lookups succeed. If any ID is absent,
 * bind throws a NullPointerException naming the first missing view in that order. The binding
 * holds references only; it keeps no other state and does not react to events.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeView;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class MaterialActivityBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppBarView appBar;

    @NonNull
    public final TextView btnCancelEdit;

    @NonNull
    public final TextView btnDeleteSelected;

    @NonNull
    public final TextView btnPickConfirm;

    /**
     * The four ShapeView indicators share the All/Image/Video/Voice suffixes with the tab and
     * tvTab fields. Nothing in this class ties the matching entries together; each is a separate
     * lookup.
     */
    @NonNull
    public final ShapeView indicatorAll;

    @NonNull
    public final ShapeView indicatorImage;

    @NonNull
    public final ShapeView indicatorVideo;

    @NonNull
    public final ShapeView indicatorVoice;

    @NonNull
    public final QMUILinearLayout lytBottomBar;

    @NonNull
    public final LinearLayout lytEmpty;

    @NonNull
    public final LinearLayout lytTabs;

    @NonNull
    public final RecyclerView rvCreations;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final LinearLayout tabAll;

    @NonNull
    public final LinearLayout tabImage;

    @NonNull
    public final LinearLayout tabVideo;

    @NonNull
    public final LinearLayout tabVoice;

    @NonNull
    public final TextView tvTabAll;

    @NonNull
    public final TextView tvTabImage;

    @NonNull
    public final TextView tvTabVideo;

    @NonNull
    public final TextView tvTabVoice;

    /**
     * Many parameters share a type, such as seven TextViews and seven LinearLayouts. Swapping two
     * arguments of the same type in the call from bind would still compile, but it would wire the
     * wrong views to the fields.
     */
    private MaterialActivityBinding(@NonNull FrameLayout rootView, @NonNull AppBarView appBar,
            @NonNull TextView btnCancelEdit, @NonNull TextView btnDeleteSelected, @NonNull TextView btnPickConfirm,
            @NonNull ShapeView indicatorAll, @NonNull ShapeView indicatorImage, @NonNull ShapeView indicatorVideo,
            @NonNull ShapeView indicatorVoice, @NonNull QMUILinearLayout lytBottomBar, @NonNull LinearLayout lytEmpty,
            @NonNull LinearLayout lytTabs, @NonNull RecyclerView rvCreations,
            @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LinearLayout tabAll,
            @NonNull LinearLayout tabImage, @NonNull LinearLayout tabVideo, @NonNull LinearLayout tabVoice,
            @NonNull TextView tvTabAll, @NonNull TextView tvTabImage, @NonNull TextView tvTabVideo,
            @NonNull TextView tvTabVoice) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.btnCancelEdit = btnCancelEdit;
        this.btnDeleteSelected = btnDeleteSelected;
        this.btnPickConfirm = btnPickConfirm;
        this.indicatorAll = indicatorAll;
        this.indicatorImage = indicatorImage;
        this.indicatorVideo = indicatorVideo;
        this.indicatorVoice = indicatorVoice;
        this.lytBottomBar = lytBottomBar;
        this.lytEmpty = lytEmpty;
        this.lytTabs = lytTabs;
        this.rvCreations = rvCreations;
        this.swipeRefresh = swipeRefresh;
        this.tabAll = tabAll;
        this.tabImage = tabImage;
        this.tabVideo = tabVideo;
        this.tabVoice = tabVoice;
        this.tvTabAll = tvTabAll;
        this.tvTabImage = tvTabImage;
        this.tvTabVideo = tvTabVideo;
        this.tvTabVoice = tvTabVoice;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MaterialActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload delegates with no parent and no attach, so the caller decides where the
        // root goes, for example by passing it to setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MaterialActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view is never attached by the inflater itself. A non-null parent only supplies the
        // root's LayoutParams.
        View root = inflater.inflate(R.layout.material_activity, parent, false);
        if (attachToParent) {
            // This line is reached only when attachToParent is true, and it throws if parent was
            // left null.
            parent.addView(root);
        }
        // Any missing-view error raised by bind propagates out of inflate unchanged.
        return bind(root);
    }

    @NonNull
    public static MaterialActivityBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out and is reported by its ID.
        int id;
        // The 21 lookups run in the order written below, and the first one that fails is the one
        // reported. For example, if both lytEmpty and tvTabVoice are absent, the exception names
        // lytEmpty, because its lookup comes first.
        missingId: {
            id = R.id.appBar;
            // findChildViewById returns null when no descendant carries the ID. If the view found
            // is of a different class, the assignment throws ClassCastException instead of
            // producing the missing-view error.
            AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.btnCancelEdit;
            TextView btnCancelEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnCancelEdit == null) {
                break missingId;
            }

            id = R.id.btnDeleteSelected;
            TextView btnDeleteSelected = ViewBindings.findChildViewById(rootView, id);
            if (btnDeleteSelected == null) {
                break missingId;
            }

            id = R.id.btnPickConfirm;
            TextView btnPickConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnPickConfirm == null) {
                break missingId;
            }

            id = R.id.indicatorAll;
            ShapeView indicatorAll = ViewBindings.findChildViewById(rootView, id);
            if (indicatorAll == null) {
                break missingId;
            }

            id = R.id.indicatorImage;
            ShapeView indicatorImage = ViewBindings.findChildViewById(rootView, id);
            if (indicatorImage == null) {
                break missingId;
            }

            id = R.id.indicatorVideo;
            ShapeView indicatorVideo = ViewBindings.findChildViewById(rootView, id);
            if (indicatorVideo == null) {
                break missingId;
            }

            id = R.id.indicatorVoice;
            ShapeView indicatorVoice = ViewBindings.findChildViewById(rootView, id);
            if (indicatorVoice == null) {
                break missingId;
            }

            id = R.id.lytBottomBar;
            QMUILinearLayout lytBottomBar = ViewBindings.findChildViewById(rootView, id);
            if (lytBottomBar == null) {
                break missingId;
            }

            id = R.id.lytEmpty;
            LinearLayout lytEmpty = ViewBindings.findChildViewById(rootView, id);
            if (lytEmpty == null) {
                break missingId;
            }

            id = R.id.lytTabs;
            LinearLayout lytTabs = ViewBindings.findChildViewById(rootView, id);
            if (lytTabs == null) {
                break missingId;
            }

            id = R.id.rvCreations;
            RecyclerView rvCreations = ViewBindings.findChildViewById(rootView, id);
            if (rvCreations == null) {
                break missingId;
            }

            id = R.id.swipeRefresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.tabAll;
            LinearLayout tabAll = ViewBindings.findChildViewById(rootView, id);
            if (tabAll == null) {
                break missingId;
            }

            id = R.id.tabImage;
            LinearLayout tabImage = ViewBindings.findChildViewById(rootView, id);
            if (tabImage == null) {
                break missingId;
            }

            id = R.id.tabVideo;
            LinearLayout tabVideo = ViewBindings.findChildViewById(rootView, id);
            if (tabVideo == null) {
                break missingId;
            }

            id = R.id.tabVoice;
            LinearLayout tabVoice = ViewBindings.findChildViewById(rootView, id);
            if (tabVoice == null) {
                break missingId;
            }

            id = R.id.tvTabAll;
            TextView tvTabAll = ViewBindings.findChildViewById(rootView, id);
            if (tvTabAll == null) {
                break missingId;
            }

            id = R.id.tvTabImage;
            TextView tvTabImage = ViewBindings.findChildViewById(rootView, id);
            if (tvTabImage == null) {
                break missingId;
            }

            id = R.id.tvTabVideo;
            TextView tvTabVideo = ViewBindings.findChildViewById(rootView, id);
            if (tvTabVideo == null) {
                break missingId;
            }

            id = R.id.tvTabVoice;
            TextView tvTabVoice = ViewBindings.findChildViewById(rootView, id);
            if (tvTabVoice == null) {
                break missingId;
            }

            // The FrameLayout cast is reached only after all 21 lookups succeed. A root of another
            // class therefore fails here rather than earlier.
            return new MaterialActivityBinding((FrameLayout) rootView, appBar, btnCancelEdit, btnDeleteSelected,
                    btnPickConfirm, indicatorAll, indicatorImage, indicatorVideo, indicatorVoice, lytBottomBar,
                    lytEmpty, lytTabs, rvCreations, swipeRefresh, tabAll, tabImage, tabVideo, tabVoice, tvTabAll,
                    tvTabImage, tvTabVideo, tvTabVoice);
        }
        // id still holds the ID whose lookup broke out of the block. Its full resource name is
        // what appears in the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
