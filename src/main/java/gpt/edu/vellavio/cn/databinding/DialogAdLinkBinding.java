/*
 * Wraps an inflated ad link dialog tree so callers reach its views through typed final fields
 * instead of repeated lookups: two text inputs, a close image, a hint text, a submit button, and
 * three option groups (map, cart Douyin, cart Shipinhao), each with a frame, a check image, a
 * label and a plain View. Either inflate overload builds the tree from R.layout.dialog_ad_link and
 * hands it to bind, while bind alone wraps a tree inflated elsewhere. bind looks up each child id
 * in a fixed order, stops at the first one absent and throws with that id's resource name, so a
 * returned binding holds every view. The root must be a LinearLayout, and it serves as both
 * getRoot() and lytContent.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
 * Binding for {@code dialog_ad_link.xml}. Provides typed access to the views
 * of the ad link dialog.
 */
public final class DialogAdLinkBinding implements ViewBinding {

    /**
     * Returned by getRoot(); set only by the private constructor, which bind calls once every
     * lookup has succeeded.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ShapeLinearLayout btnAdLinkSubmit;

    @NonNull
    public final EditText etAdLinkDouyin;

    @NonNull
    public final EditText etAdLinkShipinhao;

    @NonNull
    public final ImageView ivAdLinkClose;

    @NonNull
    public final ImageView ivAdRadioCartDouyinCheck;

    @NonNull
    public final ImageView ivAdRadioCartShipinhaoCheck;

    @NonNull
    public final ImageView ivAdRadioMapCheck;

    @NonNull
    public final ShapeLinearLayout lytAdOptionCartDouyin;

    @NonNull
    public final ShapeLinearLayout lytAdOptionCartShipinhao;

    @NonNull
    public final ShapeLinearLayout lytAdOptionMap;

    @NonNull
    public final FrameLayout lytAdRadioCartDouyin;

    @NonNull
    public final FrameLayout lytAdRadioCartShipinhao;

    @NonNull
    public final FrameLayout lytAdRadioMap;

    /**
     * Not looked up by id: bind fills it with the root itself cast to LinearLayout, so it is the
     * same instance that getRoot() returns.
     */
    @NonNull
    public final LinearLayout lytContent;

    @NonNull
    public final TextView tvAdLinkHint;

    @NonNull
    public final TextView tvAdOptionCartDouyin;

    @NonNull
    public final TextView tvAdOptionCartShipinhao;

    @NonNull
    public final TextView tvAdOptionMap;

    @NonNull
    public final View vAdRadioCartDouyin;

    @NonNull
    public final View vAdRadioCartShipinhao;

    @NonNull
    public final View vAdRadioMap;

    /**
     * Private, so instances come only from bind, which has already checked that each argument is
     * non-null; the constructor only stores them and does no lookups of its own.
     */
    private DialogAdLinkBinding(
        @NonNull LinearLayout rootView,
        @NonNull ShapeLinearLayout btnAdLinkSubmit,
        @NonNull EditText etAdLinkDouyin,
        @NonNull EditText etAdLinkShipinhao,
        @NonNull ImageView ivAdLinkClose,
        @NonNull ImageView ivAdRadioCartDouyinCheck,
        @NonNull ImageView ivAdRadioCartShipinhaoCheck,
        @NonNull ImageView ivAdRadioMapCheck,
        @NonNull ShapeLinearLayout lytAdOptionCartDouyin,
        @NonNull ShapeLinearLayout lytAdOptionCartShipinhao,
        @NonNull ShapeLinearLayout lytAdOptionMap,
        @NonNull FrameLayout lytAdRadioCartDouyin,
        @NonNull FrameLayout lytAdRadioCartShipinhao,
        @NonNull FrameLayout lytAdRadioMap,
        @NonNull LinearLayout lytContent,
        @NonNull TextView tvAdLinkHint,
        @NonNull TextView tvAdOptionCartDouyin,
        @NonNull TextView tvAdOptionCartShipinhao,
        @NonNull TextView tvAdOptionMap,
        @NonNull View vAdRadioCartDouyin,
        @NonNull View vAdRadioCartShipinhao,
        @NonNull View vAdRadioMap
    ) {
        this.rootView = rootView;
        this.btnAdLinkSubmit = btnAdLinkSubmit;
        this.etAdLinkDouyin = etAdLinkDouyin;
        this.etAdLinkShipinhao = etAdLinkShipinhao;
        this.ivAdLinkClose = ivAdLinkClose;
        this.ivAdRadioCartDouyinCheck = ivAdRadioCartDouyinCheck;
        this.ivAdRadioCartShipinhaoCheck = ivAdRadioCartShipinhaoCheck;
        this.ivAdRadioMapCheck = ivAdRadioMapCheck;
        this.lytAdOptionCartDouyin = lytAdOptionCartDouyin;
        this.lytAdOptionCartShipinhao = lytAdOptionCartShipinhao;
        this.lytAdOptionMap = lytAdOptionMap;
        this.lytAdRadioCartDouyin = lytAdRadioCartDouyin;
        this.lytAdRadioCartShipinhao = lytAdRadioCartShipinhao;
        this.lytAdRadioMap = lytAdRadioMap;
        this.lytContent = lytContent;
        this.tvAdLinkHint = tvAdLinkHint;
        this.tvAdOptionCartDouyin = tvAdOptionCartDouyin;
        this.tvAdOptionCartShipinhao = tvAdOptionCartShipinhao;
        this.tvAdOptionMap = tvAdOptionMap;
        this.vAdRadioCartDouyin = vAdRadioCartDouyin;
        this.vAdRadioCartShipinhao = vAdRadioCartShipinhao;
        this.vAdRadioMap = vAdRadioMap;
    }

    /**
     * Returns the top-level view, typed as LinearLayout rather than View so callers need no cast
     * when handing it to a dialog or adjusting it.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for the three-argument inflate with no parent and no attaching, so the root
     * receives no layout params derived from a parent.
     */
    @NonNull
    public static DialogAdLinkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and binds it; a caller passing true for attachToParent must also pass a
     * non-null parent, because addView is called on it.
     */
    @NonNull
    public static DialogAdLinkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so the inflater returns the layout's own root rather
        // than parent; a non-null parent still supplies the root's layout params.
        View root = inflater.inflate(R.layout.dialog_ad_link, parent, false);
        // Attaching is done by hand after inflation so that root, not parent, is what bind
        // receives.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps an already inflated tree whose root is the layout's LinearLayout, finding each named
     * child somewhere beneath that root.
     */
    @NonNull
    public static DialogAdLinkBinding bind(@NonNull View rootView) {
        // Holds the id currently being searched; after a break it still names the first view that
        // was not found, and the exception below reports it.
        int id;
        // Every failed lookup breaks out of this labeled block, skipping the constructor and
        // falling through to the throw, so the method returns only when all lookups succeed.
        // Example: if etAdLinkDouyin is absent, btnAdLinkSubmit is found, then the block breaks
        // with id equal to R.id.etAdLinkDouyin and the later views are never searched.
        missingId: {
            // Lookups run in field declaration order, so when several views are missing only the
            // first in this order appears in the message.
            id = R.id.btnAdLinkSubmit;
            ShapeLinearLayout btnAdLinkSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnAdLinkSubmit == null) {
                break missingId;
            }

            id = R.id.etAdLinkDouyin;
            EditText etAdLinkDouyin = ViewBindings.findChildViewById(rootView, id);
            if (etAdLinkDouyin == null) {
                break missingId;
            }

            id = R.id.etAdLinkShipinhao;
            EditText etAdLinkShipinhao = ViewBindings.findChildViewById(rootView, id);
            if (etAdLinkShipinhao == null) {
                break missingId;
            }

            id = R.id.ivAdLinkClose;
            ImageView ivAdLinkClose = ViewBindings.findChildViewById(rootView, id);
            if (ivAdLinkClose == null) {
                break missingId;
            }

            id = R.id.ivAdRadioCartDouyinCheck;
            ImageView ivAdRadioCartDouyinCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivAdRadioCartDouyinCheck == null) {
                break missingId;
            }

            id = R.id.ivAdRadioCartShipinhaoCheck;
            ImageView ivAdRadioCartShipinhaoCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivAdRadioCartShipinhaoCheck == null) {
                break missingId;
            }

            id = R.id.ivAdRadioMapCheck;
            ImageView ivAdRadioMapCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivAdRadioMapCheck == null) {
                break missingId;
            }

            id = R.id.lytAdOptionCartDouyin;
            ShapeLinearLayout lytAdOptionCartDouyin = ViewBindings.findChildViewById(rootView, id);
            if (lytAdOptionCartDouyin == null) {
                break missingId;
            }

            id = R.id.lytAdOptionCartShipinhao;
            ShapeLinearLayout lytAdOptionCartShipinhao = ViewBindings.findChildViewById(rootView, id);
            if (lytAdOptionCartShipinhao == null) {
                break missingId;
            }

            id = R.id.lytAdOptionMap;
            ShapeLinearLayout lytAdOptionMap = ViewBindings.findChildViewById(rootView, id);
            if (lytAdOptionMap == null) {
                break missingId;
            }

            id = R.id.lytAdRadioCartDouyin;
            FrameLayout lytAdRadioCartDouyin = ViewBindings.findChildViewById(rootView, id);
            if (lytAdRadioCartDouyin == null) {
                break missingId;
            }

            id = R.id.lytAdRadioCartShipinhao;
            FrameLayout lytAdRadioCartShipinhao = ViewBindings.findChildViewById(rootView, id);
            if (lytAdRadioCartShipinhao == null) {
                break missingId;
            }

            id = R.id.lytAdRadioMap;
            FrameLayout lytAdRadioMap = ViewBindings.findChildViewById(rootView, id);
            if (lytAdRadioMap == null) {
                break missingId;
            }

            // lytContent gets no lookup because it is the root itself; a root of any other type
            // fails here with a ClassCastException instead of the missing-view exception.
            LinearLayout lytContent = (LinearLayout) rootView;

            id = R.id.tvAdLinkHint;
            TextView tvAdLinkHint = ViewBindings.findChildViewById(rootView, id);
            if (tvAdLinkHint == null) {
                break missingId;
            }

            id = R.id.tvAdOptionCartDouyin;
            TextView tvAdOptionCartDouyin = ViewBindings.findChildViewById(rootView, id);
            if (tvAdOptionCartDouyin == null) {
                break missingId;
            }

            id = R.id.tvAdOptionCartShipinhao;
            TextView tvAdOptionCartShipinhao = ViewBindings.findChildViewById(rootView, id);
            if (tvAdOptionCartShipinhao == null) {
                break missingId;
            }

            id = R.id.tvAdOptionMap;
            TextView tvAdOptionMap = ViewBindings.findChildViewById(rootView, id);
            if (tvAdOptionMap == null) {
                break missingId;
            }

            id = R.id.vAdRadioCartDouyin;
            View vAdRadioCartDouyin = ViewBindings.findChildViewById(rootView, id);
            if (vAdRadioCartDouyin == null) {
                break missingId;
            }

            id = R.id.vAdRadioCartShipinhao;
            View vAdRadioCartShipinhao = ViewBindings.findChildViewById(rootView, id);
            if (vAdRadioCartShipinhao == null) {
                break missingId;
            }

            id = R.id.vAdRadioMap;
            View vAdRadioMap = ViewBindings.findChildViewById(rootView, id);
            if (vAdRadioMap == null) {
                break missingId;
            }

            // The twenty id lookups all returned views and lytContent is the root, so every
            // constructor argument is non-null as its annotation states.
            return new DialogAdLinkBinding(
                (LinearLayout) rootView,
                btnAdLinkSubmit,
                etAdLinkDouyin,
                etAdLinkShipinhao,
                ivAdLinkClose,
                ivAdRadioCartDouyinCheck,
                ivAdRadioCartShipinhaoCheck,
                ivAdRadioMapCheck,
                lytAdOptionCartDouyin,
                lytAdOptionCartShipinhao,
                lytAdOptionMap,
                lytAdRadioCartDouyin,
                lytAdRadioCartShipinhao,
                lytAdRadioMap,
                lytContent,
                tvAdLinkHint,
                tvAdOptionCartDouyin,
                tvAdOptionCartShipinhao,
                tvAdOptionMap,
                vAdRadioCartDouyin,
                vAdRadioCartShipinhao,
                vAdRadioMap);
        }
        // Reached only through a break; getResourceName turns the numeric id into its resource
        // name so the message says which view the tree lacks.
        throw new NullPointerException("Missing required view with ID: "
            + rootView.getResources().getResourceName(id));
    }
}
