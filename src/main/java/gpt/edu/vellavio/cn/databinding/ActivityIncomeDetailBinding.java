/*
 * Binds the income detail layout's six required views to typed fields. inflate builds the tree and
 * hands it to bind, which looks up each id in turn and throws at the first one missing. The
 * instance is created only after every lookup succeeds, and its fields never change afterwards.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

// ViewBinding for activity_income_detail.xml
public final class ActivityIncomeDetailBinding implements ViewBinding {

    /**
     * Holds the tree's top view, which the cast in bind requires to be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarView appBar;

    @NonNull
    public final LinearLayout lytRecordEmpty;

    @NonNull
    public final RecyclerView rvRecords;

    @NonNull
    public final NestedScrollView scrollRecords;

    /**
     * The two tab fields share a type, so only their ids tell them apart.
     */
    @NonNull
    public final ShapeTextView tabRecIncome;

    @NonNull
    public final ShapeTextView tabRecWithdraw;

    /**
     * Arguments are positional. Swapping the two ShapeTextView tabs in the call from bind would
     * still compile but would bind each field to the other tab.
     */
    private ActivityIncomeDetailBinding(@NonNull LinearLayout rootView,
            @NonNull AppBarView appBar,
            @NonNull LinearLayout lytRecordEmpty,
            @NonNull RecyclerView rvRecords,
            @NonNull NestedScrollView scrollRecords,
            @NonNull ShapeTextView tabRecIncome,
            @NonNull ShapeTextView tabRecWithdraw) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.lytRecordEmpty = lytRecordEmpty;
        this.rvRecords = rvRecords;
        this.scrollRecords = scrollRecords;
        this.tabRecIncome = tabRecIncome;
        this.tabRecWithdraw = tabRecWithdraw;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returned with its concrete LinearLayout type, so callers need no cast.
        return rootView;
    }

    @NonNull
    public static ActivityIncomeDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root is inflated with no container layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityIncomeDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false, so the returned view is the layout root and not the parent. The
        // parent, when given, only shapes the root's layout parameters.
        View root = inflater.inflate(R.layout.activity_income_detail, parent, false);
        // With attachToParent true, parent must be non-null, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityIncomeDetailBinding bind(@NonNull View rootView) {
        // Reused for each lookup, so the error text names the view whose check just failed.
        int id;

        id = R.id.appBar;
        // A view under this id of some other class fails its cast at this assignment.
        AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.lytRecordEmpty;
        LinearLayout lytRecordEmpty = ViewBindings.findChildViewById(rootView, id);
        if (lytRecordEmpty == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.rvRecords;
        RecyclerView rvRecords = ViewBindings.findChildViewById(rootView, id);
        if (rvRecords == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.scrollRecords;
        NestedScrollView scrollRecords = ViewBindings.findChildViewById(rootView, id);
        if (scrollRecords == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tabRecIncome;
        ShapeTextView tabRecIncome = ViewBindings.findChildViewById(rootView, id);
        if (tabRecIncome == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tabRecWithdraw;
        ShapeTextView tabRecWithdraw = ViewBindings.findChildViewById(rootView, id);
        // Being checked last, tabRecWithdraw's absence is reported only when the five earlier
        // views all exist.
        if (tabRecWithdraw == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The cast throws ClassCastException if the inflated root is not a LinearLayout.
        return new ActivityIncomeDetailBinding((LinearLayout) rootView,
                appBar,
                lytRecordEmpty,
                rvRecords,
                scrollRecords,
                tabRecIncome,
                tabRecWithdraw);
    }
}
