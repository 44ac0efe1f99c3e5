/*
 * Looks up the four child views of the item_popup_option row and exposes them, with the row
 * itself, as final fields. Either inflate overload funnels into bind, which checks views in the
 * order ivCheck, ivRatioIcon, spaceRatioIcon, tvOption and fails with a NullPointerException
 * naming the first one absent. The root and optionRow refer to the same LinearLayout object.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

/** Popup menu option row. */
public final class ItemPopupOptionBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final android.widget.ImageView ivCheck;
    public final android.widget.ImageView ivRatioIcon;
    public final LinearLayout optionRow; // same as root (id optionRow)
    public final android.widget.Space spaceRatioIcon;
    public final TextView tvOption;

    private ItemPopupOptionBinding(LinearLayout rootView,
                                   android.widget.ImageView ivCheck,
                                   android.widget.ImageView ivRatioIcon,
                                   LinearLayout optionRow,
                                   android.widget.Space spaceRatioIcon,
                                   TextView tvOption) {
        this.rootView = rootView;
        this.ivCheck = ivCheck;
        this.ivRatioIcon = ivRatioIcon;
        this.optionRow = optionRow;
        this.spaceRatioIcon = spaceRatioIcon;
        this.tvOption = tvOption;
    }

    @Override
    public LinearLayout getRoot() { return rootView; }

    public static ItemPopupOptionBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ItemPopupOptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false to the inflater makes it return the row itself rather than the parent; the
        // row is then added by hand, so a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.item_popup_option, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ItemPopupOptionBinding bind(View rootView) {
        // id always holds the ID of the last lookup tried, so when a check fails it still names
        // the view that was missing; for example, if ivCheck and ivRatioIcon are found but
        // spaceRatioIcon is not, the message carries the resource name of spaceRatioIcon.
        int id;
        id = R.id.ivCheck; android.widget.ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
        if (ivCheck != null) {
            id = R.id.ivRatioIcon; android.widget.ImageView ivRatioIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivRatioIcon != null) {
                LinearLayout optionRow = (LinearLayout) rootView; // since root id equals optionRow
                id = R.id.spaceRatioIcon; android.widget.Space spaceRatioIcon = ViewBindings.findChildViewById(rootView, id);
                if (spaceRatioIcon != null) {
                    id = R.id.tvOption; TextView tvOption = ViewBindings.findChildViewById(rootView, id);
                    if (tvOption != null) {
                        return new ItemPopupOptionBinding((LinearLayout) rootView, ivCheck, ivRatioIcon, optionRow, spaceRatioIcon, tvOption);
                    }
                }
            }
        }
        String missing = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missing);
    }
}
