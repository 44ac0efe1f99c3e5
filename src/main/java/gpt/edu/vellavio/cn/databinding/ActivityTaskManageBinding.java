/*
 * Holds typed references to the views of the task management layout, looked up once so callers can
 * use fields instead of repeated ID searches. Both inflate overloads build
 * R.layout.activity_task_manage, optionally add it to a parent, then pass the root to bind. bind
 * searches for each required child by ID in a fixed order, and the private constructor only stores
 * what bind found. Construction succeeds only if every one of the thirteen child views exists with
 * a compatible type, so an instance is never partly filled; otherwise bind throws and no binding
 * is returned.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityTaskManageBinding implements ViewBinding {
    /**
     * The layout's top-level view, kept private and exposed through getRoot; bind casts whatever
     * root it receives to FrameLayout, so a root of any other type fails with ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Each public view is final and is assigned only in the constructor, so for the life of the
     * binding it points at the views of this one inflated layout.
     */
    @NonNull
    public final AppBarView appBar;

    @NonNull
    public final ShapeLinearLayout btnTaskPublish;

    @NonNull
    public final LinearLayout lytTaskEmpty;

    @NonNull
    public final ShapeLinearLayout lytTaskPending;

    @NonNull
    public final LinearLayout lytTaskRoot;

    @NonNull
    public final ShapeLinearLayout lytTaskTabs;

    @NonNull
    public final RecyclerView rvTaskList;

    @NonNull
    public final NestedScrollView scrollTaskManage;

    @NonNull
    public final ShapeTextView tvTabEnded;

    @NonNull
    public final ShapeTextView tvTabNormal;

    @NonNull
    public final TextView tvTaskPendingCount;

    @NonNull
    public final TextView tvTaskTotalCreations;

    @NonNull
    public final TextView tvTaskTotalTasks;

    /**
     * Private, so bind is the only way to create an instance; it performs no checks and relies on
     * bind to pass views that were already found and cast.
     */
    private ActivityTaskManageBinding(@NonNull FrameLayout rootView, @NonNull AppBarView appBar,
            @NonNull ShapeLinearLayout btnTaskPublish, @NonNull LinearLayout lytTaskEmpty,
            @NonNull ShapeLinearLayout lytTaskPending, @NonNull LinearLayout lytTaskRoot,
            @NonNull ShapeLinearLayout lytTaskTabs, @NonNull RecyclerView rvTaskList,
            @NonNull NestedScrollView scrollTaskManage, @NonNull ShapeTextView tvTabEnded,
            @NonNull ShapeTextView tvTabNormal, @NonNull TextView tvTaskPendingCount,
            @NonNull TextView tvTaskTotalCreations, @NonNull TextView tvTaskTotalTasks) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.btnTaskPublish = btnTaskPublish;
        this.lytTaskEmpty = lytTaskEmpty;
        this.lytTaskPending = lytTaskPending;
        this.lytTaskRoot = lytTaskRoot;
        this.lytTaskTabs = lytTaskTabs;
        this.rvTaskList = rvTaskList;
        this.scrollTaskManage = scrollTaskManage;
        this.tvTabEnded = tvTabEnded;
        this.tvTabNormal = tvTabNormal;
        this.tvTaskPendingCount = tvTaskPendingCount;
        this.tvTaskTotalCreations = tvTaskTotalCreations;
        this.tvTaskTotalTasks = tvTaskTotalTasks;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the same view object bind received, so changes made through it act directly on
        // the live hierarchy.
        return rootView;
    }

    @NonNull
    public static ActivityTaskManageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no LayoutParams from a container and is not
        // attached anywhere; the caller must add it to a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTaskManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build LayoutParams for the root
        // from the parent's type without adding it; attaching is handled separately below.
        View root = inflater.inflate(R.layout.activity_task_manage, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTaskManageBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each step writes its ID into id before searching, and any miss breaks out of this
        // labelled block to the throw below. As a result id holds the ID of the first view not
        // found, and no later lookups run after that miss.
        missingId: {
            id = R.id.appBar;
            // findChildViewById searches the descendants of rootView, not rootView itself, and
            // yields null when no match exists. The assignment also casts the match to the
            // declared type, so a view with the right ID but the wrong class fails here with
            // ClassCastException.
            AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.btnTaskPublish;
            ShapeLinearLayout btnTaskPublish = ViewBindings.findChildViewById(rootView, id);
            if (btnTaskPublish == null) {
                break missingId;
            }

            id = R.id.lytTaskEmpty;
            LinearLayout lytTaskEmpty = ViewBindings.findChildViewById(rootView, id);
            if (lytTaskEmpty == null) {
                break missingId;
            }

            id = R.id.lytTaskPending;
            ShapeLinearLayout lytTaskPending = ViewBindings.findChildViewById(rootView, id);
            if (lytTaskPending == null) {
                break missingId;
            }

            id = R.id.lytTaskRoot;
            LinearLayout lytTaskRoot = ViewBindings.findChildViewById(rootView, id);
            if (lytTaskRoot == null) {
                break missingId;
            }

            id = R.id.lytTaskTabs;
            ShapeLinearLayout lytTaskTabs = ViewBindings.findChildViewById(rootView, id);
            if (lytTaskTabs == null) {
                break missingId;
            }

            id = R.id.rvTaskList;
            RecyclerView rvTaskList = ViewBindings.findChildViewById(rootView, id);
            if (rvTaskList == null) {
                break missingId;
            }

            id = R.id.scrollTaskManage;
            NestedScrollView scrollTaskManage = ViewBindings.findChildViewById(rootView, id);
            if (scrollTaskManage == null) {
                break missingId;
            }

            id = R.id.tvTabEnded;
            ShapeTextView tvTabEnded = ViewBindings.findChildViewById(rootView, id);
            if (tvTabEnded == null) {
                break missingId;
            }

            id = R.id.tvTabNormal;
            ShapeTextView tvTabNormal = ViewBindings.findChildViewById(rootView, id);
            if (tvTabNormal == null) {
                break missingId;
            }

            id = R.id.tvTaskPendingCount;
            TextView tvTaskPendingCount = ViewBindings.findChildViewById(rootView, id);
            if (tvTaskPendingCount == null) {
                break missingId;
            }

            id = R.id.tvTaskTotalCreations;
            TextView tvTaskTotalCreations = ViewBindings.findChildViewById(rootView, id);
            if (tvTaskTotalCreations == null) {
                break missingId;
            }

            id = R.id.tvTaskTotalTasks;
            TextView tvTaskTotalTasks = ViewBindings.findChildViewById(rootView, id);
            if (tvTaskTotalTasks == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeeded; the cast of rootView to
            // FrameLayout is the final check before the instance is built.
            return new ActivityTaskManageBinding((FrameLayout) rootView, appBar, btnTaskPublish, lytTaskEmpty,
                    lytTaskPending, lytTaskRoot, lytTaskTabs, rvTaskList, scrollTaskManage, tvTabEnded, tvTabNormal,
                    tvTaskPendingCount, tvTaskTotalCreations, tvTaskTotalTasks);
        }
        // Reached only through a break, so id still holds the missing ID. The local String named
        // missingId shares the label's name, which compiles because Java keeps labels and
        // variables in separate namespaces. If id is unknown to these resources, getResourceName
        // throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the full resource name, as in "gpt.edu.vellavio.cn:id/rvTaskList".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
