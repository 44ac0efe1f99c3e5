/*
 * Collects a required line of free text in a bottom sheet: initView fills the title, the optional
 * length limit and the prefilled text, and confirm trims the input, rejects an empty or
 * whitespace-only result with a toast, and otherwise passes it to onConfirmListener before
 * closing.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.text.InputFilter
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogTaskRequirementInputBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils

/**
 * 任务要求输入弹窗
 * 适配维语(ug)/中文(zh) 双语布局
 */
class TaskRequirementDialog(
    context: Context,
    private val title: String,
    private val currentText: String? = null,
    private val maxLength: Int? = null,
    private val onConfirmListener: (String) -> Unit
) : BaseBottomDialog<DialogTaskRequirementInputBinding>(context, R.layout.dialog_task_requirement_input) {

    override fun initView() {
        setFullWidth()
        // ✅ 核心RTL适配：根据语言自动设置布局方向
        LocaleHelper.applyBilingualLayout(binding.lytContent)
        binding.titleTv.text = title
        // 设置文本长度限制
        maxLength?.let {
            // This runs before setText below, so the filter cuts a prefilled currentText that is
            // longer than maxLength; for example, maxLength 5 turns "abcdefgh" into "abcde". The
            // new array replaces any filters the layout declared.
            binding.etReqInput.filters = arrayOf(InputFilter.LengthFilter(it))
        }
        currentText?.let {
            binding.etReqInput.setText(it)
        }
    }

    override fun initListener() {
        // 关闭按钮
        binding.ivReqClose.setOnClickListener { dismiss() }
        // 确认按钮
        binding.btnReqConfirm.setOnClickListener {
            val inputText = binding.etReqInput.text.toString().trim()
            if (inputText.isEmpty()) {
                ToastUtils.show(context, context.getString(R.string.task_requirement_empty))
                return@setOnClickListener
            }
            onConfirmListener(inputText)
            dismiss()
        }
    }
}
