/*
 * Binds one episode item's views (the episodeNumber text, the vipTag image and the vipTxtBg
 * layout) to typed fields. inflate builds the tree and passes it to bind. bind looks up the three
 * children in order and throws a NullPointerException naming the first missing id, so a returned
 * binding has all fields non-null. The root is cast to QMUIRelativeLayout.
 */
package cn.vellavio.ai.microvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.vellavio.ai.microvideo.R;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

/**
 * View binding for item_episode.xml
 */
public final class ItemEpisodeBinding implements ViewBinding {
    @NonNull private final QMUIRelativeLayout rootView;

    @NonNull public final TextView episodeNumber;
    @NonNull public final ImageView vipTag;
    @NonNull public final QMUILinearLayout vipTxtBg;

    private ItemEpisodeBinding(@NonNull QMUIRelativeLayout rootView,
            @NonNull TextView episodeNumber,
            @NonNull ImageView vipTag,
            @NonNull QMUILinearLayout vipTxtBg) {
        this.rootView = rootView;
        this.episodeNumber = episodeNumber;
        this.vipTag = vipTag;
        this.vipTxtBg = vipTxtBg;
    }

    @Override
    @NonNull
    public QMUIRelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToParent false gives the root layout params from that
        // parent and leaves adding the view to whoever holds the binding.
        View root = inflater.inflate(R.layout.item_episode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEpisodeBinding bind(@NonNull View rootView) {
        int id;
        // Checks run episodeNumber, vipTag, vipTxtBg; if both of the last two are absent, only
        // vipTag is named in the exception.
        missingId: {
            TextView episodeNumber = ViewBindings.findChildViewById(rootView, R.id.episodeNumber);
            if (episodeNumber == null) { id = R.id.episodeNumber; break missingId; }

            ImageView vipTag = ViewBindings.findChildViewById(rootView, R.id.vipTag);
            if (vipTag == null) { id = R.id.vipTag; break missingId; }

            QMUILinearLayout vipTxtBg = ViewBindings.findChildViewById(rootView, R.id.vipTxtBg);
            if (vipTxtBg == null) { id = R.id.vipTxtBg; break missingId; }

            return new ItemEpisodeBinding((QMUIRelativeLayout) rootView, episodeNumber, vipTag,
                    vipTxtBg);
        }
        // Resolves the stored id to its full resource name for the exception message.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
