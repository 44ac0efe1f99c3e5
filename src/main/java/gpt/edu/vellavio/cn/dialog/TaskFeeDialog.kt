/*
 * Collects a fee amount in a bottom sheet and passes it on only after it passes validation. The
 * constructor parameters set the labels, bounds and messages, and initView writes them into the
 * layout. The confirm handler checks the trimmed input against the inclusive range and then
 * against the optional extra validator. Only then does it call onConfirmListener and dismiss the
 * sheet.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import androidx.core.view.isVisible
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogTaskFeeInputBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils

class TaskFeeDialog(
    context: Context,
    private val payName: String? = null,
    private val currentFee: String? = null,
    private val minValue: Double = 0.1,
    private val maxValue: Double = 1000.0,
    private val rangeMinText: String? = null,
    private val rangeMaxText: String? = null,
    private val hintRes: Int = R.string.task_fee_input_hint,
    private val invalidRes: Int = R.string.task_fee_invalid,
    private val invalidText: String? = null,
    private val rangePrefixRes: Int? = null,
    private val rangeMinRes: Int? = null,
    private val hideRangeMid: Boolean = false,
    private val extraValidator: ((Double) -> String?)? = null,
    private val onConfirmListener: (String) -> Unit
) : BaseBottomDialog<DialogTaskFeeInputBinding>(context, R.layout.dialog_task_fee_input) {

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.lytContent)
        // The range row is laid out right-to-left for Uyghur and left-to-right for every other
        // locale.
        binding.lytFeeRange.layoutDirection = if (LocaleHelper.isUyghur()) {
            android.util.LayoutDirection.RTL
        } else {
            android.util.LayoutDirection.LTR
        }
        payName?.let { binding.taskInfoPayName.text = it }
        currentFee?.let { binding.etFeeInput.setText(it) }
        binding.etFeeInput.hint = context.getString(hintRes)

        // With the default bounds the labels read "¥0.1" and "¥1000". The maximum is truncated to
        // an integer, so 999.9 shows as "¥999".
        binding.tvFeeRangeMin.text = rangeMinText ?: "¥$minValue"
        binding.tvFeeRangeMax.text = rangeMaxText ?: "¥${maxValue.toInt()}"

        rangePrefixRes?.let { binding.tvFeeRangePrefix.text = context.getString(it) }
        // This runs after rangeMinText is applied, so a given resource overrides both the custom
        // text and the computed label.
        rangeMinRes?.let { binding.tvFeeRangeMin.text = context.getString(it) }
        if (hideRangeMid) {
            binding.tvFeeRangeMid.isVisible = false
        }
    }

    override fun initListener() {
        binding.ivFeeClose.setOnClickListener { dismiss() }
        binding.btnFeeConfirm.setOnClickListener {
            val input = binding.etFeeInput.text.toString().trim()
            // Non-numeric input such as "abc" parses to null and fails the same check as
            // out-of-range values, such as 0.05 with the default bounds.
            val value = input.toDoubleOrNull()
            if (value == null || value < minValue || value > maxValue) {
                ToastUtils.show(context, invalidText ?: context.getString(invalidRes))
                return@setOnClickListener
            }
            // The validator returns a message to show, or null to accept the value.
            val extraInvalid = extraValidator?.invoke(value)
            if (extraInvalid != null) {
                ToastUtils.show(context, extraInvalid)
                return@setOnClickListener
            }
            // The trimmed text is passed rather than the parsed number, so an input of " 5 "
            // arrives as "5".
            onConfirmListener(input)
            dismiss()
        }
    }
}
