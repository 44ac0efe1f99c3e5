/*
 * Binds the group description block of item_new_vip_group_desc: a menu strip, a rectangle image, a
 * RecyclerView of description cells and a token text. inflate loads the layout and passes the root
 * to bind, which looks up the four children in that order and returns a binding only when all
 * exist. The field tokenTv maps to the resource id token_tv, so the Java name differs from the id
 * that bind searches for and that appears in any error message.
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
import com.hjq.shape.layout.ShapeRecyclerView;
import com.hjq.shape.view.ShapeImageView;

import gpt.edu.vellavio.cn.R;

/**
 * 组描述
 * 布局：item_new_vip_group_desc.xml
 */
public final class ItemNewVipGroupDescBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * 菜单条
     */
    @NonNull
    public final ShapeLinearLayout menuLnl;

    /**
     * 矩形图标
     */
    @NonNull
    public final ShapeImageView rectangle;

    /**
     * 描述单元列表
     */
    @NonNull
    public final ShapeRecyclerView rvDescCells;

    /**
     * token 文本（ID 为 token_tv）
     */
    @NonNull
    public final TextView tokenTv;

    private ItemNewVipGroupDescBinding(
            @NonNull LinearLayout rootView,
            @NonNull ShapeLinearLayout menuLnl,
            @NonNull ShapeImageView rectangle,
            @NonNull ShapeRecyclerView rvDescCells,
            @NonNull TextView tokenTv) {
        this.rootView = rootView;
        this.menuLnl = menuLnl;
        this.rectangle = rectangle;
        this.rvDescCells = rvDescCells;
        this.tokenTv = tokenTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNewVipGroupDescBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNewVipGroupDescBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent, when given, only supplies layout parameters here; actual attachment waits for
        // the attachToParent check.
        View root = inflater.inflate(R.layout.item_new_vip_group_desc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNewVipGroupDescBinding bind(@NonNull View rootView) {
        int id = R.id.menuLnl;
        ShapeLinearLayout menuLnl = ViewBindings.findChildViewById(rootView, id);
        if (menuLnl != null) {
            id = R.id.rectangle;
            ShapeImageView rectangle = ViewBindings.findChildViewById(rootView, id);
            if (rectangle != null) {
                id = R.id.rvDescCells;
                ShapeRecyclerView rvDescCells = ViewBindings.findChildViewById(rootView, id);
                if (rvDescCells != null) {
                    // The snake_case id token_tv is used for this lookup; renaming the id in the
                    // layout means changing this line, not the field name.
                    id = R.id.token_tv;
                    TextView tokenTv = ViewBindings.findChildViewById(rootView, id);
                    if (tokenTv != null) {
                        // Reached only after all four children were found; the root is cast to
                        // LinearLayout here.
                        return new ItemNewVipGroupDescBinding(
                                (LinearLayout) rootView, menuLnl, rectangle, rvDescCells, tokenTv);
                    }
                }
            }
        }
        // id holds the last id tried; for example, with the menu and rectangle found but
        // rvDescCells absent, the message names rvDescCells and token_tv is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
