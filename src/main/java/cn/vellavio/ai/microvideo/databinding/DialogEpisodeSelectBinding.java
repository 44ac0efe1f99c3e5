/*
 * Binds the episode selection dialog's close icon, tab strip and pager to typed fields. inflate
 * creates the tree and passes it to bind. bind looks up the three children in order and builds the
 * binding only when all exist; otherwise it throws a NullPointerException naming the first missing
 * id. The root must be a QMUILinearLayout because bind casts it.
 */
package cn.vellavio.ai.microvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.vellavio.ai.microvideo.R;
import cn.vellavio.ai.microvideo.view.TabScrollView;

import com.qmuiteam.qmui.layout.QMUILinearLayout;

/**
 * View binding for dialog_episode_select.xml
 */
public final class DialogEpisodeSelectBinding implements ViewBinding {
    @NonNull private final QMUILinearLayout rootView;

    @NonNull public final ImageView ivClose;
    /**
     * Typed as the app's own TabScrollView, so a view of another class under this id fails with
     * ClassCastException in bind.
     */
    @NonNull public final TabScrollView tabScrollView;
    @NonNull public final ViewPager2 viewPager2;

    private DialogEpisodeSelectBinding(@NonNull QMUILinearLayout rootView,
            @NonNull ImageView ivClose,
            @NonNull TabScrollView tabScrollView,
            @NonNull ViewPager2 viewPager2) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.tabScrollView = tabScrollView;
        this.viewPager2 = viewPager2;
    }

    @Override
    @NonNull
    public QMUILinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogEpisodeSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching; the caller places the returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogEpisodeSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only informs layout params; attaching happens through addView, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_episode_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogEpisodeSelectBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup records its id and leaves the block, skipping the constructor.
        missingId: {
            ImageView ivClose = ViewBindings.findChildViewById(rootView, R.id.ivClose);
            if (ivClose == null) { id = R.id.ivClose; break missingId; }

            TabScrollView tabScrollView = ViewBindings.findChildViewById(rootView, R.id.tabScrollView);
            if (tabScrollView == null) { id = R.id.tabScrollView; break missingId; }

            ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, R.id.viewPager2);
            if (viewPager2 == null) { id = R.id.viewPager2; break missingId; }

            return new DialogEpisodeSelectBinding((QMUILinearLayout) rootView, ivClose,
                    tabScrollView, viewPager2);
        }
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
