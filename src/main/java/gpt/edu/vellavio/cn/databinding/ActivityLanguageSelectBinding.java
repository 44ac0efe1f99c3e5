/*
 * Binds the language selection layout's fourteen required child views, plus its root, to typed
 * fields. The caller either inflates the layout through one of the inflate overloads or passes an
 * existing tree to bind. bind looks up each id in a fixed order and throws at the first one that
 * is missing. Only then does it call the private constructor, whose argument order must match the
 * field list. The result is an immutable set of references tied to that single tree.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.PrivacyAgreementView;

// ViewBinding for activity_language_select.xml
public final class ActivityLanguageSelectBinding implements ViewBinding {

    /**
     * Top of the bound tree; bind's cast requires the layout's outermost element to be a
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * btnStart is a plain TextView, so it is bound by that type with no button-specific class.
     */
    @NonNull
    public final TextView btnStart;

    @NonNull
    public final LinearLayout cardChinese;

    @NonNull
    public final LinearLayout cardUyghur;

    /**
     * Bound as CheckBox, so callers can read and set its checked state without casting.
     */
    @NonNull
    public final CheckBox cbAgree;

    @NonNull
    public final LinearLayout checkboxContainer;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final LinearLayout languageContainer;

    /**
     * Typed as the app's own PrivacyAgreementView, so the layout must use that class under this
     * id.
     */
    @NonNull
    public final PrivacyAgreementView privacyAgreementView;

    @NonNull
    public final TextView tvAgreement;

    /**
     * Seven of the fields are TextViews, so the compiler cannot catch a mix-up between them; only
     * the ids in bind keep each one bound to its own view.
     */
    @NonNull
    public final TextView tvChineseDesc;

    @NonNull
    public final TextView tvChineseTitle;

    @NonNull
    public final TextView tvUyghurDesc;

    @NonNull
    public final TextView tvUyghurTitle;

    @NonNull
    public final TextView tvWelcome;

    /**
     * Fifteen positional arguments, nine of them TextViews in a row. Reordering the call in bind
     * would silently cross-wire those fields.
     */
    private ActivityLanguageSelectBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView btnStart,
            @NonNull LinearLayout cardChinese,
            @NonNull LinearLayout cardUyghur,
            @NonNull CheckBox cbAgree,
            @NonNull LinearLayout checkboxContainer,
            @NonNull ImageView ivLogo,
            @NonNull LinearLayout languageContainer,
            @NonNull PrivacyAgreementView privacyAgreementView,
            @NonNull TextView tvAgreement,
            @NonNull TextView tvChineseDesc,
            @NonNull TextView tvChineseTitle,
            @NonNull TextView tvUyghurDesc,
            @NonNull TextView tvUyghurTitle,
            @NonNull TextView tvWelcome) {
        this.rootView = rootView;
        this.btnStart = btnStart;
        this.cardChinese = cardChinese;
        this.cardUyghur = cardUyghur;
        this.cbAgree = cbAgree;
        this.checkboxContainer = checkboxContainer;
        this.ivLogo = ivLogo;
        this.languageContainer = languageContainer;
        this.privacyAgreementView = privacyAgreementView;
        this.tvAgreement = tvAgreement;
        this.tvChineseDesc = tvChineseDesc;
        this.tvChineseTitle = tvChineseTitle;
        this.tvUyghurDesc = tvUyghurDesc;
        this.tvUyghurTitle = tvUyghurTitle;
        this.tvWelcome = tvWelcome;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returned as ConstraintLayout, so callers can use its methods without casting.
        return rootView;
    }

    @NonNull
    public static ActivityLanguageSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so the root gets no layout parameters from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLanguageSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is fixed at false so the returned view is always the layout root. When a parent
        // is passed, it still provides that root's layout parameters.
        View root = inflater.inflate(R.layout.activity_language_select, parent, false);
        // attachToParent true with a null parent throws on the addView call.
        if (attachToParent) {
            parent.addView(root);
        }
        // Any exception from bind happens after the root has been added to the parent.
        return bind(root);
    }

    @NonNull
    public static ActivityLanguageSelectBinding bind(@NonNull View rootView) {
        // Shared by all fourteen lookups, so each error message names the id checked last.
        int id;

        id = R.id.btnStart;
        // The lookup searches below rootView. If the view found under an id is of a different
        // class, the cast at the assignment throws ClassCastException.
        TextView btnStart = ViewBindings.findChildViewById(rootView, id);
        if (btnStart == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.cardChinese;
        LinearLayout cardChinese = ViewBindings.findChildViewById(rootView, id);
        if (cardChinese == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.cardUyghur;
        LinearLayout cardUyghur = ViewBindings.findChildViewById(rootView, id);
        if (cardUyghur == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.cbAgree;
        // A view under cbAgree that is not a CheckBox fails here, with no missing-view message.
        CheckBox cbAgree = ViewBindings.findChildViewById(rootView, id);
        if (cbAgree == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.checkboxContainer;
        LinearLayout checkboxContainer = ViewBindings.findChildViewById(rootView, id);
        if (checkboxContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.ivLogo;
        ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
        if (ivLogo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.languageContainer;
        LinearLayout languageContainer = ViewBindings.findChildViewById(rootView, id);
        if (languageContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.privacyAgreementView;
        // The custom-class lookup follows the same rule: absent throws NullPointerException, and
        // wrong class throws ClassCastException.
        PrivacyAgreementView privacyAgreementView = ViewBindings.findChildViewById(rootView, id);
        if (privacyAgreementView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvAgreement;
        TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
        if (tvAgreement == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvChineseDesc;
        TextView tvChineseDesc = ViewBindings.findChildViewById(rootView, id);
        if (tvChineseDesc == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvChineseTitle;
        TextView tvChineseTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvChineseTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvUyghurDesc;
        TextView tvUyghurDesc = ViewBindings.findChildViewById(rootView, id);
        if (tvUyghurDesc == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvUyghurTitle;
        TextView tvUyghurTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvUyghurTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // Checked last, so tvWelcome's absence is reported only when every earlier view was found.
        id = R.id.tvWelcome;
        TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
        if (tvWelcome == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The cast throws ClassCastException if the root is not a ConstraintLayout, even after
        // every child lookup has passed.
        return new ActivityLanguageSelectBinding((ConstraintLayout) rootView,
                btnStart,
                cardChinese,
                cardUyghur,
                cbAgree,
                checkboxContainer,
                ivLogo,
                languageContainer,
                privacyAgreementView,
                tvAgreement,
                tvChineseDesc,
                tvChineseTitle,
                tvUyghurDesc,
                tvUyghurTitle,
                tvWelcome);
    }
}
