/*
 * Gives typed access to the single message text view in the item_message layout, either by
 * inflating that layout or by binding a view that is already inflated.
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

import gpt.edu.vellavio.cn.R;

/**
 * 消息条目 ViewBinding（item_message.xml）
 * 字段：
 * - tvMessageContent: 消息内容文本
 */
public final class ItemMessageBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /** 消息内容文本 */
    @NonNull
    public final TextView tvMessageContent;

    private ItemMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMessageContent) {
        this.rootView = rootView;
        this.tvMessageContent = tvMessageContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMessageBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_message, parent, false);
        // A true attachToParent needs a non-null parent; the inflater itself is called with false,
        // so the parent only supplies layout parameters.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemMessageBinding bind(@NonNull View rootView) {
        int id = R.id.tvMessageContent;
        TextView tv = ViewBindings.findChildViewById(rootView, id);
        // Fails fast with the resource name of the absent view rather than returning a binding
        // with a null field, keeping the NonNull contract on tvMessageContent.
        if (tv == null) {
            String missing = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missing);
        }
        // Casting happens only after the child is found, so a root of the wrong type surfaces as
        // ClassCastException rather than as the NullPointerException above.
        return new ItemMessageBinding((LinearLayout) rootView, tv);
    }
}
