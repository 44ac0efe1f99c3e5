/*
 * Binds the item_mention_media layout to typed fields: a rounded thumbnail, a source row and a
 * title. The two inflate methods load the layout, optionally add it to a parent, and pass the root
 * to bind. bind checks each required child in turn and builds the binding only when all three are
 * found. Unlike in the media source item, sourceRow here is looked up as its own child view, so it
 * is a separate LinearLayout from getRoot().
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import gpt.edu.vellavio.cn.R;

/**
 * 媒体条目
 * 布局：item_mention_media.xml
 */
public final class ItemMentionMediaBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /** 缩略图 */
    @NonNull
    public final QMUIRadiusImageView ivThumb;

    /** 源行 */
    @NonNull
    public final LinearLayout sourceRow;

    /** 标题 */
    @NonNull
    public final TextView tvTitle;

    private ItemMentionMediaBinding(
            @NonNull LinearLayout rootView,
            @NonNull QMUIRadiusImageView ivThumb,
            @NonNull LinearLayout sourceRow,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivThumb = ivThumb;
        this.sourceRow = sourceRow;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMentionMediaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMentionMediaBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_mention_media, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMentionMediaBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup, so when a lookup fails it still holds the id that
        // failed; for example, with ivThumb and sourceRow present but tvTitle absent, the
        // exception names tvTitle.
        int id = R.id.ivThumb;
        QMUIRadiusImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
        if (ivThumb != null) {
            id = R.id.sourceRow;
            LinearLayout sourceRow = ViewBindings.findChildViewById(rootView, id);
            if (sourceRow != null) {
                id = R.id.tvTitle;
                TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                if (tvTitle != null) {
                    // The cast assumes the root of this layout is a LinearLayout; another root
                    // type would throw ClassCastException here.
                    return new ItemMentionMediaBinding((LinearLayout) rootView, ivThumb, sourceRow, tvTitle);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
