/*
 * Binds the media_lyt_item layout to typed fields for its root LinearLayout and four children.
 * inflate creates the tree and calls bind, which looks up each child by ID. mediaLytBox is the
 * root itself, so getRoot() and mediaLytBox return one object. A missing child makes bind throw,
 * naming the first ID not found.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUILinearLayout;

import gpt.edu.vellavio.cn.R;

public final class MediaLytItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final QMUILinearLayout albomLyt;

    @NonNull
    public final QMUILinearLayout callLyt;

    @NonNull
    public final QMUILinearLayout camiraLyt;

    @NonNull
    public final LinearLayout mediaLytBox;

    @NonNull
    public final RecyclerView rvRecentPhotos;

    /**
     * The constructor is reached only from bind, after every lookup has returned non-null.
     */
    private MediaLytItemBinding(@NonNull LinearLayout rootView, @NonNull QMUILinearLayout albomLyt,
            @NonNull QMUILinearLayout callLyt, @NonNull QMUILinearLayout camiraLyt,
            @NonNull LinearLayout mediaLytBox, @NonNull RecyclerView rvRecentPhotos) {
        this.rootView = rootView;
        this.albomLyt = albomLyt;
        this.callLyt = callLyt;
        this.camiraLyt = camiraLyt;
        this.mediaLytBox = mediaLytBox;
        this.rvRecentPhotos = rvRecentPhotos;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MediaLytItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, leaving placement to the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MediaLytItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false keeps the inflater from attaching the view. The optional attach below is then the
        // only addView call.
        View root = inflater.inflate(R.layout.media_lyt_item, parent, false);
        // Passing true with a null parent would fail at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MediaLytItemBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out and is reported by its ID.
        int id;
        // The three QMUILinearLayout lookups come first and rvRecentPhotos last. The first one
        // missing in that order is the one reported.
        missingId: {
            id = R.id.albomLyt;
            QMUILinearLayout albomLyt = ViewBindings.findChildViewById(rootView, id);
            if (albomLyt == null) {
                break missingId;
            }

            id = R.id.callLyt;
            QMUILinearLayout callLyt = ViewBindings.findChildViewById(rootView, id);
            if (callLyt == null) {
                break missingId;
            }

            id = R.id.camiraLyt;
            QMUILinearLayout camiraLyt = ViewBindings.findChildViewById(rootView, id);
            if (camiraLyt == null) {
                break missingId;
            }

            // mediaLytBox needs no lookup because it is the root, so it can never be the missing
            // ID. This cast fails with ClassCastException if the root is not a LinearLayout.
            LinearLayout mediaLytBox = (LinearLayout) rootView;

            id = R.id.rvRecentPhotos;
            RecyclerView rvRecentPhotos = ViewBindings.findChildViewById(rootView, id);
            if (rvRecentPhotos == null) {
                break missingId;
            }

            // The root is cast once more here for rootView, and it is the same reference already
            // held in mediaLytBox.
            return new MediaLytItemBinding((LinearLayout) rootView, albomLyt, callLyt, camiraLyt, mediaLytBox,
                    rvRecentPhotos);
        }
        // id still holds the ID whose lookup returned null. getResourceName expands it to its full
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
