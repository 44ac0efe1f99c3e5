/*
 * Shows a full-width bottom dialog that asks where a work should come from, with the same tinted
 * label-and-hint text as the video confirm dialog. Each option first dismisses the dialog and then
 * hands control to the caller through its callback, while the close icon only dismisses.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogAdWorkSelectBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * 作品选择弹窗
 * 选择作品来源：手机本地或作品库
 */
class AdWorkSelectDialog(
    context: Context,
    private val onPickPhone: () -> Unit,
    private val onPickLibrary: () -> Unit
) : BaseBottomDialog<DialogAdWorkSelectBinding>(context, R.layout.dialog_ad_work_select) {

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.lytContent)
        val labelText = context.getString(R.string.ad_select_hint_label)
        val hintText = context.getString(R.string.ad_select_hint)
        // The label starts the string, so a span ending at labelText.length tints the label but
        // not the hint.
        val combined = SpannableString("$labelText $hintText")
        // 标签部分着色
        combined.setSpan(
            ForegroundColorSpan(0xFFFF6955.toInt()),
            0, labelText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvWorkSelectHint.text = combined
    }

    override fun initListener() {
        binding.ivWorkSelectClose.setOnClickListener { dismiss() }
        // 选项1：从手机选择
        binding.lytFromPhone.setOnClickListener {
            dismiss()
            onPickPhone()
        }
        // 选项2：从作品库选择
        binding.lytFromLibrary.setOnClickListener {
            dismiss()
            onPickLibrary()
        }
    }
}
