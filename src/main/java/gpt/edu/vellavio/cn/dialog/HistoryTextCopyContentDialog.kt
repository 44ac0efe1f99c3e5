/*
 * Shows one text record in a full-width bottom dialog and offers to copy it. The copy box puts the
 * text on the system clipboard as plain text, shows a copied toast and closes the dialog; the
 * close icon only dismisses.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.HistoryTextCopyContentDialogBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

class HistoryTextCopyContentDialog(context: Context, private val content: String) :
    BaseBottomDialog<HistoryTextCopyContentDialogBinding>(
        context,
        R.layout.history_text_copy_content_dialog
    ) {

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.root)
        binding.recordTxt.text = content
    }

    override fun initListener() {
        binding.ivClose.setOnClickListener {
            dismiss()
        }
        binding.copyBox.setOnClickListener {
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // "record" is only the clip's label; the copied text is content unchanged.
            val clip = ClipData.newPlainText("record", content)
            clipboard.setPrimaryClip(clip)
            showToast(context.getString(R.string.toast_copied))
            // Closing after the toast ends the dialog's single task once the copy is done.
            dismiss()
        }
    }

}
