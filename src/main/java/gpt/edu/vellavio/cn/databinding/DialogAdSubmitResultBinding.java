/*
 * Wraps the ad submit result dialog's inflated tree: three state panels (passed, rejected,
 * reviewing), a container for reject reasons, four buttons and two score texts, all as typed final
 * fields. The inflate overloads build the tree from R.layout.dialog_ad_submit_result and pass it
 * to bind. bind searches the ten id-bearing children in declaration order and throws on the first
 * absent one, so no field of a returned binding is null. The binding changes no view state itself;
 * choosing which panel shows is up to its callers.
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

import gpt.edu.vellavio.cn.R;

/**
 * Binding for {@code dialog_ad_submit_result.xml}. Exposes the three result
 * panels (passed / rejected / reviewing), the reject-reason list, the
 * dialog's buttons and the score texts.
 */
public final class DialogAdSubmitResultBinding implements ViewBinding {

    /**
     * Same object as lytContent; both hold the root LinearLayout that was passed to bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ShapeLinearLayout btnAuditNo;

    @NonNull
    public final ShapeLinearLayout btnAuditYes;

    @NonNull
    public final ShapeLinearLayout btnRejectedGotIt;

    @NonNull
    public final ShapeLinearLayout btnReviewingGotIt;

    @NonNull
    public final LinearLayout llAuditRejectReasons;

    @NonNull
    public final LinearLayout lytAuditPassed;

    @NonNull
    public final LinearLayout lytAuditRejected;

    @NonNull
    public final LinearLayout lytAuditReviewing;

    @NonNull
    public final LinearLayout lytContent;

    @NonNull
    public final TextView tvAuditScore;

    @NonNull
    public final TextView tvAuditScoreHint;

    /**
     * Called only from bind after every lookup has succeeded; it assigns fields and does nothing
     * else.
     */
    private DialogAdSubmitResultBinding(
        @NonNull LinearLayout rootView,
        @NonNull ShapeLinearLayout btnAuditNo,
        @NonNull ShapeLinearLayout btnAuditYes,
        @NonNull ShapeLinearLayout btnRejectedGotIt,
        @NonNull ShapeLinearLayout btnReviewingGotIt,
        @NonNull LinearLayout llAuditRejectReasons,
        @NonNull LinearLayout lytAuditPassed,
        @NonNull LinearLayout lytAuditRejected,
        @NonNull LinearLayout lytAuditReviewing,
        @NonNull LinearLayout lytContent,
        @NonNull TextView tvAuditScore,
        @NonNull TextView tvAuditScoreHint
    ) {
        this.rootView = rootView;
        this.btnAuditNo = btnAuditNo;
        this.btnAuditYes = btnAuditYes;
        this.btnRejectedGotIt = btnRejectedGotIt;
        this.btnReviewingGotIt = btnReviewingGotIt;
        this.llAuditRejectReasons = llAuditRejectReasons;
        this.lytAuditPassed = lytAuditPassed;
        this.lytAuditRejected = lytAuditRejected;
        this.lytAuditReviewing = lytAuditReviewing;
        this.lytContent = lytContent;
        this.tvAuditScore = tvAuditScore;
        this.tvAuditScoreHint = tvAuditScoreHint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): without a parent the root gets no parent-derived
     * layout params and stays detached.
     */
    @NonNull
    public static DialogAdSubmitResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAdSubmitResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The false attachToRoot makes inflate return the layout's root; attaching, if asked for,
        // is done separately just below.
        View root = inflater.inflate(R.layout.dialog_ad_submit_result, parent, false);
        // A true flag requires a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAdSubmitResultBinding bind(@NonNull View rootView) {
        // Keeps the id under lookup; when a break occurs it identifies the missing view for the
        // message.
        int id;
        // Example: if lytAuditRejected is absent, the first six lookups succeed, the seventh
        // breaks with id set to R.id.lytAuditRejected, and the remaining lookups never run.
        missingId: {
            id = R.id.btnAuditNo;
            ShapeLinearLayout btnAuditNo = ViewBindings.findChildViewById(rootView, id);
            if (btnAuditNo == null) {
                break missingId;
            }

            id = R.id.btnAuditYes;
            ShapeLinearLayout btnAuditYes = ViewBindings.findChildViewById(rootView, id);
            if (btnAuditYes == null) {
                break missingId;
            }

            id = R.id.btnRejectedGotIt;
            ShapeLinearLayout btnRejectedGotIt = ViewBindings.findChildViewById(rootView, id);
            if (btnRejectedGotIt == null) {
                break missingId;
            }

            id = R.id.btnReviewingGotIt;
            ShapeLinearLayout btnReviewingGotIt = ViewBindings.findChildViewById(rootView, id);
            if (btnReviewingGotIt == null) {
                break missingId;
            }

            id = R.id.llAuditRejectReasons;
            LinearLayout llAuditRejectReasons = ViewBindings.findChildViewById(rootView, id);
            if (llAuditRejectReasons == null) {
                break missingId;
            }

            id = R.id.lytAuditPassed;
            LinearLayout lytAuditPassed = ViewBindings.findChildViewById(rootView, id);
            if (lytAuditPassed == null) {
                break missingId;
            }

            id = R.id.lytAuditRejected;
            LinearLayout lytAuditRejected = ViewBindings.findChildViewById(rootView, id);
            if (lytAuditRejected == null) {
                break missingId;
            }

            id = R.id.lytAuditReviewing;
            LinearLayout lytAuditReviewing = ViewBindings.findChildViewById(rootView, id);
            if (lytAuditReviewing == null) {
                break missingId;
            }

            // A cast of the root rather than a lookup; a root that is not a LinearLayout throws
            // ClassCastException here, before tvAuditScore is searched.
            LinearLayout lytContent = (LinearLayout) rootView;

            id = R.id.tvAuditScore;
            TextView tvAuditScore = ViewBindings.findChildViewById(rootView, id);
            if (tvAuditScore == null) {
                break missingId;
            }

            id = R.id.tvAuditScoreHint;
            TextView tvAuditScoreHint = ViewBindings.findChildViewById(rootView, id);
            if (tvAuditScoreHint == null) {
                break missingId;
            }

            // Reached only when all ten lookups returned views; the first argument and lytContent
            // are the same root.
            return new DialogAdSubmitResultBinding(
                (LinearLayout) rootView,
                btnAuditNo,
                btnAuditYes,
                btnRejectedGotIt,
                btnReviewingGotIt,
                llAuditRejectReasons,
                lytAuditPassed,
                lytAuditRejected,
                lytAuditReviewing,
                lytContent,
                tvAuditScore,
                tvAuditScoreHint);
        }
        // Runs after any break; getResourceName resolves id to its name so the message names the
        // view the tree lacks.
        throw new NullPointerException("Missing required view with ID: "
            + rootView.getResources().getResourceName(id));
    }
}
