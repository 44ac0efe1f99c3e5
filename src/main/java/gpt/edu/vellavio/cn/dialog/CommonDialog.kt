/*
 * Shows a confirm/cancel prompt whose title, body, button labels and button visibility all come
 * from constructor arguments. initView copies these into the bound views. Both click handlers run
 * their optional callback and then dismiss the dialog. The companion show builds, wires and
 * displays one instance, with default texts taken from string resources.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseDialog
import gpt.edu.vellavio.cn.databinding.DialogCommonBinding

/**
 * 通用提示弹窗（确认/取消）
 */
class CommonDialog(
    context: Context,
    private val title: String = "",
    private val content: String = "",
    private val confirmText: String = "",
    private val cancelText: String = "",
    private val isShowCancel: Boolean = true,
    private val isShowConfirm: Boolean = true
) : BaseDialog<DialogCommonBinding>(
    context,
    R.layout.dialog_common,
    DialogCommonBinding::class.java
) {

    // 点击回调
    var onCancelClickListener: (() -> Unit)? = null
    /**
     * Either listener may stay null; the dialog still closes on click.
     */
    var onConfirmClickListener: (() -> Unit)? = null

    override val dialogWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun initView() {
        // 设置标题、内容
        binding.tvTitle.text = title
        // GONE removes a hidden button from the layout instead of leaving an empty gap.
        binding.btnConfirm.visibility = if (isShowConfirm) View.VISIBLE else View.GONE
        binding.btnCancel.visibility = if (isShowCancel) View.VISIBLE else View.GONE

        binding.tvContent.text = content

        // 设置按钮文本
        binding.btnConfirm.text = confirmText
        binding.btnCancel.text = cancelText

        // 设置dialog宽度为屏幕宽度的85%
        setWidthPercent(0.85f)
    }

    override fun initListener() {
        // 取消按钮
        binding.btnCancel.setOnClickListener {
            // The callback runs before dismiss, so it executes while the dialog is still showing.
            onCancelClickListener?.invoke()
            dismiss()
        }

        // 确定按钮
        binding.btnConfirm.setOnClickListener {
            onConfirmClickListener?.invoke()
            dismiss()

        }
    }



    /**
     * 快速创建并显示弹窗的伴生对象
     */
    companion object {
        /**
         * 显示通用提示弹窗
         */
        fun show(
            context: Context,
            title: String =  context.getString(R.string.hint_warning),
            content: String = "",
            confirmText: String = context.getString(R.string.confirm),
            cancelText: String = context.getString(R.string.cancel),
            onConfirm: (() -> Unit)? = null,
            onCancel: (() -> Unit)? = null
        ): CommonDialog {
            // The visibility flags are not passed, so both buttons keep the constructor default
            // and are shown. Listeners are set in apply before show, so no click can arrive before
            // they are assigned.
            val dialog = CommonDialog(context, title, content, confirmText, cancelText).apply {
                onConfirmClickListener = onConfirm
                onCancelClickListener = onCancel
            }
            dialog.show()
            // The instance is returned so the caller can hold it, for example to dismiss it from
            // code.
            return dialog
        }
    }
}
