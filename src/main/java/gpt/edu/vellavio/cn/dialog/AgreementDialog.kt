package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.WebViewActivity
import gpt.edu.vellavio.cn.base.BaseDialog
import gpt.edu.vellavio.cn.databinding.DialogAgreementBinding
import gpt.edu.vellavio.cn.manager.AppInfoManager

/**
 * Agreement dialog
 * Feature: Display user agreement, user agrees to continue
 * 
 * @param context Context (for View creation)
 * @param localizedContext Localized Context (for String resources)
 * @param agreementUrl Custom URL to open when agreement is clicked (if null, uses AppInfoManager)
 * @param customText Custom agreement text (if null, uses default string resource)
 * @param customKeyword Custom keyword to make clickable (if null, uses default string resource)
 */
class AgreementDialog(
    context: Context,
    private val localizedContext: Context? = null,
    private val agreementUrl: String? = null,
    private val customText: String? = null,
    private val customKeyword: String? = null
) : BaseDialog<DialogAgreementBinding>(
    context,
    R.layout.dialog_agreement,
    DialogAgreementBinding::class.java
) {

    /** Callback when user clicks "Agree and Continue" */
    var onAgreeListener: (() -> Unit)? = null
    
    /** Get localized Context for string resources */
    private val stringContext: Context
        get() = localizedContext ?: context

    /**
     * Back press also closes the dialog, and that path never calls onAgreeListener; only the
     * button reports agreement.
     */
    override val cancelOnTouchOutside: Boolean = true

    override val cancelable: Boolean = true

    override fun initView() {
        // Set dialog width to 85% of screen
        setWidthPercent(0.85f)

        // Set localized text using stringContext
        binding.tvTitle.text = stringContext.getString(R.string.agreement_dialog_title)
        binding.btnAgreeAndContinue.text = stringContext.getString(R.string.agreement_dialog_btn)

        setupAgreementText()
    }

    /**
     * The callback runs before dismiss(), so it sees the dialog still showing.
     */
    override fun initListener() {
        // Click to agree and continue
        binding.btnAgreeAndContinue.setOnClickListener {
            // Call callback to continue subsequent process
            onAgreeListener?.invoke()
            // Close dialog
            dismiss()
        }
    }

    /**
     * Set agreement text (with clickable links)
     */
    private fun setupAgreementText() {
        // A custom text turns off the privacy link further down; only the keyword link is added to
        // it.
        val text = customText ?: stringContext.getString(R.string.agreement_dialog_content)
        val spannable = SpannableString(text)
        
        // Get clickable keyword (from custom or string resources)
        val agreementKeyword = customKeyword ?: stringContext.getString(R.string.agreement_service)

        // User agreement click event - opens WebViewActivity
        val userAgreementStart = text.indexOf(agreementKeyword)
        // indexOf finds only the first match. If the keyword is not in the text, the text stays
        // plain and nothing is clickable.
        if (userAgreementStart >= 0) {
            val userAgreementEnd = userAgreementStart + agreementKeyword.length
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Use custom URL if provided, otherwise use AppInfoManager
                        val url = agreementUrl ?: AppInfoManager.getUserAgreementUrl()
                        // A null or empty URL makes the link do nothing when tapped, with no
                        // message to the user.
                        if (!url.isNullOrEmpty()) {
                            // Open URL in WebViewActivity
                            val title = customKeyword ?: stringContext.getString(R.string.service_agreement)
                            // The page title is the custom keyword when one is given, otherwise
                            // the service agreement string.
                            WebViewActivity.start(context, url, title)
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Colors the link with the primary color and drops the default underline,
                        // overriding the link style ClickableSpan would otherwise draw.
                        ds.color = context.getColor(R.color.primary)
                        ds.isUnderlineText = false
                    }
                },
                userAgreementStart,
                userAgreementEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Privacy policy click event - opens WebViewActivity (only if custom text not provided)
        if (customText == null) {
            // The keyword must appear in the default content string exactly as written, or no
            // privacy link is made.
            val privacyKeyword = stringContext.getString(R.string.agreement_privacy)
            val privacyStart = text.indexOf(privacyKeyword)
            if (privacyStart >= 0) {
                val privacyEnd = privacyStart + privacyKeyword.length
                spannable.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // Privacy policy URL always comes from AppInfoManager
                            val url = AppInfoManager.getPrivacyPolicyUrl()
                            if (!url.isNullOrEmpty()) {
                                // Open URL in WebViewActivity
                                WebViewActivity.start(context, url, stringContext.getString(R.string.privacy_policy))
                            }
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = context.getColor(R.color.primary)
                            ds.isUnderlineText = false
                        }
                    },
                    privacyStart,
                    privacyEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        binding.tvAgreementContent.text = spannable
        // ClickableSpan gets no taps unless the TextView uses a movement method such as
        // LinkMovementMethod.
        binding.tvAgreementContent.movementMethod = LinkMovementMethod.getInstance()
        // Stops the link area from flashing a background color when tapped.
        binding.tvAgreementContent.highlightColor = android.graphics.Color.TRANSPARENT
    }

    override val dialogWidth: Int
        // Use screen width percentage, set in initView
        get() = android.view.ViewGroup.LayoutParams.MATCH_PARENT

    companion object {
        /**
         * Show agreement dialog
         * @param context Context
         * @param onAgree Callback when user clicks "Agree and Continue"
         */
        fun show(context: Context, onAgree: () -> Unit): AgreementDialog {
            return AgreementDialog(context).apply {
                onAgreeListener = onAgree
                show()
            }
        }
        
        /**
         * Show agreement dialog with localized context
         * @param context Context (for View creation)
         * @param localizedContext Localized Context (for String resources)
         * @param onAgree Callback when user clicks "Agree and Continue"
         */
        fun show(context: Context, localizedContext: Context, onAgree: () -> Unit): AgreementDialog {
            // Chosen over the String overload by the type of the second argument: a Context here,
            // a URL there.
            return AgreementDialog(context, localizedContext = localizedContext).apply {
                onAgreeListener = onAgree
                show()
            }
        }
        
        /**
         * Show agreement dialog with custom URL
         * @param context Context (for View creation)
         * @param agreementUrl Custom URL to open when agreement is clicked
         * @param onAgree Callback when user clicks "Agree and Continue"
         */
        fun show(context: Context, agreementUrl: String, onAgree: () -> Unit): AgreementDialog {
            return AgreementDialog(context, agreementUrl = agreementUrl).apply {
                onAgreeListener = onAgree
                show()
            }
        }
        
        /**
         * Show agreement dialog with custom URL, text and keyword
         * @param context Context (for View creation)
         * @param agreementUrl Custom URL to open when agreement is clicked
         * @param customText Custom agreement text
         * @param customKeyword Custom keyword to make clickable
         * @param onAgree Callback when user clicks "Agree and Continue"
         */
        fun show(context: Context, agreementUrl: String, customText: String, customKeyword: String, onAgree: () -> Unit): AgreementDialog {
            // With customText set, only customKeyword becomes a link and the privacy link is left
            // out.
            return AgreementDialog(context, agreementUrl = agreementUrl, customText = customText, customKeyword = customKeyword).apply {
                onAgreeListener = onAgree
                show()
            }
        }
    }
}
