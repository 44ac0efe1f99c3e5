/*
 * Bottom dialog that confirms deleting creations. The caller assigns onConfirmClickListener before
 * the user taps; both buttons dismiss the dialog, and only the confirm button calls the listener.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.LayoutCreationDeleteDialogBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

class CreationDeleteDialog(
    context: Context,
    private val selectedCount: Int
) : BaseBottomDialog<LayoutCreationDeleteDialogBinding>(context, R.layout.layout_creation_delete_dialog) {

    // 定义确认删除的回调接口
    var onConfirmClickListener: (() -> Unit)? = null

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.lytContent)
    }

    override fun initListener() {
        // 确认删除点击事件
        binding.btnConfirmDelete.setOnClickListener {
            // If the listener was never set, the confirm button only closes the dialog, the same
            // as cancel.
            onConfirmClickListener?.invoke()
            dismiss()
        }

        // 取消点击事件
        binding.btnCancel.setOnClickListener {
            dismiss()
        }
    }
}
