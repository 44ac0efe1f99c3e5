/*
 * Shows a bottom sheet of five validity options as rows 0 to 4. Tapping a row stores its index,
 * redraws the checks, passes that option's localized string to onPickListener and closes the
 * sheet. The close icon dismisses it without calling the listener. renderSelection marks only the
 * row whose position equals selectedIndex, so the month row is checked when the sheet opens.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.view.View
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogMaterialValidityBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * 资料有效期选择框。
 *
 * 选项 index -> string 资源：
 *   0 -> validity_week
 *   1 -> validity_month
 *   2 -> validity_3month
 *   3 -> validity_6month
 *   4 -> validity_year
 *
 * 结果通过 [onPickListener] 回调给调用者。
 */
class MaterialValidityDialog(
    context: Context,
    private val onPickListener: (String) -> Unit
) : BaseBottomDialog<DialogMaterialValidityBinding>(
    context, R.layout.dialog_material_validity
) {

    /**
     * The caller never sees this index; it gets only the string. Each new dialog starts again at
     * 1.
     */
    private var selectedIndex: Int = 1   // 默认 validity_month

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.lytContent)
        renderSelection()
    }

    override fun initListener() {
        binding.ivValidityClose.setOnClickListener { dismiss() }
        binding.rowValidity0.setOnClickListener { pick(0) }
        binding.rowValidity1.setOnClickListener { pick(1) }
        binding.rowValidity2.setOnClickListener { pick(2) }
        binding.rowValidity3.setOnClickListener { pick(3) }
        binding.rowValidity4.setOnClickListener { pick(4) }
    }

    private fun pick(index: Int) {
        selectedIndex = index
        renderSelection()
        // The listener receives the resource text in the current locale, not the index. Any index
        // other than 0 to 3, such as 4, falls through to validity_year.
        onPickListener(
            context.getString(
                when (index) {
                    0 -> R.string.validity_week
                    1 -> R.string.validity_month
                    2 -> R.string.validity_3month
                    3 -> R.string.validity_6month
                    else -> R.string.validity_year
                }
            )
        )
        dismiss()
    }

    private fun renderSelection() {
        // Rows, checks and texts are matched by position, so the order of these lists must follow
        // the indices passed to pick.
        val rows = listOf(
            binding.rowValidity0 to binding.ivValidityCheck0,
            binding.rowValidity1 to binding.ivValidityCheck1,
            binding.rowValidity2 to binding.ivValidityCheck2,
            binding.rowValidity3 to binding.ivValidityCheck3,
            binding.rowValidity4 to binding.ivValidityCheck4
        )
        val texts = listOf(binding.tvValidity0, binding.tvValidity1, binding.tvValidity2,
            binding.tvValidity3, binding.tvValidity4)
        rows.forEachIndexed { i, (layout, check) ->
            val on = i == selectedIndex
            layout.isSelected = on
            texts[i].isSelected = on
            check.visibility = if (on) View.VISIBLE else View.GONE
        }
    }
}
