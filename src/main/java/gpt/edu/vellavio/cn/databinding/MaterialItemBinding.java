/*
 * Binds the material_item layout, whose root is a QMUIFrameLayout, to six typed child fields. As
 * in the other bindings, inflate builds the tree and calls bind. bind runs one ID lookup per field
 * and reports the first failure by resource name. Only bind calls the constructor, so every field
 * of a returned instance refers to a found view.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUIFrameLayout;

import gpt.edu.vellavio.cn.R;

public final class MaterialItemBinding implements ViewBinding {
    @NonNull
    private final QMUIFrameLayout rootView;

    @NonNull
    public final CheckBox cbCheckCircle;

    @NonNull
    public final Chronometer dateTv;

    @NonNull
    public final ImageView ivCreationImage;

    @NonNull
    public final ImageView lytPlayOverlay;

    @NonNull
    public final LinearLayout statusBox;

    /**
     * vEditOverlay is typed as plain View, so any view class under this ID satisfies the lookup.
     * The other fields require their specific classes.
     */
    @NonNull
    public final View vEditOverlay;

    private MaterialItemBinding(@NonNull QMUIFrameLayout rootView, @NonNull CheckBox cbCheckCircle,
            @NonNull Chronometer dateTv, @NonNull ImageView ivCreationImage, @NonNull ImageView lytPlayOverlay,
            @NonNull LinearLayout statusBox, @NonNull View vEditOverlay) {
        this.rootView = rootView;
        this.cbCheckCircle = cbCheckCircle;
        this.dateTv = dateTv;
        this.ivCreationImage = ivCreationImage;
        this.lytPlayOverlay = lytPlayOverlay;
        this.statusBox = statusBox;
        this.vEditOverlay = vEditOverlay;
    }

    @Override
    @NonNull
    public QMUIFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MaterialItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent, so no LayoutParams are taken from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MaterialItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches the view itself. Adding it to parent happens only in the branch
        // below, and only when parent is non-null.
        View root = inflater.inflate(R.layout.material_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MaterialItemBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out and is reported by its ID.
        int id;
        // Lookups run in field order, so if both cbCheckCircle and vEditOverlay are absent, the
        // message names cbCheckCircle.
        missingId: {
            id = R.id.cbCheckCircle;
            CheckBox cbCheckCircle = ViewBindings.findChildViewById(rootView, id);
            if (cbCheckCircle == null) {
                break missingId;
            }

            id = R.id.dateTv;
            Chronometer dateTv = ViewBindings.findChildViewById(rootView, id);
            if (dateTv == null) {
                break missingId;
            }

            id = R.id.ivCreationImage;
            ImageView ivCreationImage = ViewBindings.findChildViewById(rootView, id);
            if (ivCreationImage == null) {
                break missingId;
            }

            id = R.id.lytPlayOverlay;
            ImageView lytPlayOverlay = ViewBindings.findChildViewById(rootView, id);
            if (lytPlayOverlay == null) {
                break missingId;
            }

            // The resource ID here is status_box while the field is statusBox. A missing view is
            // reported under the name status_box.
            id = R.id.status_box;
            LinearLayout statusBox = ViewBindings.findChildViewById(rootView, id);
            if (statusBox == null) {
                break missingId;
            }

            id = R.id.vEditOverlay;
            View vEditOverlay = ViewBindings.findChildViewById(rootView, id);
            if (vEditOverlay == null) {
                break missingId;
            }

            // The cast to QMUIFrameLayout happens only after all six children are found. It throws
            // ClassCastException if the root is of another class.
            return new MaterialItemBinding((QMUIFrameLayout) rootView, cbCheckCircle, dateTv, ivCreationImage,
                    lytPlayOverlay, statusBox, vEditOverlay);
        }
        // Converts the failed ID held in id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
