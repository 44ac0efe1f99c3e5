/*
 * Shows the account's phone and WeChat binding state and lets the user bind either one. Taps on
 * the phone or WeChat row check the login state in shared preferences. When logged out, a one-step
 * login with SMS fallback runs first and then continues with the same binding action. WeChat
 * binding registers callbacks on a shared helper and starts WeChat authorization. It then sends
 * the returned code to the server, stores the returned login data and refreshes the WeChat label.
 */
package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityAccountManageBinding
import gpt.edu.vellavio.cn.dialog.BindPhoneDialog
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import gpt.edu.vellavio.cn.model.response.LoginModel
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.MoreUtils
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.wxapi.WechatHelper

import kotlinx.coroutines.launch

/**
 * 账号管理页面
 */
class AccountManageActivity : BaseActivity<ActivityAccountManageBinding>(R.layout.activity_account_manage) {

    override fun initView(savedInstanceState: Bundle?) {
        // 应用布局方向（RTL/LTR）
        LocaleHelper.applyBilingualLayout(binding.rootContent)

        // 设置手机号显示
        binding.tvPhoneValue.text = MoreUtils.getPhoneDisplay(getString(R.string.wechat_unbound))

        // 更新微信显示
        updateWechatDisplay()
    }

    override fun initListener() {
        // 手机号点击 - 显示绑定弹框
        binding.itemPhone.setOnClickListener {
            // Returning here keeps the bind dialog from opening before login finishes; the login
            // callback opens it instead.
            if (!SpUtils.isLoggedIn()) {
                // 使用 SDK 一键登录，失败则降级到原生短信登录
                AliyunAuthHelper.smartLoginWithFallback(this) {
                    // 登录成功后检查是否需要绑定手机
                    showBindPhone()
                }
                return@setOnClickListener
            }
            showBindPhone()
        }

        // 微信点击
        binding.itemWechat.setOnClickListener {
            // A stored non-empty unionid counts as already bound, so the flow stops before any
            // login or WeChat call.
            if (SpUtils.getString("unionid", "").isNotEmpty()) {
                showToast(getString(R.string.toast_wechat_already_bound))
                return@setOnClickListener
            }

            if (!SpUtils.isLoggedIn()) {
                // 使用 SDK 一键登录，失败则降级到原生短信登录
                // 登录成功后再执行微信绑定
                AliyunAuthHelper.smartLoginWithFallback(this) {
                    // 登录成功后执行绑定微信
                    requestBindWechat()
                }
                return@setOnClickListener
            }

            // 已经登录，直接执行绑定微信
            requestBindWechat()
        }

        // 注销功能
        binding.itemDeleteAccount.visibility = if (SpUtils.isLoggedIn()) View.VISIBLE else View.GONE
        // The delete row's visibility is set from the login state at setup time; nothing in this
        // class updates it after a later login.
        binding.itemDeleteAccount.setOnClickListener {
            startActivity(Intent(this, DeleteAccountActivity::class.java))
        }
    }

    /**
     * Opens the bind dialog only when no phone number is stored; with a phone already saved, the
     * tap does nothing.
     */
    fun showBindPhone() {
        val epPhone = SpUtils.getString("phone", "")
        if (epPhone.isEmpty()) {
            BindPhoneDialog(this).showWith()
        }
    }

    /**
     * 请求绑定微信
     */
    private fun requestBindWechat() {
        // The listeners are assigned on the shared helper before login starts, so each request
        // replaces whatever listeners were set before.
        WechatHelper.onLoginSuccessListener = { code ->
            lifecycleScope.launch {
                // On success the login model is saved and the label is refreshed, reading unionid
                // back from preferences. On error the server message is shown, or a generic
                // failure text when that message is null.
                val result = ApiUtils.bindWechatSafe(code, "WECHAT_APP_ID_PLACEHOLDER")
                if (result is NetworkResult.Success<LoginModel>) {
                    val loginModel = result.data
                    // 保存登录数据
                    SpUtils.saveLoginData(loginModel)
                    showToast(getString(R.string.toast_wechat_bind_success))
                    updateWechatDisplay()
                }

                if (result is NetworkResult.Error) {
                    showToast(result.message ?: getString(R.string.toast_bind_failed))
                }
            }
        }

        WechatHelper.onLoginErrorListener = { errorMsg ->
            showToast(errorMsg)
        }

        // A false return from the helper's login call is reported with the WeChat-not-found toast.
        if (!WechatHelper.login(this)) {
            showToast(getString(R.string.toast_wechat_not_found))
        }
    }

    /**
     * Shows the bound text whenever any non-empty unionid is stored, and the unbound text
     * otherwise.
     */
    fun updateWechatDisplay() {
        val unionid = SpUtils.getString("unionid", "")
        binding.tvWechatValue.text = if (unionid.isNotEmpty()) {
            getString(R.string.wechat_bound)
        } else {
            getString(R.string.wechat_unbound)
        }
    }

}
