/*
 * Binds a phone number to the account in two steps within one bottom sheet. The phone pane sends a
 * verification-code request. On success, the code pane replaces it, and a 6-digit code is
 * submitted together with the phone field's text. Network calls run in a MainScope, so their
 * results come back on the main thread, where views are updated. A CountDownTimer locks the send
 * button between requests, and isCountingDown mirrors that lock. Dismissal cancels both the timer
 * and the scope.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Editable
import android.view.View
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogBindPhoneBinding
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.SpUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class BindPhoneDialog(context: Context) :
    BaseBottomDialog<DialogBindPhoneBinding>(context, R.layout.dialog_bind_phone) {


    /**
     * True from startCountDown until the timer finishes; the send-code click checks it so a second
     * request cannot start while a countdown runs.
     */
    private var isCountingDown = false
    /**
     * Kept so a running timer can be replaced or cancelled; it is null before the first send and
     * after dismissal.
     */
    private var countDownTimer: CountDownTimer? = null

    // 绑定成功回调
    var onBindSuccessListener: (() -> Unit)? = null

    /**
     * 使用 MainScope 管理协程的生命周期
     */
    private val scope = MainScope()

    override fun initView() {
        setFullWidth()
    }

    override fun initListener() {
        binding.btnGetCode.setOnClickListener {
            val mobile = binding.etPhone.text.toString().trim()
            if (mobile.isEmpty()) {
                showToast(context.getString(R.string.login_phone_hint))
                return@setOnClickListener
            }
            // Only the length is checked, so any 11-character input goes on to the request, while
            // shorter or longer input stops here with a toast.
            if (mobile.length != 11) {
                showToast(context.getString(R.string.toast_phone_invalid))
                return@setOnClickListener
            }
            if (!isCountingDown) {
                requestVerCode(mobile)
            }
        }

        binding.etPhone.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {}
            // Runs after every edit, so the send button background follows the phone length as the
            // user types: #3B82F4 at exactly 11 characters, #EBF2FE otherwise.
            override fun afterTextChanged(s: Editable?) {
                updateCharCount()
            }
        })

        // Returns to the phone pane without stopping the countdown, so the send button stays
        // disabled until the timer finishes.
        binding.verCodeLayout.ivBack.setOnClickListener {
            binding.verCodeLayout.root.visibility = View.GONE
            binding.phoneLyt.visibility = View.VISIBLE
        }
        binding.verCodeLayout.btnLogin.setOnClickListener {
            val code = binding.verCodeLayout.firstPinView.text.toString().trim()
            if (code.length != 6) {
                showToast(context.getString(R.string.toast_input_code_complete))
                return@setOnClickListener
            }
            // The phone is re-read from the input field rather than taken from the number shown on
            // the code pane.
            val phone = binding.etPhone.text.toString().trim()
            requestBindPhone(phone, code)
        }
        binding.verCodeLayout.firstPinView.addTextChangedListener(object :
            android.text.TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // A null Editable is treated as empty text, which gives the #EBF2FE background.
            override fun afterTextChanged(s: android.text.Editable?) {
                val text = s?.toString() ?: ""
                if (text.length == 6) {
                    binding.verCodeLayout.btnLogin.setBackgroundColor(Color.parseColor("#3B82F4"))
                } else {
                    binding.verCodeLayout.btnLogin.setBackgroundColor(Color.parseColor("#EBF2FE"))
                }
            }
        })
    }

    private fun updateCharCount() {
        val len = binding.etPhone.text.toString().length
        if (len == 11) {
            binding.btnGetCode.setBackgroundColor(Color.parseColor("#3B82F4"))
        } else {
            binding.btnGetCode.setBackgroundColor(Color.parseColor("#EBF2FE"))
        }
    }


    /**
     * The default of 60 gives 60,000 ms in total, with a tick every 1,000 ms; the button is
     * disabled before the timer starts.
     */
    private fun startCountDown(second: Long = 60) {
        isCountingDown = true
        binding.btnGetCode.isEnabled = false
        binding.btnGetCode.setBackgroundColor(Color.parseColor("#EBF2FE"))
        // Any earlier timer is cancelled first so two timers never write to the same labels.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(second * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, e.g. 59,400 ms left shows 59.
                val seconds = millisUntilFinished / 1000
                binding.btnGetCode.text = context.getString(R.string.countdown_seconds, seconds)
                binding.verCodeLayout.tvCountDown.text =
                    context.getString(R.string.countdown_seconds, seconds)
            }

            override fun onFinish() {
                resetCountDown()
            }
        }.start()
    }

    /**
     * Called from onFinish; re-enables the send button with the #3B82F4 background and its
     * original label.
     */
    private fun resetCountDown() {
        isCountingDown = false
        binding.btnGetCode.isEnabled = true
        binding.btnGetCode.setBackgroundColor(Color.parseColor("#3B82F4"))
        binding.btnGetCode.text = context.getString(R.string.login_send_code)
    }

    private fun requestVerCode(phone: String) {
        // Launched in scope so that onDismiss can cancel the request; the when branches then
        // update views on the main thread.
        scope.launch {
            when (val result = ApiUtils.getVerCode(phone)) {
                is NetworkResult.Success -> {
                    showToast(context.getString(R.string.toast_code_sent))
                    // The countdown starts only after the server accepts the request, so a failed
                    // send leaves the button usable.
                    startCountDown()
                    binding.phoneLyt.visibility = View.GONE
                    binding.verCodeLayout.root.visibility = View.VISIBLE
                    binding.verCodeLayout.tvPhone.text = phone
                }

                is NetworkResult.Error -> {
                    // Falls back to the local failure text when the error carries no message.
                    showToast(result.message ?: context.getString(R.string.toast_get_code_failed))
                }
            }
        }
    }

    private fun requestBindPhone(phone: String, code: String) {
        scope.launch {
            when (val result = ApiUtils.bindPhone(phone, code)) {
                is NetworkResult.Success -> {
                    // 绑定成功，保存登录数据
                    SpUtils.saveLoginData(result.data)
                    // Login data has already been saved at this point, before the listener runs
                    // and before the dialog closes.
                    showToast(context.getString(R.string.toast_bind_success))
                    // 触发绑定成功回调
                    onBindSuccessListener?.invoke()
                    dismiss()
                }

                is NetworkResult.Error -> {
                    showToast(result.message ?: context.getString(R.string.toast_bind_failed))
                }
            }
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Stops the timer so onTick no longer writes into the dismissed dialog's views, and clears
        // the reference.
        countDownTimer?.cancel()
        countDownTimer = null
        // 取消协程
        scope.cancel()
    }

}
