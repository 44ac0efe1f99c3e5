/*
 * Binds a description cell from item_new_vip_desc_cell: an icon inside a frame box plus five text
 * views. Callers inflate the layout, optionally attaching it to a parent, or pass an existing root
 * to bind. bind fetches the seven children one after another in a fixed order and constructs the
 * binding only when every one is present. The first null ends the chain and becomes a
 * NullPointerException naming that view's id. The root LinearLayout is kept only privately and
 * exposed through getRoot().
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeImageView;

import gpt.edu.vellavio.cn.R;

/**
 * 权益描述单元
 * 布局：item_new_vip_desc_cell.xml
 */
public final class ItemNewVipDescCellBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /** 图标 */
    @NonNull
    public final ShapeImageView ivIcon;

    /** 图标容器框 */
    @NonNull
    public final FrameLayout ivIconBox;

    /** 资源文案 */
    @NonNull
    public final TextView tvRes;

    /** 第二列文案 */
    @NonNull
    public final TextView tvRow2;

    /** 第三列文案 */
    @NonNull
    public final TextView tvRow3;

    /** 第四列文案 */
    @NonNull
    public final TextView tvRow4;

    /** 类型文案 */
    @NonNull
    public final TextView tvType;

    private ItemNewVipDescCellBinding(
            @NonNull LinearLayout rootView,
            @NonNull ShapeImageView ivIcon,
            @NonNull FrameLayout ivIconBox,
            @NonNull TextView tvRes,
            @NonNull TextView tvRow2,
            @NonNull TextView tvRow3,
            @NonNull TextView tvRow4,
            @NonNull TextView tvType) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.ivIconBox = ivIconBox;
        this.tvRes = tvRes;
        this.tvRow2 = tvRow2;
        this.tvRow3 = tvRow3;
        this.tvRow4 = tvRow4;
        this.tvType = tvType;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNewVipDescCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNewVipDescCellBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach false lets the root take layout parameters from that parent,
        // while the addView below decides attachment; parent must be non-null when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.item_new_vip_desc_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNewVipDescCellBinding bind(@NonNull View rootView) {
        // Lookup order is icon, icon box, tvRes, tvRow2, tvRow3, tvRow4, tvType. Since id is
        // reassigned before each step, only the first absent view is reported even if several are
        // absent; for example, with tvRow3 and tvType both absent, the message names tvRow3.
        int id = R.id.ivIcon;
        ShapeImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
        if (ivIcon != null) {
            id = R.id.ivIconBox;
            FrameLayout ivIconBox = ViewBindings.findChildViewById(rootView, id);
            if (ivIconBox != null) {
                id = R.id.tvRes;
                TextView tvRes = ViewBindings.findChildViewById(rootView, id);
                if (tvRes != null) {
                    id = R.id.tvRow2;
                    TextView tvRow2 = ViewBindings.findChildViewById(rootView, id);
                    if (tvRow2 != null) {
                        id = R.id.tvRow3;
                        TextView tvRow3 = ViewBindings.findChildViewById(rootView, id);
                        if (tvRow3 != null) {
                            id = R.id.tvRow4;
                            TextView tvRow4 = ViewBindings.findChildViewById(rootView, id);
                            if (tvRow4 != null) {
                                id = R.id.tvType;
                                TextView tvType = ViewBindings.findChildViewById(rootView, id);
                                if (tvType != null) {
                                    // All seven lookups succeeded; the root cast assumes a
                                    // LinearLayout root and throws ClassCastException otherwise.
                                    return new ItemNewVipDescCellBinding(
                                            (LinearLayout) rootView, ivIcon, ivIconBox, tvRes, tvRow2, tvRow3, tvRow4,
                                            tvType);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Shared failure exit for every nested check, which is why id, rather than a fixed name,
        // feeds the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
