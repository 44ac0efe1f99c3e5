/*
 * Shows a bottom-sheet login dialog with three routes: phone number plus SMS code, WeChat login,
 * and one-tap login handed to AliyunAuthHelper. initView builds the agreement text with two
 * clickable links, and initListener wires buttons that validate input and require the agreement
 * checkbox. They then launch network calls in the dialog's MainScope, which save the login data
 * through SpUtils, invoke onLoginSuccessListener and dismiss. A companion object tracks the most
 * recent dialog so callers can avoid stacking duplicates. onDismiss cancels the timer and scope,
 * and clears the shared helper listeners unless the flow was passed to smart login.
 */
package gpt.edu.vellavio.cn.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.WebViewActivity
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogLoginBinding
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import gpt.edu.vellavio.cn.manager.AppInfoManager
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.wxapi.WechatHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 弹出登录框
 */
class LoginDialog(context: Context) : BaseBottomDialog<DialogLoginBinding>(context, R.layout.dialog_login) {

    /**
     * Drives the resend countdown; it is replaced on each start and cancelled on dismiss.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Cancelled in onDismiss, so pending requests stop at their suspension point instead of
     * updating a dismissed dialog.
     */
    private val scope = MainScope()
    /**
     * Called after a successful phone or WeChat login, or later from the smart-login callback.
     */
    var onLoginSuccessListener: (() -> Unit)? = null

    /** 标记是否已将回调转交给阿里云智能登录流程 */
    private var handedOffToSmartLogin = false
    /**
     * Set while the countdown runs; the get-code click skips sending another request while it is
     * true.
     */
    private var isCountingDown = false

    /**
     * Process-wide state shared by every LoginDialog instance.
     */
    companion object {
        private var currentShowing: LoginDialog? = null
        private var showRequestTime: Long = 0

        /**
         * Returns true if the tracked dialog is showing, or if it was marked less than 5000 ms
         * ago, which covers the gap before it appears. For example, marked at 10,000 ms elapsed: a
         * check at 13,000 gives 3000 < 5000 and returns true; a check at 16,000 returns false.
         */
        fun isAnyShowing(): Boolean {
            val dialog = currentShowing ?: return false
            if (dialog.isShow()) return true
            return SystemClock.elapsedRealtime() - showRequestTime < 5000
        }

        /**
         * Only this method sets showRequestTime; initView updates currentShowing but not the time.
         * elapsedRealtime is unaffected by wall-clock changes.
         */
        internal fun markShowing(dialog: LoginDialog) {
            currentShowing = dialog
            showRequestTime = SystemClock.elapsedRealtime()
        }
    }

    override fun initView() {
        setFullWidth()
        currentShowing = this
        val fullText = context.getString(R.string.agreement_full_text)
        val spannableString = SpannableString(fullText)

        val agreementLinkText = context.getString(R.string.agreement_service)
        val privacyLinkText = context.getString(R.string.agreement_privacy)

        // Span bounds come from searching the localized full text, so the link strings must appear
        // verbatim inside agreement_full_text.
        val agreementStart = fullText.indexOf(agreementLinkText)
        val agreementEnd = agreementStart + agreementLinkText.length

        // Opens the URL from AppInfoManager in WebViewActivity; a null URL makes the tap do
        // nothing.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: android.view.View) {
                AppInfoManager.getUserAgreementUrl()?.let {
                    WebViewActivity.start(context, it, context.getString(R.string.service_agreement))
                }
            }

            // Replaces the default link style with the primary colour and no underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = context.getColor(R.color.primary)
                ds.isUnderlineText = false
            }
        }, agreementStart, agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        val privacyStart = fullText.indexOf(privacyLinkText)
        val privacyEnd = privacyStart + privacyLinkText.length

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: android.view.View) {
                AppInfoManager.getPrivacyPolicyUrl()?.let {
                    WebViewActivity.start(context, it, context.getString(R.string.privacy_policy))
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = context.getColor(R.color.primary)
                ds.isUnderlineText = false
            }
        }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.tvAgreement.text = spannableString
        // ClickableSpan only receives taps with LinkMovementMethod; the transparent highlight
        // hides the tap background.
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        binding.tvAgreement.highlightColor = Color.TRANSPARENT
    }

    override fun initListener() {
        binding.btnGetCode.setOnClickListener {
            val phone = binding.etPhone.text.toString().trim()

            // Checks run in order: empty, length not 11, then agreement unchecked. Only the length
            // is checked, not the characters.
            when {
                phone.isEmpty() -> {
                    showToast(context.getString(R.string.login_phone_hint))
                    return@setOnClickListener
                }

                phone.length != 11 -> {
                    showToast(context.getString(R.string.toast_phone_invalid))
                    return@setOnClickListener
                }

                // AgreementDialog's confirm callback ticks the box and clicks again, so validation
                // reruns with the current phone text.
                !binding.cbAgreement.isChecked -> {
                    AgreementDialog.show(context) {
                        binding.cbAgreement.isChecked = true
                        binding.btnGetCode.callOnClick()
                    }
                    return@setOnClickListener
                }
            }
            // During a countdown the click does nothing; the button is also disabled then.
            if (!isCountingDown) {
                requestVerCode(phone)
            }
        }

        // One-tap login does not check the agreement box here.
        binding.lytOneKey.setOnClickListener {
            requestQuickAuth()
        }

        binding.lytWechat.setOnClickListener {
            if (!binding.cbAgreement.isChecked) {
                AgreementDialog.show(context) {
                    binding.cbAgreement.isChecked = true
                    binding.lytWechat.callOnClick()
                }
                return@setOnClickListener
            }
            requestWechatLogin()
        }

        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Only recolours the button at exactly 11 characters; it does not enable or disable
            // it.
            override fun afterTextChanged(s: Editable?) {
                updateCharCount()
            }
        })

        // Returns to phone entry without stopping the countdown, which keeps updating both labels.
        binding.verCodeLayout.ivBack.setOnClickListener {
            binding.verCodeLayout.root.visibility = View.GONE
            binding.phoneLyt.visibility = View.VISIBLE
        }

        binding.verCodeLayout.btnLogin.setOnClickListener {
            val code = binding.verCodeLayout.firstPinView.text.toString().trim()
            // The trimmed code must be exactly 6 characters.
            when (code.length != 6) {
                true -> {
                    showToast(context.getString(R.string.toast_input_code_complete))
                    return@setOnClickListener
                }
                false -> {}
            }

            // The phone is read again from etPhone, which is hidden but keeps its text.
            requestLogin(binding.etPhone.text.toString().trim(), code)
        }

        binding.verCodeLayout.firstPinView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Colour only; the button stays clickable and its click handler enforces the
                // length.
                if ((s?.toString() ?: "").length == 6) {
                    binding.verCodeLayout.btnLogin.setBackgroundColor(ContextCompat.getColor(context, R.color.login_btn_enabled))
                } else {
                    binding.verCodeLayout.btnLogin.setBackgroundColor(ContextCompat.getColor(context, R.color.login_btn_disabled))
                }
            }
        })
    }

    private fun updateCharCount() {
        val phone = binding.etPhone.text.toString()
        if (phone.length == 11) {
            binding.btnGetCode.setBackgroundColor(ContextCompat.getColor(context, R.color.login_btn_enabled))
        } else {
            binding.btnGetCode.setBackgroundColor(ContextCompat.getColor(context, R.color.login_btn_disabled))
        }
    }

    /**
     * With the default 60, the timer runs 60,000 ms with 1000 ms ticks. Integer division
     * truncates, so 59,400 ms left shows 59. Any earlier timer is cancelled first so only one
     * runs.
     */
    fun startCountDown(seconds: Long = 60) {
        isCountingDown = true
        binding.btnGetCode.isEnabled = false
        binding.btnGetCode.setBackgroundColor(ContextCompat.getColor(context, R.color.login_btn_disabled))

        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val remainingSeconds = millisUntilFinished / 1000
                binding.btnGetCode.text = context.getString(R.string.countdown_seconds, remainingSeconds)
                binding.verCodeLayout.tvCountDown.text = context.getString(R.string.countdown_seconds, remainingSeconds)
            }

            override fun onFinish() {
                resetCountDown()
            }
        }.start()
    }

    /**
     * Runs from onFinish and restores the get-code button so a new code can be requested.
     */
    private fun resetCountDown() {
        isCountingDown = false
        binding.btnGetCode.isEnabled = true
        binding.btnGetCode.setBackgroundColor(ContextCompat.getColor(context, R.color.login_btn_enabled))
        binding.btnGetCode.text = context.getString(R.string.login_send_code)
    }

    /**
     * On success, starts the countdown and switches to the code-entry view showing the phone. On
     * error, shows the server message and stays on phone entry.
     */
    private fun requestVerCode(phone: String) {
        scope.launch {
            when (val result = ApiUtils.getVerCode(phone)) {
                is NetworkResult.Success -> {
                    showToast(context.getString(R.string.toast_code_sent))
                    startCountDown()

                    binding.phoneLyt.visibility = View.GONE
                    binding.verCodeLayout.root.visibility = View.VISIBLE
                    binding.verCodeLayout.tvPhone.text = phone

                }

                is NetworkResult.Error -> {
                    showToast(result.message)
                }
            }
        }
    }

    /**
     * Login data is saved before the listener runs, so the listener sees the stored login state;
     * then the dialog closes.
     */
    private fun requestLogin(phone: String, code: String) {
        scope.launch {
            when (val result = ApiUtils.loginSafe(phone, code)) {
                is NetworkResult.Success -> {
                    // 保存登录信息到 SharedPreferences
                    SpUtils.saveLoginData(result.data)
                    showToast(context.getString(R.string.toast_login_success))
                    onLoginSuccessListener?.invoke()
                    dismiss()
                }

                is NetworkResult.Error -> {
                    showToast(result.message)
                }
            }
        }
    }

    /**
     * Overwrites any callbacks already on WechatHelper. The code it reports is exchanged through
     * wechatLoginSafe, with the same save, notify and dismiss steps as phone login.
     */
    private fun requestWechatLogin() {
        WechatHelper.onLoginSuccessListener = { code ->
            scope.launch {
                when (val result = ApiUtils.wechatLoginSafe(code, "YOUR_WECHAT_APP_ID")) {
                    is NetworkResult.Success -> {
                        SpUtils.saveLoginData(result.data)
                        showToast(context.getString(R.string.toast_login_success))
                        onLoginSuccessListener?.invoke()
                        dismiss()
                    }

                    is NetworkResult.Error -> {
                        showToast(result.message)
                    }
                }
            }
        }
        // WeChat errors are only shown as a toast; the dialog stays open.
        WechatHelper.onLoginErrorListener = { errorMsg ->
            showToast(errorMsg)
        }
        // A false return from login is reported as WeChat not found.
        if (!WechatHelper.login(context)) {
            showToast(context.getString(R.string.toast_wechat_not_found))
        }
    }

    private fun requestQuickAuth() {
        // The listener is copied to a local so the callback can still call it after this dialog is
        // gone. A context that is not an Activity shows a failure toast and keeps the dialog open.
        val captured = onLoginSuccessListener
        val activity = context as? Activity ?: run {
            showToast(context.getString(R.string.toast_failed))
            return
        }

        // Set before dismiss so onDismiss leaves the WechatHelper and AliyunAuthHelper listeners
        // in place for the smart-login flow.
        handedOffToSmartLogin = true
        // 关闭登录弹框，交给阿里云智能登录流程
        if (currentShowing === this) currentShowing = null
        dismiss()

        // Runs after this dialog's scope is cancelled, so only the captured listener is used.
        AliyunAuthHelper.smartLoginWithFallback(activity) {
            captured?.invoke()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // The static reference is cleared only if it still points here, so a newer dialog's
        // registration survives.
        if (currentShowing === this) currentShowing = null
        countDownTimer?.cancel()
        countDownTimer = null
        scope.cancel()
        // After a hand-off, returns early so the smart-login flow keeps its helper listeners.
        if (handedOffToSmartLogin) return
        WechatHelper.clearListeners()
        AliyunAuthHelper.clearListeners()
    }


}
