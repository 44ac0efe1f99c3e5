/*
 * Reuses the review-alert layout as a bottom sheet that shows a single success line. It swaps in a
 * check icon and the success message in green, then hides the subtitle; the got-it button only
 * dismisses it.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogReviewAlertBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * 资料提交成功提示框。
 *
 * 复用布局 dialog_review_alert，仅改文案和图标。
 */
class MaterialSuccessDialog(context: Context) :
    BaseBottomDialog<DialogReviewAlertBinding>(context, R.layout.dialog_review_alert) {

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.lytContent)
        binding.ivAlertIcon.setImageResource(R.drawable.ic_task_check_circle)
        // 只显示一行 —— 让副标题隐藏
        binding.tvAlertMsg.text = context.getString(R.string.material_success_msg)
        // parseColor throws IllegalArgumentException on a malformed literal, so this string must
        // stay a valid colour.
        binding.tvAlertMsg.setTextColor(Color.parseColor("#34C759"))
        binding.tvAlertSub.visibility = View.GONE
    }

    override fun initListener() {
        binding.btnAlertGotIt.setOnClickListener { dismiss() }
    }
}
