/*
 * Gives the task submission screen typed, non-null access to the views in its layout. These
 * include a cover image, two requirement and reference lists, a card holding the task details,
 * step labels and the text fields for name, pay, platform, duration and expiry. inflate creates
 * R.layout.activity_task_submit and passes its root to bind. bind finds each of the twenty-three
 * required children in turn and builds the binding through the private constructor. A missing
 * child or a view of the wrong type makes bind throw, so callers either get a fully populated
 * binding or none.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityTaskSubmitBinding implements ViewBinding {
    /**
     * Held privately and returned by getRoot; its FrameLayout type is enforced by a cast in bind,
     * so a different root element in the layout makes bind fail with ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppBarView appBar;

    @NonNull
    public final ShapeLinearLayout btnSubmit;

    @NonNull
    public final ShapeLinearLayout btnSubmitPrev;

    @NonNull
    public final ImageView ivSubmitCover;

    @NonNull
    public final ImageView ivSubmitPrevChevron;

    @NonNull
    public final LinearLayout lytTaskSubmitHelp;

    @NonNull
    public final LinearLayout lytTaskSubmitRoot;

    @NonNull
    public final RecyclerView rvSubmitRefs;

    @NonNull
    public final RecyclerView rvSubmitRequirements;

    /**
     * Declared as CardView, so the layout's view under R.id.task_info_sec must be a CardView or
     * subclass; the field name is the camel-case form of that ID.
     */
    @NonNull
    public final CardView taskInfoSec;

    @NonNull
    public final TextView tvStep1;

    @NonNull
    public final TextView tvStep2;

    @NonNull
    public final TextView tvStep3;

    @NonNull
    public final TextView tvSubmitAbout;

    @NonNull
    public final TextView tvSubmitAdType;

    @NonNull
    public final TextView tvSubmitDuration;

    @NonNull
    public final TextView tvSubmitExpire;

    @NonNull
    public final TextView tvSubmitExtra;

    @NonNull
    public final TextView tvSubmitExtraScore;

    @NonNull
    public final TextView tvSubmitName;

    @NonNull
    public final TextView tvSubmitPay;

    @NonNull
    public final TextView tvSubmitPlatform;

    @NonNull
    public final TextView tvTaskSubmitScore;

    /**
     * Reachable only from bind; it copies each found view into its matching final field and does
     * no validation of its own.
     */
    private ActivityTaskSubmitBinding(@NonNull FrameLayout rootView, @NonNull AppBarView appBar,
            @NonNull ShapeLinearLayout btnSubmit, @NonNull ShapeLinearLayout btnSubmitPrev,
            @NonNull ImageView ivSubmitCover, @NonNull ImageView ivSubmitPrevChevron,
            @NonNull LinearLayout lytTaskSubmitHelp, @NonNull LinearLayout lytTaskSubmitRoot,
            @NonNull RecyclerView rvSubmitRefs, @NonNull RecyclerView rvSubmitRequirements,
            @NonNull CardView taskInfoSec, @NonNull TextView tvStep1, @NonNull TextView tvStep2,
            @NonNull TextView tvStep3, @NonNull TextView tvSubmitAbout, @NonNull TextView tvSubmitAdType,
            @NonNull TextView tvSubmitDuration, @NonNull TextView tvSubmitExpire, @NonNull TextView tvSubmitExtra,
            @NonNull TextView tvSubmitExtraScore, @NonNull TextView tvSubmitName, @NonNull TextView tvSubmitPay,
            @NonNull TextView tvSubmitPlatform, @NonNull TextView tvTaskSubmitScore) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.btnSubmit = btnSubmit;
        this.btnSubmitPrev = btnSubmitPrev;
        this.ivSubmitCover = ivSubmitCover;
        this.ivSubmitPrevChevron = ivSubmitPrevChevron;
        this.lytTaskSubmitHelp = lytTaskSubmitHelp;
        this.lytTaskSubmitRoot = lytTaskSubmitRoot;
        this.rvSubmitRefs = rvSubmitRefs;
        this.rvSubmitRequirements = rvSubmitRequirements;
        this.taskInfoSec = taskInfoSec;
        this.tvStep1 = tvStep1;
        this.tvStep2 = tvStep2;
        this.tvStep3 = tvStep3;
        this.tvSubmitAbout = tvSubmitAbout;
        this.tvSubmitAdType = tvSubmitAdType;
        this.tvSubmitDuration = tvSubmitDuration;
        this.tvSubmitExpire = tvSubmitExpire;
        this.tvSubmitExtra = tvSubmitExtra;
        this.tvSubmitExtraScore = tvSubmitExtraScore;
        this.tvSubmitName = tvSubmitName;
        this.tvSubmitPay = tvSubmitPay;
        this.tvSubmitPlatform = tvSubmitPlatform;
        this.tvTaskSubmitScore = tvTaskSubmitScore;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the exact FrameLayout that bind was given, so it is the view to place in a
        // hierarchy when inflate did not attach it.
        return rootView;
    }

    @NonNull
    public static ActivityTaskSubmitBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent and no attaching, so the returned root is detached and its layout_
        // attributes get no container-specific LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTaskSubmitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can create matching LayoutParams; attachToRoot
        // is false because attaching is done explicitly in the next step.
        View root = inflater.inflate(R.layout.activity_task_submit, parent, false);
        // addView runs on parent whenever attachToParent is true, so a null parent in that case
        // throws NullPointerException; the root is attached before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTaskSubmitBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Every lookup first stores its ID in id, so when a break leaves this labelled block, id
        // identifies the view that was missing. The lookups stop at the first miss, which means a
        // layout missing several views reports only the earliest one in this order.
        missingId: {
            id = R.id.appBar;
            // findChildViewById looks only among the descendants of rootView, returning null when
            // none has the ID. Assigning the result casts it to the declared type, so a view of
            // the wrong class with the right ID throws ClassCastException here rather than
            // reaching the break.
            AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.btnSubmit;
            ShapeLinearLayout btnSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnSubmit == null) {
                break missingId;
            }

            id = R.id.btnSubmitPrev;
            ShapeLinearLayout btnSubmitPrev = ViewBindings.findChildViewById(rootView, id);
            if (btnSubmitPrev == null) {
                break missingId;
            }

            id = R.id.ivSubmitCover;
            ImageView ivSubmitCover = ViewBindings.findChildViewById(rootView, id);
            if (ivSubmitCover == null) {
                break missingId;
            }

            id = R.id.ivSubmitPrevChevron;
            ImageView ivSubmitPrevChevron = ViewBindings.findChildViewById(rootView, id);
            if (ivSubmitPrevChevron == null) {
                break missingId;
            }

            id = R.id.lytTaskSubmitHelp;
            LinearLayout lytTaskSubmitHelp = ViewBindings.findChildViewById(rootView, id);
            if (lytTaskSubmitHelp == null) {
                break missingId;
            }

            id = R.id.lytTaskSubmitRoot;
            LinearLayout lytTaskSubmitRoot = ViewBindings.findChildViewById(rootView, id);
            if (lytTaskSubmitRoot == null) {
                break missingId;
            }

            id = R.id.rvSubmitRefs;
            RecyclerView rvSubmitRefs = ViewBindings.findChildViewById(rootView, id);
            if (rvSubmitRefs == null) {
                break missingId;
            }

            id = R.id.rvSubmitRequirements;
            RecyclerView rvSubmitRequirements = ViewBindings.findChildViewById(rootView, id);
            if (rvSubmitRequirements == null) {
                break missingId;
            }

            // The one lookup whose resource ID is written in snake case while its field is camel
            // case. A search for the failing name from an error message must therefore look for
            // task_info_sec, not taskInfoSec.
            id = R.id.task_info_sec;
            CardView taskInfoSec = ViewBindings.findChildViewById(rootView, id);
            if (taskInfoSec == null) {
                break missingId;
            }

            id = R.id.tvStep1;
            TextView tvStep1 = ViewBindings.findChildViewById(rootView, id);
            if (tvStep1 == null) {
                break missingId;
            }

            id = R.id.tvStep2;
            TextView tvStep2 = ViewBindings.findChildViewById(rootView, id);
            if (tvStep2 == null) {
                break missingId;
            }

            id = R.id.tvStep3;
            TextView tvStep3 = ViewBindings.findChildViewById(rootView, id);
            if (tvStep3 == null) {
                break missingId;
            }

            id = R.id.tvSubmitAbout;
            TextView tvSubmitAbout = ViewBindings.findChildViewById(rootView, id);
            if (tvSubmitAbout == null) {
                break missingId;
            }

            id = R.id.tvSubmitAdType;
            TextView tvSubmitAdType = ViewBindings.findChildViewById(rootView, id);
            if (tvSubmitAdType == null) {
                break missingId;
            }

            id = R.id.tvSubmitDuration;
            TextView tvSubmitDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvSubmitDuration == null) {
                break missingId;
            }

            id = R.id.tvSubmitExpire;
            TextView tvSubmitExpire = ViewBindings.findChildViewById(rootView, id);
            if (tvSubmitExpire == null) {
                break missingId;
            }

            id = R.id.tvSubmitExtra;
            TextView tvSubmitExtra = ViewBindings.findChildViewById(rootView, id);
            if (tvSubmitExtra == null) {
                break missingId;
            }

            id = R.id.tvSubmitExtraScore;
            TextView tvSubmitExtraScore = ViewBindings.findChildViewById(rootView, id);
            if (tvSubmitExtraScore == null) {
                break missingId;
            }

            id = R.id.tvSubmitName;
            TextView tvSubmitName = ViewBindings.findChildViewById(rootView, id);
            if (tvSubmitName == null) {
                break missingId;
            }

            id = R.id.tvSubmitPay;
            TextView tvSubmitPay = ViewBindings.findChildViewById(rootView, id);
            if (tvSubmitPay == null) {
                break missingId;
            }

            id = R.id.tvSubmitPlatform;
            TextView tvSubmitPlatform = ViewBindings.findChildViewById(rootView, id);
            if (tvSubmitPlatform == null) {
                break missingId;
            }

            id = R.id.tvTaskSubmitScore;
            TextView tvTaskSubmitScore = ViewBindings.findChildViewById(rootView, id);
            if (tvTaskSubmitScore == null) {
                break missingId;
            }

            // Runs only after all twenty-three lookups have returned non-null views; the
            // FrameLayout cast of rootView is the only check left that can still fail.
            return new ActivityTaskSubmitBinding((FrameLayout) rootView, appBar, btnSubmit, btnSubmitPrev,
                    ivSubmitCover, ivSubmitPrevChevron, lytTaskSubmitHelp, lytTaskSubmitRoot, rvSubmitRefs,
                    rvSubmitRequirements, taskInfoSec, tvStep1, tvStep2, tvStep3, tvSubmitAbout, tvSubmitAdType,
                    tvSubmitDuration, tvSubmitExpire, tvSubmitExtra, tvSubmitExtraScore, tvSubmitName, tvSubmitPay,
                    tvSubmitPlatform, tvTaskSubmitScore);
        }
        // getResourceName gives the form "package:type/name", for example
        // "gpt.edu.vellavio.cn:id/task_info_sec".
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is thrown with the resolved resource name, so a missing view fails
        // inside bind and never leaves a binding whose fields could be null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
