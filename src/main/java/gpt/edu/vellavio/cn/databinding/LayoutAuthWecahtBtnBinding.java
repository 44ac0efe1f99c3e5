/*
 * Binds the layout_auth_wecaht_btn layout, a FrameLayout root holding one required ImageView found
 * by the resource id iv_wechat_login and exposed as ivWechatLogin, and throws from bind when that
 * view is absent.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

/**
 * 自定义微信登陆按钮
 * @see R.layout#layout_auth_wecaht_btn
 */
public final class LayoutAuthWecahtBtnBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * The sole child reference; the FrameLayout root is reachable only through getRoot, because
     * its field is private.
     */
    @NonNull
    public final ImageView ivWechatLogin;

    private LayoutAuthWecahtBtnBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView ivWechatLogin) {
        this.rootView = rootView;
        this.ivWechatLogin = ivWechatLogin;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAuthWecahtBtnBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, so the root stays detached and the null parent
        // is never used.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAuthWecahtBtnBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_auth_wecaht_btn, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAuthWecahtBtnBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        missingId: {
            id = R.id.iv_wechat_login;
            // findChildViewById returns null instead of throwing when no view under the root has
            // this id; the null check turns that into the named exception below.
            ImageView ivWechatLogin = ViewBindings.findChildViewById(rootView, id);
            if (ivWechatLogin == null) {
                break missingId;
            }

            return new LayoutAuthWecahtBtnBinding((FrameLayout) rootView, ivWechatLogin);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
