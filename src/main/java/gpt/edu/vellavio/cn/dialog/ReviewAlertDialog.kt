/*
 * Shows one of two review results chosen by isPass. A pass shows the check icon, a green message
 * and the subtitle. A rejection shows the alert icon and an amber message, and hides the subtitle.
 * The single button only closes the dialog.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogReviewAlertBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

/** 评审通过/拒绝提示弹窗 */
class ReviewAlertDialog(
    context: Context,
    private val isPass: Boolean,
) : BaseBottomDialog<DialogReviewAlertBinding>(context, R.layout.dialog_review_alert) {

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.lytContent)
        if (isPass) {
            binding.ivAlertIcon.setImageResource(R.drawable.ic_task_check_circle)
            binding.tvAlertMsg.text = context.getString(R.string.review_alert_pass_msg)
            binding.tvAlertMsg.setTextColor(Color.parseColor("#34C759"))
            binding.tvAlertSub.text = context.getString(R.string.review_alert_pass_sub)
        } else {
            binding.ivAlertIcon.setImageResource(R.drawable.ic_task_alert_circle)
            binding.tvAlertMsg.text = context.getString(R.string.review_alert_rejected_msg)
            binding.tvAlertMsg.setTextColor(Color.parseColor("#FFB000"))
            // Hides the subtitle instead of leaving whatever text the layout holds.
            binding.tvAlertSub.visibility = View.GONE
        }
    }

    override fun initListener() {
        // No result is reported back; the button only closes the dialog.
        binding.btnAlertGotIt.setOnClickListener { dismiss() }
    }
}
