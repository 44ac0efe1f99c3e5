/*
 * Shows a bottom sheet with a text field prefilled from initialText and a counter in the form
 * "count/max". A TextWatcher refreshes the counter after every edit and cuts any text beyond
 * maxChars. Confirm trims the input; a non-blank name goes to onConfirmClickListener and the
 * dialog closes, while a blank one shows a toast and the dialog stays open.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogRenameBinding

/**
 * 统一重命名弹窗
 * 带字数限制，默认50字
 */
class RenameDialog(
    context: Context,
    private val initialText: String = "",
    private val maxChars: Int = 50
) : BaseBottomDialog<DialogRenameBinding>(context, R.layout.dialog_rename) {

    /** 确认点击，返回输入的新名称 */
    var onConfirmClickListener: ((String) -> Unit)? = null

    override fun initView() {
        binding.etInput.setText(initialText)
        // Puts the cursor after the prefilled text.
        binding.etInput.setSelection(initialText.length)
        updateCharCount()
    }

    override fun initListener() {
        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateCharCount()
            }
        })

        binding.btnCancel.setOnClickListener { dismiss() }
        binding.btnConfirm.setOnClickListener {
            // Surrounding whitespace is dropped, so "  ab " becomes "ab" and whitespace-only input
            // counts as empty.
            val name = binding.etInput.text.toString().trim()
            if (name.isNotEmpty()) {
                onConfirmClickListener?.invoke(name)
                dismiss()
            } else {
                showToast(context.getString(R.string.toast_input_empty))
            }
        }
    }

    private fun updateCharCount() {
        // Counts UTF-16 chars of the untrimmed text.
        val count = binding.etInput.text.toString().length
        binding.tvCharCount.text = "${count}/${maxChars}"
        if (count > maxChars) {
            binding.tvCharCount.setTextColor(context.getColor(R.color.error_red))
            // Pasting 55 chars with a limit of 50 deletes the range 50 to 55. Once the watcher is
            // attached, that deletion fires afterTextChanged again, which reruns this method with
            // count 50.
            binding.etInput.text?.delete(maxChars, count)
        } else {
            binding.tvCharCount.setTextColor(context.getColor(R.color.color_7D7))
        }
    }
}
