/*
 * Deletes the account after a six-character code is entered. On open it requests a code for the
 * stored phone number, and a countdown blocks resending until it ends. A successful deletion
 * clears login data and shows DeleteSuccessDialog. Requests run in a MainScope that onDismiss
 * cancels along with the timer.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.os.CountDownTimer
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DeleteAccountDialogBinding
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.SpUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class DeleteAccountDialog(context: Context) :
    BaseBottomDialog<DeleteAccountDialogBinding>(context, R.layout.delete_account_dialog) {
    private var countDownTimer: CountDownTimer? = null
    private val scope = MainScope()
    /**
     * This is read from SpUtils in initView; when it is empty, no code is requested on open.
     */
    private var phone = ""

    override fun initView() {
        setFullWidth()
        phone = SpUtils.getString("phone", "")
        binding.tvPhone.text = phone
        if (phone.isNotEmpty()) {
            requestVerCode()
        }
        binding.pinView.requestFocus()
    }

    override fun initListener() {
        // 监听输入框内容变化，动态修改btnDelete背景色
        binding.pinView.addTextChangedListener(object : android.text.TextWatcher {
            override fun afterTextChanged(s: android.text.Editable?) {
                val code = s?.toString() ?: ""
                // Only the length sets the button color: exactly 6 characters picks the first
                // color, and any other length picks the second. The click handler checks the
                // length again after trimming.
                if (code.length == 6) {
                    binding.btnDelete.setBackgroundColor(android.graphics.Color.parseColor("#3B82F4"))
                } else {
                    binding.btnDelete.setBackgroundColor(android.graphics.Color.parseColor("#EBF2FE"))
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.btnDelete.setOnClickListener {
            // The trimmed input must be exactly 6 characters. For example, "12345 " trims to 5
            // characters, so a toast is shown and no request is sent.
            if (binding.pinView.text.toString().trim().length != 6) {
                showToast("تەستىق كودنى تولۇق كىرگۈزۈڭ")
                return@setOnClickListener
            }
            requestDeleteAccount()
        }
        binding.ivBack.setOnClickListener {
            dismiss()
        }
        binding.tvCountDown.setOnClickListener {
            // A resend happens only when the label equals the text set in onFinish, so taps during
            // the countdown, while the label reads something like "42s", do nothing.
            if (binding.tvCountDown.text == "قايتا يوللاش") {
                requestVerCode()
            }
        }
    }

    private fun startCountDown(seconds: Long = 60L) {
        // Cancelling first ensures that two timers never write to the label after repeated
        // successful requests.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so 59,980 ms remaining shows "59s".
                val sec = millisUntilFinished / 1000
                binding.tvCountDown.text = "${sec}s"
                binding.tvCountDown.isEnabled = false
            }

            override fun onFinish() {
                binding.tvCountDown.text = "قايتا يوللاش"
                binding.tvCountDown.isEnabled = true
            }
        }.start()
    }

    private fun requestVerCode() {
        scope.launch {
            val result = ApiUtils.getVerCode(phone)
            // The countdown starts only after a success. After an error the label is left as it
            // was.
            if (result is NetworkResult.Success) {
                showToast("تەستىق كود يوللاندى")
                startCountDown()
            }
            if (result is NetworkResult.Error) {
                showToast(result.message ?: "تەستىق كود ئەلىش مەغلۇپ بولدى")
            }
        }

    }

    private fun requestDeleteAccount() {
        scope.launch {
            val code = binding.pinView.text.toString().trim()
            val phone = phone
            val res = ApiUtils.deleteAccount(code, phone)
            if (res is NetworkResult.Success) {
                // Login data is cleared before the success dialog appears; that dialog's button
                // then restarts MainActivity in a fresh task.
                SpUtils.clearLoginData()
                dismiss()
                DeleteSuccessDialog(context).showUncancelable()
            }
            if (res is NetworkResult.Error) {
                showToast(res.message ?: "ئاكونت ئۆچۈرۈش مەغلۇپ بولدى")
            }
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Stopping the timer and cancelling the scope here keep ticks and late results from
        // writing to the view after dismissal. A cancelled scope cannot launch again, so a
        // dismissed instance cannot make further requests.
        countDownTimer?.cancel()
        countDownTimer = null
        scope.cancel()
    }
}
