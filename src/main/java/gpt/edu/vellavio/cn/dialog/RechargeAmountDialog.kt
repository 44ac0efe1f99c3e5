/*
 * Shows a bottom dialog that takes a recharge amount, checks it against the 50 to 500000 range,
 * shows a live token estimate while the user types, and passes a valid amount to the caller's
 * callback. The text watcher sorts each edit into one of three cases: not a number, out of range,
 * or valid. Only valid values start fetchTokenEstimate, which runs tokenEstimateCall off the main
 * thread and writes the formatted token count back on it. estimateJob, isOverMaxNotified and scope
 * are shared by the listeners, and onDismiss cancels the coroutines before it runs
 * onDismissAction.
 */
package gpt.edu.vellavio.cn.dialog

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import eightbitlab.com.blurview.RenderScriptBlur
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogRechargeAmountBinding
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RechargeAmountDialog(
    context: Context,
    private val onRechargeClick: (amount: Int) -> Unit
) : BaseBottomDialog<DialogRechargeAmountBinding>(context, R.layout.dialog_recharge_amount) {

    companion object {
        private const val MIN_AMOUNT = 50
        private const val MAX_AMOUNT = 500000

        /**
         * Returns the shown dialog so the caller can still set onDismissAction.
         */
        fun show(context: Context, onRechargeClick: (amount: Int) -> Unit): RechargeAmountDialog {
            val dialog = RechargeAmountDialog(context, onRechargeClick)
            dialog.showWith(true, true, true)
            return dialog
        }
    }

    /**
     * Holds only the latest estimate request, so an older response can't overwrite the text for a
     * newer amount.
     */
    private var estimateJob: Job? = null
    /**
     * Set on the first out-of-range edit so the range toast shows once per run of bad edits.
     * Amounts below the minimum also set it, and it is reset on empty or valid input.
     */
    private var isOverMaxNotified = false
    private val scope = MainScope()
    var onDismissAction: (() -> Unit)? = null

    override fun navPaddingTarget() = binding.navPaddingHost
    override val navStripColor: Int? = 0xFF34373B.toInt()

    /**
     * Cancelling the scope also cancels its child jobs, so no estimate writes to the views after
     * dismissal. The callback runs last.
     */
    override fun onDismiss() {
        super.onDismiss()
        estimateJob?.cancel()
        scope.cancel()
        onDismissAction?.invoke()
    }

    override fun initView() {
        setFullWidth()
        val context = binding.root.context
        val activity = context as? Activity
        val decor: ViewGroup? = activity?.window?.decorView as? ViewGroup

        // The blur is set up only when the context is an Activity with a ViewGroup decor.
        // Otherwise the boxes are left unblurred.
        decor?.let {
            binding.dialogBox.setupWith(it, RenderScriptBlur(context))
                .setBlurRadius(10f)
            binding.paymentBox.setupWith(it, RenderScriptBlur(context))
                .setBlurRadius(25f)
        }
        LocaleHelper.applyBilingualLayout(binding.root)
    }

    override fun initListener() {
        binding.dialogBox.setOnClickListener { dismiss() }

        binding.btnCancel.setOnClickListener { dismiss() }

        binding.btnConfirm.setOnClickListener {
            // Trimmed before parsing, so " 100 " gives 100. An overflowing value such as
            // "9999999999" gives null and shows the range toast.
            val amount = binding.etAmount.text.toString().trim().toIntOrNull()
            if (amount != null && amount in MIN_AMOUNT..MAX_AMOUNT) {
                dismiss()
                onRechargeClick(amount)
            } else {
                showToast(context.getString(R.string.recharge_amount_range))
            }
        }

        binding.etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Not trimmed here, so any text that toIntOrNull can't parse takes the empty
                // branch and clears the estimate.
                val amount = s?.toString()?.toIntOrNull()
                when {
                    amount == null -> {
                        estimateJob?.cancel()
                        binding.rechargeableToken.text = ""
                        binding.etAmount.setTextColor(context.getColor(R.color.color_4F4))
                        isOverMaxNotified = false
                    }
                    // Typing "600000" one digit at a time: "6" is below 50 and toasts, "60" is
                    // valid and resets the flag, and "600000" is over the maximum and toasts
                    // again.
                    amount < MIN_AMOUNT || amount > MAX_AMOUNT -> {
                        estimateJob?.cancel()
                        binding.rechargeableToken.text = ""
                        binding.etAmount.setTextColor(context.getColor(R.color.error_red))
                        if (!isOverMaxNotified) {
                            isOverMaxNotified = true
                            showToast(context.getString(R.string.recharge_amount_range))
                        }
                    }
                    else -> {
                        isOverMaxNotified = false
                        binding.etAmount.setTextColor(context.getColor(R.color.color_4F4))
                        fetchTokenEstimate(amount)
                    }
                }
            }
        })
    }

    private fun fetchTokenEstimate(amount: Int) {
        // Cancelled first, so quick typing keeps at most one request in flight.
        estimateJob?.cancel()
        estimateJob = scope.launch {
            // The request runs on IO and the code resumes on MainScope's main dispatcher before it
            // touches binding.
            val result = withContext(Dispatchers.IO) { tokenEstimateCall(amount) }
            // On failure the previous estimate text stays. "%,d" groups digits, so 12345 shows as
            // "12,345" in locales that use a comma.
            if (result is NetworkResult.Success) {
                binding.rechargeableToken.text = String.format("%,d", result.data.tokens)
            }
        }
    }
}
