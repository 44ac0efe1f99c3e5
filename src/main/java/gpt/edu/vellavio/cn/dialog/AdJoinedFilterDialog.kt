/*
 * Bottom-sheet filter that shows four rows with a check mark on the current choice. initView
 * builds the option list in index order and marks the row given by current. initListener closes
 * the dialog on the close button. A row tap closes the dialog and passes the row's index, 0 to 3,
 * to onSelect.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogAdJoinedFilterBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * 已加入筛选弹窗
 *
 * 列表项：Everything(0) / All(1) / Approved(2) / Reviewing(3)。
 * 选中项显示勾选，点击后关闭弹窗并回调 [onSelect]。
 *
 * @param context 宿主上下文
 * @param current 当前选中项的下标，用于回显勾选状态
 * @param onSelect 用户选择后的回调，入参为所选项的下标
 */
class AdJoinedFilterDialog(
    context: Context,
    private val current: Int,
    private val onSelect: (status: Int) -> Unit
) : BaseBottomDialog<DialogAdJoinedFilterBinding>(context, R.layout.dialog_ad_joined_filter) {

    /**
     * Filled in initView; initListener iterates it, so it depends on initView having run first.
     */
    private lateinit var options: List<Option>

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.lytContent)

        // List order sets the index sent to onSelect: Everything 0, All 1, Approved 2, Reviewing
        // 3.
        options = listOf(
            Option(binding.lytAjlOptionEverything, binding.ivAjlOptionEverythingCheck),
            Option(binding.lytAjlOptionAll, binding.ivAjlOptionAllCheck),
            Option(binding.lytAjlOptionApproved, binding.ivAjlOptionApprovedCheck),
            Option(binding.lytAjlOptionReviewing, binding.ivAjlOptionReviewingCheck)
        )
        // A current value outside 0..3 matches no row, so every check stays hidden.
        selectOption(current)
    }

    override fun initListener() {
        // 关闭按钮
        binding.ivAjlFilterClose.setOnClickListener { dismiss() }

        // 选项点击（点击整行）
        options.forEachIndexed { index, option ->
            option.row.setOnClickListener {
                // The dialog closes before the callback runs, and no row is re-marked, because
                // selectOption is only called from initView.
                dismiss()
                onSelect(index)
            }
        }
    }

    private fun selectOption(selected: Int) {
        options.forEachIndexed { index, option ->
            option.row.isSelected = (index == selected)
            // Hidden checks use GONE rather than INVISIBLE, so they take up no space in the row.
            option.check.visibility = if (index == selected) View.VISIBLE else View.GONE
        }
    }

    /**
     * Pairs each clickable row with its check mark so one index drives both.
     */
    private data class Option(
        val row: View,
        val check: ImageView
    )
}
