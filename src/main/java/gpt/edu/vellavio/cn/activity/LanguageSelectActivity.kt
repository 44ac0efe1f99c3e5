/*
 * Shows a first-run screen where the user picks Chinese or Uyghur and must accept the privacy
 * agreement before MainActivity opens. initView goes straight to MainActivity once the selected
 * flag is stored in SpUtils. Otherwise it highlights the Chinese card, renders the agreement text
 * with Chinese resources and configures the privacy agreement view. Agreeing saves the language
 * and flags, initializes the privacy-related SDKs, then navigates on. Disagreeing only closes the
 * screen.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import gpt.edu.vellavio.cn.MainActivity
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.application.MyApp
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityLanguageSelectBinding
import gpt.edu.vellavio.cn.manager.AppInfoManager
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import java.util.Locale

/**
 * 语言选择页
 * 首次安装应用时显示，用户选择语言后不再显示
 */
class LanguageSelectActivity :
    BaseActivity<ActivityLanguageSelectBinding>(R.layout.activity_language_select) {

    companion object {
        /**
         * Preference key whose true value means this screen has been completed; within this class
         * only the agree listener sets it.
         */
        const val KEY_LANGUAGE_SELECTED = "language_selected"
    }

    /**
     * Records which card is highlighted. Because initView calls updateLanguageSelection(true)
     * first, the default it passes to the privacy view is "zh".
     */
    private var isChineseSelected = true

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // The return keeps the rest of initView from building UI for a screen that is already
        // finishing.
        if (SpUtils.getBoolean(KEY_LANGUAGE_SELECTED, false)) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            return
        }

        // Starts with Chinese highlighted; this also sets isChineseSelected before the privacy
        // view's default language is chosen below.
        updateLanguageSelection(true)
        setupAgreementText(getLocalizedContext("zh"))
        setupPrivacyAgreementView(if (!isChineseSelected) "ug" else "zh")
    }

    private fun setupPrivacyAgreementView(defaultLangCode: String) {
        binding.privacyAgreementView.setDefaultLanguage(defaultLangCode)
        // The stored language comes from the privacy view's own current choice, not from
        // isChineseSelected. The flags are saved before SDK init and navigation, so a restart
        // after this point skips the screen.
        binding.privacyAgreementView.onAgreeListener = {
            // 同意隐私政策，应用语言设置
            val currentLang = binding.privacyAgreementView.getCurrentLanguage()
            LocaleHelper.setLanguage(currentLang)

            val isUyghur = currentLang == "ug"
            SpUtils.setLanguage(isUyghur)
            SpUtils.putBoolean(KEY_LANGUAGE_SELECTED, true)
            SpUtils.setPrivacyAgreed(true)

            // 初始化 SDK
            MyApp.instance.initPrivacyRelatedSDKs()

            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        // Nothing is written to preferences here, so the screen appears again on the next launch.
        binding.privacyAgreementView.onDisagreeListener = {
            // 不同意，退出应用
            finish()
        }
    }

    /**
     * Applies one selection to both cards. The chosen card is marked selected and its title and
     * description use the primary color. The other card falls back to text_primary and
     * text_secondary. The button label and agreement text are then rebuilt in that language.
     */
    private fun updateLanguageSelection(isChinese: Boolean) {
        isChineseSelected = isChinese

        binding.cardChinese.isSelected = isChinese
        binding.tvChineseTitle.setTextColor(
            getColor(if (isChinese) R.color.primary else R.color.text_primary)
        )
        binding.tvChineseDesc.setTextColor(
            getColor(if (isChinese) R.color.primary else R.color.text_secondary)
        )

        binding.cardUyghur.isSelected = !isChinese
        binding.tvUyghurTitle.setTextColor(
            getColor(if (!isChinese) R.color.primary else R.color.text_primary)
        )
        binding.tvUyghurDesc.setTextColor(
            getColor(if (!isChinese) R.color.primary else R.color.text_secondary)
        )

        setupAgreementText(getLocalizedContext(if (isChinese) "zh" else "ug"))
    }

    /**
     * 获取指定语言的本地化Context
     */
    private fun getLocalizedContext(languageCode: String): Context {
        // Any code other than "zh" maps to a plain "ug" Locale; for example, "en" would also give
        // Locale("ug").
        val locale = if (languageCode == "zh") {
            Locale.SIMPLIFIED_CHINESE
        } else {
            Locale("ug")
        }
        // Copies the current configuration so only the locale differs. createConfigurationContext
        // returns a separate context and leaves this activity's own resources unchanged.
        val config = android.content.res.Configuration(resources.configuration)
        config.setLocale(locale)
        return createConfigurationContext(config)
    }

    /**
     * With no argument, the activity itself supplies the strings, in whatever locale it currently
     * runs.
     */
    private fun setupAgreementText(localizedContext: Context = this) {
        // 设置开始使用按钮文字
        binding.btnStart.text = localizedContext.getString(R.string.language_start)

        val fullText = localizedContext.getString(R.string.agreement_full_text)
        val spannableString = SpannableString(fullText)

        val serviceText = localizedContext.getString(R.string.agreement_service)
        val privacyText = localizedContext.getString(R.string.agreement_privacy)
        // The link range is found by searching the localized full text for the localized link
        // phrase, so every translation of agreement_full_text must contain agreement_service
        // verbatim. Example: a 6-character phrase starting at index 10 gives the span [10, 16).
        val serviceStartIndex = fullText.indexOf(serviceText)
        val serviceEndIndex = serviceStartIndex + serviceText.length
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // If no URL is available, the tap does nothing. The page title comes from the
                    // activity's locale, not from localizedContext.
                    val userAgreementUrl = AppInfoManager.getUserAgreementUrl()
                    if (userAgreementUrl != null) {
                        WebViewActivity.start(
                            this@LanguageSelectActivity,
                            userAgreementUrl,
                            this@LanguageSelectActivity.getString(R.string.service_agreement)
                        )
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Draws the link in the primary color without an underline.
                    ds.color = this@LanguageSelectActivity.getColor(R.color.primary)
                    ds.isUnderlineText = false
                }
            },
            serviceStartIndex,
            serviceEndIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Same lookup as the service link, using agreement_privacy inside the same localized full
        // text.
        val privacyStartIndex = fullText.indexOf(privacyText)
        val privacyEndIndex = privacyStartIndex + privacyText.length
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val privacyPolicyUrl = AppInfoManager.getPrivacyPolicyUrl()
                    if (privacyPolicyUrl != null) {
                        WebViewActivity.start(
                            this@LanguageSelectActivity,
                            privacyPolicyUrl,
                            this@LanguageSelectActivity.getString(R.string.privacy_policy)
                        )
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = this@LanguageSelectActivity.getColor(R.color.primary)
                    ds.isUnderlineText = false
                }
            },
            privacyStartIndex,
            privacyEndIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.tvAgreement.text = spannableString
        // ClickableSpan taps are only dispatched when LinkMovementMethod is set. The transparent
        // highlight removes the default press background on a link.
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        binding.tvAgreement.highlightColor = android.graphics.Color.TRANSPARENT
    }
}
