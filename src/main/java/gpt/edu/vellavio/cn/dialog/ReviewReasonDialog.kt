/*
 * Shows a bottom sheet with cancel and submit buttons. Cancel only closes it; submit closes it and
 * then calls onSubmitClickListener.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogReviewReasonBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

/** 评审不通过原因弹窗 */
class ReviewReasonDialog(context: Context) :
    BaseBottomDialog<DialogReviewReasonBinding>(context, R.layout.dialog_review_reason) {

    /** 提交回调，弹窗关闭后触发 */
    var onSubmitClickListener: (() -> Unit)? = null

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.lytContent)
    }

    override fun initListener() {
        binding.btnReasonCancel.setOnClickListener { dismiss() }
        binding.btnReasonSubmit.setOnClickListener {
            // Dismiss runs before the callback. The listener is read at click time, so it can be
            // set after construction.
            dismiss()
            onSubmitClickListener?.invoke()
        }
    }
}
