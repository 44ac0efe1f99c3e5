/*
 * Binds the layout_auth_switch_btn layout, a FrameLayout root around one required TextView found
 * by the resource id tv_custom_switch and exposed as tvCustomSwitch.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

/**
 * 自定义切换按钮
 * @see R.layout#layout_auth_switch_btn
 */
public final class LayoutAuthSwitchBtnBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * The only bound child; getRoot gives the surrounding FrameLayout, and that root is the view
     * to add to a container.
     */
    @NonNull
    public final TextView tvCustomSwitch;

    private LayoutAuthSwitchBtnBinding(@NonNull FrameLayout rootView,
            @NonNull TextView tvCustomSwitch) {
        this.rootView = rootView;
        this.tvCustomSwitch = tvCustomSwitch;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAuthSwitchBtnBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAuthSwitchBtnBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // If attachToParent is true with a null parent, the addView call below fails, so pass a
        // parent whenever attaching.
        View root = inflater.inflate(R.layout.layout_auth_switch_btn, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAuthSwitchBtnBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        missingId: {
            // There is only one lookup, so the id named on failure is always tv_custom_switch.
            id = R.id.tv_custom_switch;
            TextView tvCustomSwitch = ViewBindings.findChildViewById(rootView, id);
            if (tvCustomSwitch == null) {
                break missingId;
            }

            // A root that is not a FrameLayout throws ClassCastException here, after the child has
            // been found.
            return new LayoutAuthSwitchBtnBinding((FrameLayout) rootView, tvCustomSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
