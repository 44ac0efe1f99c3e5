/*
 * Lets the user choose between two language codes, "ug" and "zh", and reports the choice only on
 * confirm. selectedLang starts as LocaleHelper's current language, and each row click changes it
 * and redraws both rows through updateSelectedState. The confirm button checks it against
 * LocaleHelper.getLanguage() again, calls onLanguageChanged only when the two differ, and
 * dismisses the dialog either way.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.view.ViewGroup
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseDialog
import gpt.edu.vellavio.cn.databinding.DialogLanguageBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * 语言选择弹框：维吾尔语 / 中文二选一，底部 Confirm 按钮确认；
 * 选中语言与当前语言不同时，通过 onLanguageChanged 回调新的语言代码。
 */
class LanguageDialog(context: Context) :
    BaseDialog<DialogLanguageBinding>(context, R.layout.dialog_language, DialogLanguageBinding::class.java) {

    /** 确认后回调选中的语言代码 */
    var onLanguageChanged: ((String) -> Unit)? = null

    /**
     * Read once when the dialog is built. Row clicks change only this field, so nothing is applied
     * until confirm.
     */
    private var selectedLang: String = LocaleHelper.getLanguage()

    override fun initView() {
        setWidthPercent(0.85f)
        updateSelectedState()
    }

    override fun initListener() {
        binding.itemUyghur.setOnClickListener { selectedLang = "ug"; updateSelectedState() }
        binding.itemChinese.setOnClickListener { selectedLang = "zh"; updateSelectedState() }
        binding.btnConfirm.setOnClickListener {
            // The check runs at click time, so picking the language that is already active, or
            // tapping a row and then back, closes the dialog with no callback.
            if (selectedLang != LocaleHelper.getLanguage()) {
                onLanguageChanged?.invoke(selectedLang)
            }
            dismiss()
        }
    }

    private fun updateSelectedState() {
        // Only "ug" counts as Uyghur. Any other code, including one that is neither option, marks
        // the Chinese row and its check as selected.
        val uy = selectedLang == "ug"
        binding.itemUyghur.isSelected = uy
        binding.ivUyghurCheck.visibility = if (uy) android.view.View.VISIBLE else android.view.View.GONE
        binding.itemChinese.isSelected = !uy
        binding.ivChineseCheck.visibility = if (uy) android.view.View.GONE else android.view.View.VISIBLE
    }

    override val dialogWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT

    companion object {
        fun show(context: Context, onLanguageChanged: ((String) -> Unit)? = null): LanguageDialog {
            val d = LanguageDialog(context)
            // The callback is set before show(), so it is already in place when the confirm button
            // becomes reachable.
            d.onLanguageChanged = onLanguageChanged
            d.show()
            return d
        }
    }
}
