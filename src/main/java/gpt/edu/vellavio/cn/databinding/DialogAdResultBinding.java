/*
 * Wraps the ad result dialog's inflated tree and exposes its OK button, icon, message and
 * sub-message texts, and an issue container as typed fields. inflate builds the tree from
 * R.layout.dialog_ad_result and passes it to bind, which finds the five children in order and
 * throws naming the first one missing, so a returned binding has all of them. The root must be a
 * FrameLayout.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

/**
 * Binding for {@code dialog_ad_result.xml}. Provides typed access to the
 * result dialog's icon, message texts, issue container and OK button.
 */
public final class DialogAdResultBinding implements ViewBinding {

    /**
     * Unlike the other two dialog bindings, the root here is a FrameLayout and is not also exposed
     * as a content field, so getRoot() is the only way to reach it.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ShapeLinearLayout btnAdResultOk;

    @NonNull
    public final ImageView ivAdResultIcon;

    @NonNull
    public final LinearLayout lytAdResultIssues;

    @NonNull
    public final TextView tvAdResultMsg;

    @NonNull
    public final TextView tvAdResultSub;

    private DialogAdResultBinding(
        @NonNull FrameLayout rootView,
        @NonNull ShapeLinearLayout btnAdResultOk,
        @NonNull ImageView ivAdResultIcon,
        @NonNull LinearLayout lytAdResultIssues,
        @NonNull TextView tvAdResultMsg,
        @NonNull TextView tvAdResultSub
    ) {
        this.rootView = rootView;
        this.btnAdResultOk = btnAdResultOk;
        this.ivAdResultIcon = ivAdResultIcon;
        this.lytAdResultIssues = lytAdResultIssues;
        this.tvAdResultMsg = tvAdResultMsg;
        this.tvAdResultSub = tvAdResultSub;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAdResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAdResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the returned view is the layout root; parent only
        // contributes layout params, and callers passing true must also pass a parent for the
        // addView below.
        View root = inflater.inflate(R.layout.dialog_ad_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAdResultBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup assigns id before searching, so a break leaves id naming the missing view,
        // and no lookup after the first failure runs.
        missingId: {
            id = R.id.btnAdResultOk;
            ShapeLinearLayout btnAdResultOk = ViewBindings.findChildViewById(rootView, id);
            if (btnAdResultOk == null) {
                break missingId;
            }

            id = R.id.ivAdResultIcon;
            ImageView ivAdResultIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivAdResultIcon == null) {
                break missingId;
            }

            id = R.id.lytAdResultIssues;
            LinearLayout lytAdResultIssues = ViewBindings.findChildViewById(rootView, id);
            if (lytAdResultIssues == null) {
                break missingId;
            }

            id = R.id.tvAdResultMsg;
            TextView tvAdResultMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvAdResultMsg == null) {
                break missingId;
            }

            id = R.id.tvAdResultSub;
            TextView tvAdResultSub = ViewBindings.findChildViewById(rootView, id);
            if (tvAdResultSub == null) {
                break missingId;
            }

            // The cast of the root happens only here, after all five lookups, so a root that is
            // not a FrameLayout but has every child present throws ClassCastException instead of
            // returning.
            return new DialogAdResultBinding(
                (FrameLayout) rootView,
                btnAdResultOk,
                ivAdResultIcon,
                lytAdResultIssues,
                tvAdResultMsg,
                tvAdResultSub);
        }
        // Reached only by a break; the message carries the resource name of the id that was
        // assigned last.
        throw new NullPointerException("Missing required view with ID: "
            + rootView.getResources().getResourceName(id));
    }
}
