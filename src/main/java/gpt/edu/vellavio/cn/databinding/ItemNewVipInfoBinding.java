/*
 * Binds an info card from item_new_vip_info: a blur view, a container for info rows and a title
 * inside a ShapeLinearLayout root. inflate loads the layout, adds it to the parent when asked, and
 * delegates to bind, which looks up the blur view, the rows container and the title in that order.
 * Any absent child aborts with a NullPointerException carrying its resource name, so a returned
 * binding always has all three fields set.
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

import com.hjq.shape.layout.ShapeLinearLayout;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;

/**
 * 信息卡片
 * 布局：item_new_vip_info.xml
 *
 * 结构：
 *  - BlurView: blurGroups
 *  - LinearLayout: lytInfoRows
 *  - TextView: tvInfoTitle
 */
public final class ItemNewVipInfoBinding implements ViewBinding {

    /** 根容器（整卡） */
    @NonNull
    private final ShapeLinearLayout rootView;

    /** 模糊背景 */
    @NonNull
    public final BlurView blurGroups;

    /** 行容器 */
    @NonNull
    public final LinearLayout lytInfoRows;

    /** 卡片标题 */
    @NonNull
    public final TextView tvInfoTitle;

    private ItemNewVipInfoBinding(
            @NonNull ShapeLinearLayout rootView,
            @NonNull BlurView blurGroups,
            @NonNull LinearLayout lytInfoRows,
            @NonNull TextView tvInfoTitle) {
        this.rootView = rootView;
        this.blurGroups = blurGroups;
        this.lytInfoRows = lytInfoRows;
        this.tvInfoTitle = tvInfoTitle;
    }

    @Override
    @NonNull
    public ShapeLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNewVipInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNewVipInfoBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_new_vip_info, parent, false);
        // A true attachToParent with a null parent is not allowed; the parent must be supplied
        // whenever attachment is requested.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ItemNewVipInfoBinding bind(@NonNull View rootView) {
        // The blur view is checked first, so when several children are absent the error names
        // blurGroups.
        int id = R.id.blurGroups;
        BlurView blurGroups = ViewBindings.findChildViewById(rootView, id);
        if (blurGroups != null) {
            id = R.id.lytInfoRows;
            LinearLayout lytInfoRows = ViewBindings.findChildViewById(rootView, id);
            if (lytInfoRows != null) {
                id = R.id.tvInfoTitle;
                TextView tvInfoTitle = ViewBindings.findChildViewById(rootView, id);
                if (tvInfoTitle != null) {
                    // The root is cast to ShapeLinearLayout, matching the declared type of
                    // getRoot(); a different root class throws ClassCastException.
                    return new ItemNewVipInfoBinding((ShapeLinearLayout) rootView,
                            blurGroups, lytInfoRows, tvInfoTitle);
                }
            }
        }
        String missing = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missing);
    }
}
