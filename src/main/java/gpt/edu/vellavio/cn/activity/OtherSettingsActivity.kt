/*
 * Shared settings screen. It shows the stored language, font size and theme, and opens a dialog
 * for each setting, plus a feedback dialog. Each dialog callback applies the new choice. A font
 * change is saved under "font_size" and the activity is recreated, so initView reads it again. A
 * theme change only updates its label in place.
 */
package gpt.edu.vellavio.cn.activity

import android.os.Bundle
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.OtherSettingsActivityBinding
import gpt.edu.vellavio.cn.dialog.FeedbackDialog
import gpt.edu.vellavio.cn.dialog.FontSizeDialog
import gpt.edu.vellavio.cn.dialog.LanguageDialog
import gpt.edu.vellavio.cn.dialog.ThemeDialog
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.widget.ThemeManager

/**
 * 公用设置页。
 */
class OtherSettingsActivity : BaseActivity<OtherSettingsActivityBinding>(
    R.layout.other_settings_activity
) {
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        binding.tvLanguageValue.text = LocaleHelper.getCurrentLanguageDisplayName(this)

        // 字体显示
        val savedFont = SpUtils.getString("font_size", "medium")
        // Falls back to "medium" when no font size has been saved.
        binding.tvFontValue.text = FontSizeDialog.getFontDisplayName(this, savedFont)

        // 主题显示
        binding.tvThemeValue.text = ThemeDialog.getThemeDisplayName(
            this,
            SpUtils.getThemeMode()
        )

        //处理反馈点击事件
        binding.itemHelp.setOnClickListener { FeedbackDialog.show(this) }

        // 主题切换
        binding.itemTheme.setOnClickListener { showThemeDialog() }

        //语言切换
        binding.itemLanguage.setOnClickListener { showLanguageDialog() }

        //字体设置
        binding.itemFontLyt.setOnClickListener { showFontSizeDialog() }

    }

    /**
     * 显示字体弹窗
     */
    private fun showFontSizeDialog() {
        // The stored value is passed so the dialog can start from the current choice.
        val currentSize = SpUtils.getString("font_size", "medium")
        FontSizeDialog.show(this, currentSize) { newSize ->
            SpUtils.putString("font_size", newSize)
            binding.tvFontValue.text = FontSizeDialog.getFontDisplayName(this, newSize)
            // Recreating reruns initView, which reads "font_size" again, so the saved value must
            // be written first.
            recreate()
        }
    }

    /**
     * 语言弹窗
     */
    private fun showLanguageDialog() {
        // Unlike the font and theme callbacks, this one does not update tvLanguageValue itself.
        // The label changes only when initView runs again.
        LanguageDialog.show(this) { newLang ->
            LocaleHelper.switchLanguage(this, newLang)
        }
    }

    /**
     * 主题弹窗
     */
    private fun showThemeDialog() {
        ThemeDialog.show(this) { newMode ->
            ThemeManager.setThemeMode(newMode)
            // The theme label is refreshed here without recreating the activity.
            binding.tvThemeValue.text = ThemeDialog.getThemeDisplayName(this, newMode)
        }
    }


}
