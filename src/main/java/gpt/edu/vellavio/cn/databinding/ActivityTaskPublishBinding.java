/*
 * Binds the task publishing layout to typed fields so the screen can reach its views without
 * repeated lookups. The views include step labels, previous and next buttons, a description field,
 * two lists and score and level texts. inflate creates R.layout.activity_task_publish, optionally
 * attaches it to a parent, and then delegates to bind. bind resolves eighteen required children by
 * ID in a fixed order and creates the binding through the private constructor only when every
 * lookup succeeds. If any lookup fails, bind throws and names the first missing ID.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityTaskPublishBinding implements ViewBinding {
    /**
     * The top-level view returned by getRoot; bind receives it as a plain View and casts it to
     * FrameLayout only after all child lookups pass.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppBarView appBar;

    @NonNull
    public final ShapeLinearLayout btnTaskNext;

    @NonNull
    public final ShapeLinearLayout btnTaskPrev;

    /**
     * Declared as EditText, so the view the layout holds under this ID must be an EditText or a
     * subclass, or the cast in bind fails.
     */
    @NonNull
    public final EditText etTaskDesc;

    @NonNull
    public final ImageView ivPublishNextChevron;

    @NonNull
    public final ImageView ivPublishPrevChevron;

    @NonNull
    public final LinearLayout lytExtraSelect;

    @NonNull
    public final LinearLayout lytLevelSelect;

    @NonNull
    public final LinearLayout lytTaskHelp;

    @NonNull
    public final LinearLayout lytTaskPublishRoot;

    @NonNull
    public final RecyclerView rvPublishRefs;

    @NonNull
    public final RecyclerView rvRequirements;

    @NonNull
    public final TextView tvExtraScore;

    @NonNull
    public final TextView tvLevelValue;

    @NonNull
    public final TextView tvStep1;

    @NonNull
    public final TextView tvStep2;

    @NonNull
    public final TextView tvStep3;

    @NonNull
    public final TextView tvTaskPublishScore;

    /**
     * Only bind calls this constructor, and it simply stores each reference, so a view's position
     * in the argument list must match its parameter name.
     */
    private ActivityTaskPublishBinding(@NonNull FrameLayout rootView, @NonNull AppBarView appBar,
            @NonNull ShapeLinearLayout btnTaskNext, @NonNull ShapeLinearLayout btnTaskPrev,
            @NonNull EditText etTaskDesc, @NonNull ImageView ivPublishNextChevron,
            @NonNull ImageView ivPublishPrevChevron, @NonNull LinearLayout lytExtraSelect,
            @NonNull LinearLayout lytLevelSelect, @NonNull LinearLayout lytTaskHelp,
            @NonNull LinearLayout lytTaskPublishRoot, @NonNull RecyclerView rvPublishRefs,
            @NonNull RecyclerView rvRequirements, @NonNull TextView tvExtraScore, @NonNull TextView tvLevelValue,
            @NonNull TextView tvStep1, @NonNull TextView tvStep2, @NonNull TextView tvStep3,
            @NonNull TextView tvTaskPublishScore) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.btnTaskNext = btnTaskNext;
        this.btnTaskPrev = btnTaskPrev;
        this.etTaskDesc = etTaskDesc;
        this.ivPublishNextChevron = ivPublishNextChevron;
        this.ivPublishPrevChevron = ivPublishPrevChevron;
        this.lytExtraSelect = lytExtraSelect;
        this.lytLevelSelect = lytLevelSelect;
        this.lytTaskHelp = lytTaskHelp;
        this.lytTaskPublishRoot = lytTaskPublishRoot;
        this.rvPublishRefs = rvPublishRefs;
        this.rvRequirements = rvRequirements;
        this.tvExtraScore = tvExtraScore;
        this.tvLevelValue = tvLevelValue;
        this.tvStep1 = tvStep1;
        this.tvStep2 = tvStep2;
        this.tvStep3 = tvStep3;
        this.tvTaskPublishScore = tvTaskPublishScore;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the root view that bind received, not a copy or a wrapper.
        return rootView;
    }

    @NonNull
    public static ActivityTaskPublishBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so any layout_ attributes on the root
        // element have no container to produce LayoutParams, and the caller decides where to put
        // the view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTaskPublishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Handing the parent to the inflater while passing false lets it size LayoutParams for the
        // parent's type; adding the view happens in the next step, only when requested.
        View root = inflater.inflate(R.layout.activity_task_publish, parent, false);
        // A true attachToParent with a null parent fails at addView with NullPointerException, so
        // callers that attach must supply a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTaskPublishBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Lookups run top to bottom, and the first miss jumps past the return to the throw. For
        // example, if the layout has every view up to tvStep1 but lacks tvStep2, id equals
        // R.id.tvStep2 at the throw, and tvStep3 and tvTaskPublishScore are never searched.
        missingId: {
            id = R.id.appBar;
            // The search covers the descendants of rootView, not rootView itself; a null result
            // means no view with this ID exists in that subtree.
            AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.btnTaskNext;
            ShapeLinearLayout btnTaskNext = ViewBindings.findChildViewById(rootView, id);
            if (btnTaskNext == null) {
                break missingId;
            }

            id = R.id.btnTaskPrev;
            ShapeLinearLayout btnTaskPrev = ViewBindings.findChildViewById(rootView, id);
            if (btnTaskPrev == null) {
                break missingId;
            }

            id = R.id.etTaskDesc;
            EditText etTaskDesc = ViewBindings.findChildViewById(rootView, id);
            if (etTaskDesc == null) {
                break missingId;
            }

            id = R.id.ivPublishNextChevron;
            ImageView ivPublishNextChevron = ViewBindings.findChildViewById(rootView, id);
            if (ivPublishNextChevron == null) {
                break missingId;
            }

            id = R.id.ivPublishPrevChevron;
            ImageView ivPublishPrevChevron = ViewBindings.findChildViewById(rootView, id);
            if (ivPublishPrevChevron == null) {
                break missingId;
            }

            id = R.id.lytExtraSelect;
            LinearLayout lytExtraSelect = ViewBindings.findChildViewById(rootView, id);
            if (lytExtraSelect == null) {
                break missingId;
            }

            id = R.id.lytLevelSelect;
            LinearLayout lytLevelSelect = ViewBindings.findChildViewById(rootView, id);
            if (lytLevelSelect == null) {
                break missingId;
            }

            id = R.id.lytTaskHelp;
            LinearLayout lytTaskHelp = ViewBindings.findChildViewById(rootView, id);
            if (lytTaskHelp == null) {
                break missingId;
            }

            id = R.id.lytTaskPublishRoot;
            LinearLayout lytTaskPublishRoot = ViewBindings.findChildViewById(rootView, id);
            if (lytTaskPublishRoot == null) {
                break missingId;
            }

            id = R.id.rvPublishRefs;
            RecyclerView rvPublishRefs = ViewBindings.findChildViewById(rootView, id);
            if (rvPublishRefs == null) {
                break missingId;
            }

            id = R.id.rvRequirements;
            RecyclerView rvRequirements = ViewBindings.findChildViewById(rootView, id);
            if (rvRequirements == null) {
                break missingId;
            }

            id = R.id.tvExtraScore;
            TextView tvExtraScore = ViewBindings.findChildViewById(rootView, id);
            if (tvExtraScore == null) {
                break missingId;
            }

            id = R.id.tvLevelValue;
            TextView tvLevelValue = ViewBindings.findChildViewById(rootView, id);
            if (tvLevelValue == null) {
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

            id = R.id.tvTaskPublishScore;
            TextView tvTaskPublishScore = ViewBindings.findChildViewById(rootView, id);
            if (tvTaskPublishScore == null) {
                break missingId;
            }

            // Only reachable when all eighteen views were found; the FrameLayout cast of rootView
            // is the last check that can still fail.
            return new ActivityTaskPublishBinding((FrameLayout) rootView, appBar, btnTaskNext, btnTaskPrev, etTaskDesc,
                    ivPublishNextChevron, ivPublishPrevChevron, lytExtraSelect, lytLevelSelect, lytTaskHelp,
                    lytTaskPublishRoot, rvPublishRefs, rvRequirements, tvExtraScore, tvLevelValue, tvStep1, tvStep2,
                    tvStep3, tvTaskPublishScore);
        }
        // getResourceName gives the form "package:type/name", for example
        // "gpt.edu.vellavio.cn:id/etTaskDesc".
        String missingId = rootView.getResources().getResourceName(id);
        // Surfaces as a NullPointerException carrying the resource name, so a layout missing a
        // required view fails at bind time rather than later, when a field is used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
