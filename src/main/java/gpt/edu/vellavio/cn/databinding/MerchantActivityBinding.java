/*
 * Binds the merchant_activity layout, whose root is a FrameLayout, to eleven typed child fields.
 * These include several Shape and QMUI container types and the app's own TrendLineChartView.
 * Callers create it through one of the inflate overloads or by passing an already inflated view to
 * bind. bind looks up each child in a fixed order and builds the binding only when all eleven
 * lookups succeed. Otherwise it throws a NullPointerException naming the first missing view. The
 * class holds references only and sets no text or data on the views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.TrendLineChartView;

public final class MerchantActivityBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Field names such as ChartBox, EysCount, TokenCounts and TotalCredits keep the capitalisation
     * of their layout IDs. The IDs in bind use the same spelling.
     */
    @NonNull
    public final ShapeLinearLayout ChartBox;

    @NonNull
    public final ShapeTextView EysCount;

    @NonNull
    public final ShapeTextView TokenCounts;

    @NonNull
    public final QMUILinearLayout TotalCredits;

    @NonNull
    public final ShapeFrameLayout detailsTongJi;

    @NonNull
    public final LinearLayout lytMaterialEntry;

    @NonNull
    public final LinearLayout lytTaskEntry;

    /**
     * trendChart must be a TrendLineChartView or a subclass in the layout. Any other class under
     * this ID makes bind throw ClassCastException.
     */
    @NonNull
    public final TrendLineChartView trendChart;

    @NonNull
    public final TextView tvCredits;

    @NonNull
    public final TextView tvRequirement;

    @NonNull
    public final TextView tvUserName;

    /**
     * Arguments are stored in the same order as the fields. Several share a type, such as the two
     * ShapeTextViews and the three TextViews, so swapping them in the call from bind would compile
     * but bind the wrong views.
     */
    private MerchantActivityBinding(@NonNull FrameLayout rootView, @NonNull ShapeLinearLayout ChartBox,
            @NonNull ShapeTextView EysCount, @NonNull ShapeTextView TokenCounts,
            @NonNull QMUILinearLayout TotalCredits, @NonNull ShapeFrameLayout detailsTongJi,
            @NonNull LinearLayout lytMaterialEntry, @NonNull LinearLayout lytTaskEntry,
            @NonNull TrendLineChartView trendChart, @NonNull TextView tvCredits, @NonNull TextView tvRequirement,
            @NonNull TextView tvUserName) {
        this.rootView = rootView;
        this.ChartBox = ChartBox;
        this.EysCount = EysCount;
        this.TokenCounts = TokenCounts;
        this.TotalCredits = TotalCredits;
        this.detailsTongJi = detailsTongJi;
        this.lytMaterialEntry = lytMaterialEntry;
        this.lytTaskEntry = lytTaskEntry;
        this.trendChart = trendChart;
        this.tvCredits = tvCredits;
        this.tvRequirement = tvRequirement;
        this.tvUserName = tvUserName;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MerchantActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // The no-parent overload inflates without LayoutParams from a container and returns an
        // unattached root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MerchantActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches the view. A non-null parent only decides the root's
        // LayoutParams.
        View root = inflater.inflate(R.layout.merchant_activity, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        // Any missing-view exception from bind passes straight out of inflate.
        return bind(root);
    }

    @NonNull
    public static MerchantActivityBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out and is reported by its ID.
        int id;
        // Each lookup sets id before searching, so a break leaves id naming the failed view. For
        // example, if ChartBox and tvUserName are both absent, the message names ChartBox, because
        // it is checked first.
        missingId: {
            id = R.id.ChartBox;
            // findChildViewById searches the root's descendants and returns null when none has the
            // ID. That null is what triggers the break.
            ShapeLinearLayout ChartBox = ViewBindings.findChildViewById(rootView, id);
            if (ChartBox == null) {
                break missingId;
            }

            id = R.id.EysCount;
            ShapeTextView EysCount = ViewBindings.findChildViewById(rootView, id);
            if (EysCount == null) {
                break missingId;
            }

            id = R.id.TokenCounts;
            ShapeTextView TokenCounts = ViewBindings.findChildViewById(rootView, id);
            if (TokenCounts == null) {
                break missingId;
            }

            id = R.id.TotalCredits;
            QMUILinearLayout TotalCredits = ViewBindings.findChildViewById(rootView, id);
            if (TotalCredits == null) {
                break missingId;
            }

            id = R.id.detailsTongJi;
            ShapeFrameLayout detailsTongJi = ViewBindings.findChildViewById(rootView, id);
            if (detailsTongJi == null) {
                break missingId;
            }

            id = R.id.lytMaterialEntry;
            LinearLayout lytMaterialEntry = ViewBindings.findChildViewById(rootView, id);
            if (lytMaterialEntry == null) {
                break missingId;
            }

            id = R.id.lytTaskEntry;
            LinearLayout lytTaskEntry = ViewBindings.findChildViewById(rootView, id);
            if (lytTaskEntry == null) {
                break missingId;
            }

            id = R.id.trendChart;
            TrendLineChartView trendChart = ViewBindings.findChildViewById(rootView, id);
            if (trendChart == null) {
                break missingId;
            }

            id = R.id.tvCredits;
            TextView tvCredits = ViewBindings.findChildViewById(rootView, id);
            if (tvCredits == null) {
                break missingId;
            }

            id = R.id.tvRequirement;
            TextView tvRequirement = ViewBindings.findChildViewById(rootView, id);
            if (tvRequirement == null) {
                break missingId;
            }

            id = R.id.tvUserName;
            TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvUserName == null) {
                break missingId;
            }

            // This line is reached only after all eleven children are found. The FrameLayout cast
            // is the last check, and it throws ClassCastException for a root of another class.
            return new MerchantActivityBinding((FrameLayout) rootView, ChartBox, EysCount, TokenCounts, TotalCredits,
                    detailsTongJi, lytMaterialEntry, lytTaskEntry, trendChart, tvCredits, tvRequirement, tvUserName);
        }
        // getResourceName turns the failed numeric ID into a full resource name, such as one
        // ending in ":id/tvUserName", for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
