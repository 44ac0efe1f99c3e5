/*
 * Bottom-styled dialog that confirms deleting history. Cancel only dismisses; confirm runs the
 * optional onConfirm and then dismisses.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseDialog
import gpt.edu.vellavio.cn.databinding.DeleteHistoryDialogBinding

class DeleteHistoryDialog(
    context: Context, private val onConfirm: (() -> Unit)? = null
) : BaseDialog<DeleteHistoryDialogBinding>(
    context, R.layout.delete_history_dialog, DeleteHistoryDialogBinding::class.java
) {

    override fun initView() {
        super.initView()
        setBottomStyle()
    }

    override fun initListener() {
        super.initListener()
        binding.btnCancel.setOnClickListener {
            dismiss()
        }
        binding.btnConfirmDelete.setOnClickListener {
            // With no callback passed, the confirm button behaves exactly like cancel.
            onConfirm?.invoke()
            dismiss()
        }
    }
}
