/*
 * Shows the privacy agreement with Chinese and Uyghur tabs and renders every text from string
 * resources resolved for the chosen locale. Tab taps and setDefaultLanguage both go through
 * updateTabAndContent. That method recolours both tabs, swaps the title and button labels,
 * rebuilds the body with two tappable links and sets its text direction. The links open
 * WebViewActivity with URLs from AppInfoManager. Agree and disagree taps are only forwarded to the
 * optional listeners, so the host decides what they do.
 */
package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.WebViewActivity
import gpt.edu.vellavio.cn.databinding.DialogPrivacyAgreementBinding
import gpt.edu.vellavio.cn.manager.AppInfoManager

/**
 * 隐私协议视图
 * 显示隐私协议弹窗视图，支持中文和维吾尔语切换
 */
class PrivacyAgreementView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * LinearLayout. It is declared before the init block, so the binding exists when initView
     * runs.
     */
    private val binding = DialogPrivacyAgreementBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Holds the code last passed to updateTabAndContent. Any value other than "zh" is rendered as
     * Uyghur.
     */
    private var currentLangCode = "zh" // 默认中文

    // 回调监听器
    var onAgreeListener: (() -> Unit)? = null
    /**
     * Both listeners may stay null, and then the buttons do nothing.
     */
    var onDisagreeListener: (() -> Unit)? = null

    init {
        initView()
        initListener()
    }

    private fun initView() {
        // 默认显示中文
        updateTabAndContent("zh")
    }

    private fun initListener() {
        // Tab 切换
        binding.tabChinese.setOnClickListener {
            updateTabAndContent("zh")
        }

        binding.tabUyghur.setOnClickListener {
            updateTabAndContent("ug")
        }

        // 按钮点击
        binding.btnAgree.setOnClickListener {
            onAgreeListener?.invoke()
        }

        binding.tvDisagree.setOnClickListener {
            onDisagreeListener?.invoke()
        }
    }

    /**
     * 设置默认语言
     * @param langCode "zh" 或 "ug"
     */
    fun setDefaultLanguage(langCode: String) {
        currentLangCode = langCode
        updateTabAndContent(langCode)
    }

    /**
     * 获取当前选中的语言
     * @return "zh" 或 "ug"
     */
    fun getCurrentLanguage(): String {
        return currentLangCode
    }

    /**
     * 更新 Tab 状态和对应语言内容
     */
    private fun updateTabAndContent(langCode: String) {
        currentLangCode = langCode
        // Every code except "zh" counts as Uyghur for tab colours, text direction and locale.
        val isChinese = langCode == "zh"

        // 获取对应语言的 Context
        val localizedContext = getLocalizedContext(langCode)

        // 更新 Tab 样式
        binding.tvTabChinese.setTextColor(context.getColor(if (isChinese) R.color.primary else R.color.color_262))
        // The selected tab gets primary text and a primary indicator. The other tab gets color_262
        // text and a transparent indicator.
        binding.indicatorChinese.setBackgroundColor(context.getColor(if (isChinese) R.color.primary else android.R.color.transparent))

        binding.tvTabUyghur.setTextColor(context.getColor(if (!isChinese) R.color.primary else R.color.color_262))
        binding.indicatorUyghur.setBackgroundColor(context.getColor(if (!isChinese) R.color.primary else android.R.color.transparent))

        // 更新弹窗文本
        binding.tvTitle.text = localizedContext.getString(R.string.privacy_agreement_title)
        binding.btnAgree.text = localizedContext.getString(R.string.privacy_agreement_btn_agree)
        binding.tvDisagree.text = localizedContext.getString(R.string.privacy_agreement_btn_disagree)

        // 更新可点击文本
        setupAgreementText(localizedContext)

        // 更新方向
        binding.tvContent.textDirection = if (isChinese) View.TEXT_DIRECTION_LTR else View.TEXT_DIRECTION_RTL
    }

    /**
     * 设置协议文本的点击事件
     */
    private fun setupAgreementText(localizedCtx: Context) {
        // The body and the link phrases come from the same localized context, so the phrases can
        // be found in the body's language.
        val fullText = localizedCtx.getString(R.string.privacy_agreement_content)
        val spannableString = SpannableString(fullText)

        val serviceText = localizedCtx.getString(R.string.privacy_agreement_service)
        val privacyText = localizedCtx.getString(R.string.privacy_agreement_privacy)

        // 查找并高亮"服务协议"
        val serviceStart = fullText.indexOf(serviceText)
        // indexOf finds only the first occurrence. If the localized body lacks the phrase, no link
        // is added and that text stays plain.
        if (serviceStart >= 0) {
            val serviceEnd = serviceStart + serviceText.length
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // A null URL makes the tap do nothing. The page title is localized, but
                        // the activity is started from the view's own context.
                        AppInfoManager.getUserAgreementUrl()?.let { url ->
                            WebViewActivity.start(context, url, localizedCtx.getString(R.string.service_agreement))
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Link text is drawn in the primary colour without underline.
                        ds.color = context.getColor(R.color.primary)
                        ds.isUnderlineText = false
                    }
                },
                serviceStart,
                serviceEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // 查找并高亮"隐私政策"
        val privacyStart = fullText.indexOf(privacyText)
        // Follows the same rule as the service phrase: the link is added only if the phrase is
        // found.
        if (privacyStart >= 0) {
            val privacyEnd = privacyStart + privacyText.length
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        AppInfoManager.getPrivacyPolicyUrl()?.let { url ->
                            WebViewActivity.start(context, url, localizedCtx.getString(R.string.privacy_policy))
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

        binding.tvContent.text = spannableString
        // Without LinkMovementMethod the ClickableSpans get no taps. The transparent highlight
        // hides the pressed-link background.
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        binding.tvContent.highlightColor = android.graphics.Color.TRANSPARENT

        // 双端对齐 (API 29+)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // Inter-word justification exists only from API 29, so older devices keep the default
            // alignment.
            binding.tvContent.justificationMode = android.text.Layout.JUSTIFICATION_MODE_INTER_WORD
        }
    }

    /**
     * 获取对应语言的 Context
     */
    private fun getLocalizedContext(langCode: String): Context {
        // Copies the current configuration and changes only its locale, so only the returned
        // context reads strings in that language. This view's own resources keep their
        // configuration.
        val locale = if (langCode == "zh") java.util.Locale.SIMPLIFIED_CHINESE else java.util.Locale("ug")
        val config = android.content.res.Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
