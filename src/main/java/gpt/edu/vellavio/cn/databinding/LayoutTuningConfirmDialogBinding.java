/*
 * Binds the views of the layout_tuning_confirm_dialog layout to typed final fields, so callers can
 * reach them without their own lookups. Either inflate overload builds the view tree and passes it
 * to bind. bind finds each child by ID and is the only caller of the private constructor, so an
 * instance exists only when every required child was found. The root LinearLayout is also exposed
 * as lytContent, which means getRoot() and lytContent return the same view. If the layout lacks
 * any looked-up ID, bind throws instead of returning a partly filled binding.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeEditText;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

public final class LayoutTuningConfirmDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ShapeTextView btnCancel;

    @NonNull
    public final ShapeTextView btnConfirm;

    @NonNull
    public final LinearLayout dialogBody;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final LinearLayout lytContent;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ShapeEditText tvWarningEdit;

    @NonNull
    public final TextView tvWarningEditRemark;

    @NonNull
    public final TextView tvWarningText;

    /**
     * This constructor is private, so bind is the only way to create an instance. It stores the
     * references without checking them and relies on bind having already rejected nulls.
     */
    private LayoutTuningConfirmDialogBinding(@NonNull LinearLayout rootView, @NonNull ShapeTextView btnCancel,
            @NonNull ShapeTextView btnConfirm, @NonNull LinearLayout dialogBody, @NonNull ImageView ivIcon,
            @NonNull LinearLayout lytContent, @NonNull TextView tvTitle, @NonNull ShapeEditText tvWarningEdit,
            @NonNull TextView tvWarningEditRemark, @NonNull TextView tvWarningText) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.dialogBody = dialogBody;
        this.ivIcon = ivIcon;
        this.lytContent = lytContent;
        this.tvTitle = tvTitle;
        this.tvWarningEdit = tvWarningEdit;
        this.tvWarningEditRemark = tvWarningEditRemark;
        this.tvWarningText = tvWarningText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutTuningConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no LayoutParams from a container and stays unattached
        // until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutTuningConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching the view. A non-null parent still shapes
        // the root's LayoutParams, and the attach, if requested, happens exactly once below.
        View root = inflater.inflate(R.layout.layout_tuning_confirm_dialog, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutTuningConfirmDialogBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out and is reported by its ID.
        int id;
        // id is assigned before each lookup, so after a break it still holds the ID that failed.
        // For example, if tvTitle is absent, id equals R.id.tvTitle when control leaves the block.
        missingId: {
            id = R.id.btnCancel;
            ShapeTextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnConfirm;
            ShapeTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.dialogBody;
            LinearLayout dialogBody = ViewBindings.findChildViewById(rootView, id);
            if (dialogBody == null) {
                break missingId;
            }

            id = R.id.ivIcon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            // lytContent is the root itself rather than a child, so it needs no lookup and can
            // never be the ID reported as missing. The cast throws ClassCastException if the root
            // is not a LinearLayout.
            LinearLayout lytContent = (LinearLayout) rootView;

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tvWarningEdit;
            ShapeEditText tvWarningEdit = ViewBindings.findChildViewById(rootView, id);
            if (tvWarningEdit == null) {
                break missingId;
            }

            id = R.id.tvWarningEditRemark;
            TextView tvWarningEditRemark = ViewBindings.findChildViewById(rootView, id);
            if (tvWarningEditRemark == null) {
                break missingId;
            }

            id = R.id.tvWarningText;
            TextView tvWarningText = ViewBindings.findChildViewById(rootView, id);
            if (tvWarningText == null) {
                break missingId;
            }

            // All eight lookups have succeeded by this point. The root is cast again here for the
            // private rootView field.
            return new LayoutTuningConfirmDialogBinding((LinearLayout) rootView, btnCancel, btnConfirm, dialogBody,
                    ivIcon, lytContent, tvTitle, tvWarningEdit, tvWarningEditRemark, tvWarningText);
        }
        // getResourceName returns the full package:type/entry name. A missing tvTitle therefore
        // yields a message ending in ":id/tvTitle" rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
