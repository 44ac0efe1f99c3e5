/*
 * Shows a bottom sheet with the user agreement and privacy notice in Chinese or Uyghur, and
 * reports the user's consent through callbacks. Both initView and the tab clicks go through
 * updateTabAndContent. That method stores the language in currentLangCode, recolors the tabs and
 * builds a Context with that locale. It then reads the title, buttons and body from that Context
 * and sets the text direction. setupAgreementText turns the two agreement names inside the body
 * into links that open WebViewActivity. Agree and disagree each run their callback and then
 * dismiss.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.WebViewActivity
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogPrivacyAgreementBinding
import gpt.edu.vellavio.cn.manager.AppInfoManager
import java.util.Locale

/**
 * 用户协议和隐私政策弹窗（从底部滑出）
 */
class PrivacyAgreementDialog(
    context: Context,
    private val defaultLangCode: String = "zh" // 默认显示的语言: "zh"=中文, "ug"=维吾尔文
) : BaseBottomDialog<DialogPrivacyAgreementBinding>(
    context,
    R.layout.dialog_privacy_agreement
) {

    /** 同意按钮点击回调 */
    var onAgreeListener: (() -> Unit)? = null

    /** 不同意按钮点击回调 */
    var onDisagreeListener: (() -> Unit)? = null

    /**
     * Holds the last language applied. It starts as defaultLangCode and is overwritten on every
     * tab switch; any code other than "zh" is handled as Uyghur.
     */
    private var currentLangCode: String = defaultLangCode

    override fun initView() {
        // 初始化内容
        updateTabAndContent(currentLangCode)
    }

    override fun initListener() {
        // 中文标签按钮
        binding.tabChinese.setOnClickListener {
            updateTabAndContent("zh")
        }

        // 维吾尔文标签按钮
        binding.tabUyghur.setOnClickListener {
            updateTabAndContent("ug")
        }

        // 同意按钮
        binding.btnAgree.setOnClickListener {
            onAgreeListener?.invoke()
            dismiss()
        }

        // 不同意按钮
        binding.tvDisagree.setOnClickListener {
            onDisagreeListener?.invoke()
            dismiss()
        }
    }

    /**
     * 更新标签样式和内容
     */
    private fun updateTabAndContent(langCode: String) {
        currentLangCode = langCode

        // 更新标签选中状态
        val isChinese = langCode == "zh"

        // This local context carries the chosen locale and shadows the dialog's own context. Text
        // below is read from it, while the colors use this.context.
        val context = getLocalizedContext(langCode)

        // 中文标签
        binding.tvTabChinese.setTextColor(
            this.context.getColor(
                if (isChinese) R.color.primary else R.color.color_262
            )
        )
        binding.indicatorChinese.setBackgroundColor(
            this.context.getColor(
                if (isChinese) R.color.primary else android.R.color.transparent
            )
        )

        // 维吾尔文标签
        binding.tvTabUyghur.setTextColor(
            this.context.getColor(
                if (isChinese) R.color.color_262 else R.color.primary
            )
        )
        binding.indicatorUyghur.setBackgroundColor(
            this.context.getColor(
                if (isChinese) android.R.color.transparent else R.color.primary
            )
        )

        // Because the strings come from the localized context, they follow the selected tab rather
        // than the device language. Android falls back to the default resources when a locale has
        // no translation.
        binding.tvTitle.text = context.getString(R.string.privacy_agreement_title)
        binding.btnAgree.text = context.getString(R.string.privacy_agreement_btn_agree)
        binding.tvDisagree.text = context.getString(R.string.privacy_agreement_btn_disagree)
        
        // 设置内容中的点击事件
        setupAgreementText(context)

        // 设置文本方向
        binding.tvContent.textDirection =
            if (isChinese) View.TEXT_DIRECTION_LTR else View.TEXT_DIRECTION_RTL
    }
    
    /**
     * 设置协议文本的点击事件
     */
    private fun setupAgreementText(context: Context) {
        // The link texts and the body come from the same localized context; text from different
        // locales would make indexOf miss.
        val fullText = context.getString(R.string.privacy_agreement_content)
        val spannableString = SpannableString(fullText)
        
        val serviceAgreementText = context.getString(R.string.privacy_agreement_service)
        val privacyPolicyText = context.getString(R.string.privacy_agreement_privacy)
        
        // 服务协议点击事件
        val serviceAgreementStart = fullText.indexOf(serviceAgreementText)
        // When the link text is missing, indexOf returns -1, no span is added and the words stay
        // plain. Only the first occurrence becomes a link.
        if (serviceAgreementStart >= 0) {
            // The end is exclusive: a link of length 6 starting at index 10 gets end 16 and covers
            // indices 10 to 15.
            val serviceAgreementEnd = serviceAgreementStart + serviceAgreementText.length
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The URL is read at click time, and a null URL makes the click do
                        // nothing. The activity starts with the dialog's context, but the page
                        // title is read from the localized context parameter, so it matches the
                        // selected tab.
                        AppInfoManager.getUserAgreementUrl()?.let {
                            WebViewActivity.start(this@PrivacyAgreementDialog.context, it, context.getString(R.string.service_agreement))
                        }
                    }
                    
                    // Draws the link in the primary color without the default underline. The color
                    // comes from the dialog's context, not the localized one.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = this@PrivacyAgreementDialog.context.getColor(R.color.primary)
                        ds.isUnderlineText = false
                    }
                },
                serviceAgreementStart,
                serviceAgreementEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        
        // 隐私政策点击事件
        val privacyPolicyStart = fullText.indexOf(privacyPolicyText)
        if (privacyPolicyStart >= 0) {
            val privacyPolicyEnd = privacyPolicyStart + privacyPolicyText.length
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Handled the same way as the service link: a null URL turns the click
                        // into a no-op.
                        AppInfoManager.getPrivacyPolicyUrl()?.let {
                            WebViewActivity.start(this@PrivacyAgreementDialog.context, it, context.getString(R.string.privacy_policy))
                        }
                    }
                    
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = this@PrivacyAgreementDialog.context.getColor(R.color.primary)
                        ds.isUnderlineText = false
                    }
                },
                privacyPolicyStart,
                privacyPolicyEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        
        // LinkMovementMethod delivers taps to the ClickableSpans; without it the links are drawn
        // but never fire. The transparent highlight hides the background a tapped span would
        // otherwise show.
        binding.tvContent.text = spannableString
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        binding.tvContent.highlightColor = android.graphics.Color.TRANSPARENT
        
        // 启用两端对齐（API 29+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Applied only on API 29 and above; on older versions the text keeps its default
            // alignment.
            binding.tvContent.justificationMode = android.text.Layout.JUSTIFICATION_MODE_INTER_WORD
        }
    }

    /**
     * 获取指定语言的上下文
     */
    private fun getLocalizedContext(langCode: String): Context {
        // Only "zh" selects Simplified Chinese; every other code, not just "ug", maps to the
        // Uyghur locale.
        val locale = if (langCode == "zh") {
            Locale.SIMPLIFIED_CHINESE
        } else {
            Locale("ug")
        }

        // Copies the current configuration so that only the locale changes.
        // createConfigurationContext returns a new context and leaves the dialog's own
        // configuration as it was.
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

    companion object {
        /**
         * 快速显示弹窗
         */
        fun show(
            context: Context,
            defaultLangCode: String = "zh",
            onAgree: () -> Unit,
            onDisagree: (() -> Unit)? = null
        ): PrivacyAgreementDialog {
            // Listeners are attached before showWith so they are already in place when the sheet
            // appears.
            val dialog = PrivacyAgreementDialog(context, defaultLangCode).apply {
                this.onAgreeListener = onAgree
                this.onDisagreeListener = onDisagree
            }
            dialog.showWith(false, false)
            return dialog
        }
    }
}
