/*
 * Runs a one-tap phone-number login on top of the carrier auth SDK, with a bottom-sheet
 * LoginDialog and WeChat login as fallbacks. smartLogin checks the environment, pre-fetches the
 * number and then calls quickAuth. quickAuth styles the auth page and asks the SDK for a login
 * token. mTokenResultListener turns each SDK result into a server login through requestQuickAuth,
 * a single retry, or a fallback callback. The singleton keeps shared state in
 * isLoginFlowInProgress, isAuthPageShowing, mAuthActivity and mHasRetriedGetToken. finishLoginFlow
 * must run whenever a flow ends, or later smartLogin calls are ignored until the 30-second stuck
 * timeout passes.
 */
package gpt.edu.vellavio.cn.manager

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import cn.vellavio.ai.microvideo.Constants
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.PreLoginResultListener
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.application.MyApp
import gpt.edu.vellavio.cn.dialog.LoginDialog
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.wxapi.WechatHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AliyunAuthHelper {

    private const val TAG = "AliyunAuthHelper"

    /**
     * Sent to the SDK once, in init, when the helper is first created; setAuthSDKInfo can send a
     * different secret afterwards.
     */
    private const val AUTH_SECRET = "YOUR_ALIYUN_AUTH_SECRET"
    /**
     * Runs on the main dispatcher, so login callbacks and UI updates happen on the UI thread.
     * SupervisorJob keeps one failed launch from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Null until init runs and again after release; every SDK call goes through ?. and does
     * nothing while it is null.
     */
    private var mPhoneNumberAuthHelper: PhoneNumberAuthHelper? = null
    /**
     * Allows only one automatic retry after a timeout-type token failure. smartLogin resets it at
     * the start of each flow.
     */
    private var mHasRetriedGetToken = false

    /**
     * 授权页是否正在显示中
     */
    var isAuthPageShowing = false
        private set

    /**
     * 登录流程是否正在进行中（从点击登录到授权页关闭/取消的整个流程）
     */
    var isLoginFlowInProgress = false
        private set

    /** 登录流程开始的时间戳（elapsedRealtime，ms），用于检测流程是否卡死 */
    private var mLoginFlowStartTime = 0L

    /** 登录流程卡死检测超时（ms），超过此时间认为流程已异常 */
    private const val LOGIN_FLOW_TIMEOUT_MS = 30_000L

    /**
     * Callbacks the caller supplies. The two smartLogin overloads and smartLoginWithFallback
     * overwrite them, and clearListeners sets them all to null.
     */
    var onLoginSuccessListener: (() -> Unit)? = null
    var onLoginErrorListener: ((String) -> Unit)? = null
    var onPhoneMaskListener: ((String) -> Unit)? = null
    var onWechatLoginClickListener: (() -> Unit)? = null
    var onSwitchPhoneClickListener: (() -> Unit)? = null
    var onQuickAuthUnavailable: (() -> Unit)? = null

    /**
     * The SDK's main listener. init registers it, checkEnvAvailable replaces it, and smartLogin
     * registers it again before pre-fetching. Only code 600000 moves the login forward, by passing
     * the token to requestQuickAuth.
     */
    private val mTokenResultListener = object : TokenResultListener {
        override fun onTokenSuccess(result: String) {
            Log.d(TAG, "onTokenSuccess: $result")

            try {
                val tokenRet = TokenRet.fromJson(result)
                when (tokenRet.code) {
                    "600000" -> {
                        // 授权成功：获取 Token
                        val token = tokenRet.token
                        Log.d(TAG, "获取Token成功: $token")

                        // 用 Token 请求快速登录接口
                        requestQuickAuth(token!!)
                    }

                    "600001" -> {
                        Log.d(TAG, "授权页唤起成功")
                    }

                    else -> {
                        Log.d(TAG, "其他成功状态: ${tokenRet.code} - ${tokenRet.msg}")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "解析Token结果失败", e)
            }
        }

        // Most failures close the flow and hand off to onSwitchPhoneClickListener. The early
        // returns for 700002 and for the timeout retry skip the quitLoginPage at the end of this
        // method, so the auth page stays open in the 700002 case.
        override fun onTokenFailed(result: String) {
            Log.d(TAG, "onTokenFailed: $result")
            try {
                val tokenRet = TokenRet.fromJson(result)
                // The mapped message is used only in the generic else branch below. The cancel,
                // switch and agreement codes handle themselves without showing an error.
                val errorMsg = when (tokenRet.code) {
                    "700001" -> MyApp.instance.getString(R.string.error_user_switch)
                    "700000" -> MyApp.instance.getString(R.string.error_user_cancel)
                    "600002" -> MyApp.instance.getString(R.string.error_auth_page_failed)
                    "600011" -> MyApp.instance.getString(R.string.error_get_token_failed)
                    "600013" -> MyApp.instance.getString(R.string.error_operator_maintenance)
                    "600014" -> MyApp.instance.getString(R.string.error_max_calls_reached)
                    "600015" -> MyApp.instance.getString(R.string.error_get_token_timeout)
                    "700002" -> MyApp.instance.getString(R.string.error_user_agreement)
                    else -> {
                        tokenRet.msg ?: MyApp.instance.getString(R.string.toast_login_failed)
                    }
                }
                // 700000=用户取消；700001/600007=用户切换登录方式；700002=用户点击协议
                if (tokenRet.code == "700000") {
                    Log.d(TAG, "用户取消登录")
                    finishLoginFlow()
                } else if (tokenRet.code == "700001") {
                    // 700001=用户切换到其他登录方式
                    Log.d(TAG, "用户切换登录方式")
                    finishLoginFlow()
                    onSwitchPhoneClickListener?.invoke()
                } else if (tokenRet.code == "600007") {
                    Log.d(TAG, "用户切换登录方式")
                    finishLoginFlow()
                    onSwitchPhoneClickListener?.invoke()
                } else if (tokenRet.code == "700002") {
                    // 700002=用户点击协议标题打开隐私协议页面
                    Log.d(TAG, "用户点击协议")
                    return
                } else if ((tokenRet.code == "600015" || tokenRet.code == "600010") && !mHasRetriedGetToken) {
                    // 超时类失败只重试一次
                    mHasRetriedGetToken = true
                    // The page is closed first so that quickAuth opens a fresh one. For example, a
                    // 600015 failure sets the flag, and a second 600015 then takes the generic
                    // error branch.
                    quitLoginPage()
                    mAuthActivity?.let {
                        quickAuth(it)
                    }
                    return
                } else {
                    // Any code not handled above, including the second timeout, reports the error
                    // and then moves to the fallback path.
                    onLoginErrorListener?.invoke(errorMsg)
                    finishLoginFlow()
                    onSwitchPhoneClickListener?.invoke()
                }
            } catch (e: Exception) {
                Log.e(TAG, "解析Token失败结果异常", e)
                onLoginErrorListener?.invoke(MyApp.instance.getString(R.string.toast_login_failed))
                finishLoginFlow()
                onSwitchPhoneClickListener?.invoke()
            }
            // 关闭授权页
            quitLoginPage()
        }
    }

    /**
     * Set by quickAuth so the timeout retry can reopen the page. finishLoginFlow and release clear
     * it, and that also blocks a retry after the flow has ended.
     */
    private var mAuthActivity: Activity? = null
    /**
     * Exchanges the carrier token for an app session. On success, the saved login data and
     * Constants.token are in place before onLoginSuccessListener runs.
     */
    private fun requestQuickAuth(token: String) {
        scope.launch {
            // Any NetworkResult other than Success or Error is ignored, and the flow flag is then
            // left as it was.
            when (val result = ApiUtils.quickAuthSafe(token)) {
                is NetworkResult.Success -> {
                    val loginData = result.data
                    SpUtils.saveLoginData(loginData)
                    Constants.token = loginData.accessToken
                    quitLoginPage()
                    finishLoginFlow()
                    onLoginSuccessListener?.invoke()
                }

                is NetworkResult.Error -> {
                    quitLoginPage()
                    finishLoginFlow()
                    val msg = result.message ?: MyApp.instance.getString(R.string.toast_login_failed)
                    onLoginErrorListener?.invoke(msg)
                    ToastUtils.show(msg)
                }

                else -> {}
            }
        }
    }

    /**
     * 初始化SDK
     *
     * @param context 上下文
     */
    fun init(context: Context) {
        // Creates the SDK helper only once, using the application context. The same listener
        // instance is registered each time, so repeated calls from quickAuth and smartLogin cost
        // nothing.
        if (mPhoneNumberAuthHelper == null) {
            mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(
                context.applicationContext,
                mTokenResultListener,
            )
            mPhoneNumberAuthHelper?.setAuthSDKInfo(AUTH_SECRET)
            Log.d(TAG, "SDK初始化完成")
        }
    }

    /**
     * 设置密钥
     */
    fun setAuthSDKInfo(secret: String) {
        mPhoneNumberAuthHelper?.setAuthSDKInfo(secret)
    }

    /**
     * 环境检查
     */
    fun checkEnvAvailable(
        callback: (Boolean, String?) -> Unit,
    ) {
        // Replaces the SDK's auth listener with a one-off checker. If init has not run, the helper
        // is null and the callback never fires.
        mPhoneNumberAuthHelper?.apply {
            // 保存回调
            setAuthListener(object : TokenResultListener {
                override fun onTokenSuccess(result: String) {
                    try {
                        val tokenRet = TokenRet.fromJson(result)
                        // Only code 600024 counts as available. Any other success code is reported
                        // as unavailable, with the SDK's message.
                        val isAvailable = tokenRet.code == "600024"
                        if (isAvailable) {
                            callback(true, null)
                        } else {
                            callback(false, tokenRet.msg)
                        }
                    } catch (e: Exception) {
                        callback(false, e.message)
                    }
                }

                override fun onTokenFailed(result: String) {
                    try {
                        val tokenRet = TokenRet.fromJson(result)
                        callback(false, tokenRet.msg)
                    } catch (e: Exception) {
                        callback(false, e.message)
                    }
                }
            })
            // The SDK answers asynchronously through the listener installed just above.
            checkEnvAvailable(2)
        }
    }

    /**
     * 预取号（加速启动）
     */
    fun accelerateLoginPage(
        timeout: Int = 5000,
        callback: ((Boolean) -> Unit)? = null,
    ) {
        // Pre-fetches the number so the auth page opens faster. The callback receives true only
        // for code 600000, and any failure or parse error yields false.
        mPhoneNumberAuthHelper?.accelerateLoginPage(timeout,
            object : PreLoginResultListener {
                override fun onTokenSuccess(result: String) {
                    try {
                        val tokenRet = TokenRet.fromJson(result)
                        val isSuccess = tokenRet.code == "600000"
                        Log.d(TAG, "预取号结果: ${tokenRet.code} - ${tokenRet.msg}")
                        callback?.invoke(isSuccess)
                    } catch (e: Exception) {
                        Log.e(TAG, "预取号失败", e)
                        callback?.invoke(false)
                    }
                }

                override fun onTokenFailed(result: String, response: String?) {
                    Log.e(TAG, "预取号失败: $result")
                    callback?.invoke(false)
                }
            })
    }

    /**
     * 拉起授权页并获取登录 Token
     */
    fun quickAuth(activity: Activity, timeout: Int = 10000) {
        // Calls init first so quickAuth also works when called on its own. configDialogUI must run
        // before getLoginToken so the page opens with this styling.
        init(activity)
        mAuthActivity = activity
        configDialogUI(activity)
        isAuthPageShowing = true
        // The result arrives on whichever auth listener is installed at that moment. In smartLogin
        // that is mTokenResultListener.
        mPhoneNumberAuthHelper?.getLoginToken(activity, timeout)
    }

    /**
     * 完整的智能登录流程
     * 1. 先检查环境
     * 2. 可用则预取号（8秒超时）
     * 3. 调用快速登录；不可用则回调失败引导备用登录
     */
    fun smartLogin(activity: Activity) {
        // 防重复入口：流程进行中时忽略本次调用
        if (isLoginFlowInProgress) {
            // 授权页未显示且超过超时时间时，认为流程卡死，强制复位重新发起
            if (isAuthPageShowing) {
                Log.w(TAG, "智能登录流程进行中，忽略本次调用")
                return
            }
            // The flag is seen as stuck only when the page is hidden and 30 s have passed. For
            // example, a flow started at 1000 ms and called again at 32000 ms gives 31000 > 30000,
            // so it resets.
            if (SystemClock.elapsedRealtime() - mLoginFlowStartTime > LOGIN_FLOW_TIMEOUT_MS) {
                Log.w(TAG, "流程标志卡死超时，强制复位重新发起智能登录")
                finishLoginFlow()
            } else {
                Log.w(TAG, "智能登录流程进行中，忽略本次调用")
                return
            }
        }
        // The flag and timestamp are set before the asynchronous checks, so a second tap during
        // the environment check is ignored.
        isLoginFlowInProgress = true
        mLoginFlowStartTime = SystemClock.elapsedRealtime()
        init(activity)
        mHasRetriedGetToken = false // 重置重试标记
        // Before pre-fetching, mTokenResultListener is registered again because the environment
        // check replaced it.
        checkEnvAvailable { available, errorMsg ->
            if (available) {
                // 第二步：预取号
                mPhoneNumberAuthHelper?.setAuthListener(mTokenResultListener)
                // The callback ignores the pre-fetch result, so quickAuth runs whether or not
                // pre-fetching succeeded.
                accelerateLoginPage(8000) {
                    quickAuth(activity)
                }

            } else {
                // The flag is cleared before the fallback runs, so the fallback may start a new
                // login.
                finishLoginFlow()
                onQuickAuthUnavailable?.invoke()
            }
        }
    }

    /**
     * 智能登录流程
     * 调用方注册回调后触发完整流程
     */
    fun smartLogin(
        activity: Activity,
        onSuccess: () -> Unit,
        onFallback: () -> Unit,
    ) {
        // One callback serves as both fallbacks. Environment failure, a switch of login method,
        // and generic token or parse failures all end in onFallback.
        onLoginSuccessListener = onSuccess
        onQuickAuthUnavailable = onFallback
        // 设置 onSwitchPhoneClickListener，让 mTokenResultListener 内部的
        // 700001/600007 及其他失败直接调用此回调进入备用流程
        onSwitchPhoneClickListener = onFallback
        smartLogin(activity)
    }

    /**
     * 智能登录 + 自动降级备用登录
     *
     * 一键登录不可用、用户切换登录方式或登录失败时，展示 LoginDialog。
     */
    fun smartLoginWithFallback(activity: Activity, onSuccess: (() -> Unit)) {
        // 防止登录弹窗重复弹出
        if (LoginDialog.isAnyShowing()) {
            Log.w(TAG, "登录弹窗已在显示，忽略本次智能登录调用")
            return
        }
        // 微信登录按钮回调
        onWechatLoginClickListener = {
            requestWechatLoginInternal(activity, onSuccess)
        }
        // 失败或切换登录方式时降级展示 LoginDialog
        smartLogin(activity, onSuccess) {
            // This lambda is the onFallback of the three-argument smartLogin.
            showLoginDialog(activity, onSuccess)
        }
    }

    /**
     * 降级登录兜底：展示 LoginDialog（底部 sheet）
     */
    private fun showLoginDialog(activity: Activity, onSuccess: (() -> Unit)) {
        // Guards against a second dialog if several fallback paths fire in turn. The flow flag is
        // still cleared so the next smartLogin is not blocked.
        if (LoginDialog.isAnyShowing()) {
            // 已在展示降级登录弹窗，直接停止授权流程标志
            finishLoginFlow()
            return
        }
        val dialog = LoginDialog(activity).apply {
            onLoginSuccessListener = onSuccess
        }
        // Registers the dialog with LoginDialog's shared showing state before it is shown, so the
        // isAnyShowing checks above see it.
        LoginDialog.markShowing(dialog)
        dialog.showWith()
    }

    /**
     * 微信登录内部逻辑（由 onWechatLoginClickListener 回调触发）
     */
    private fun requestWechatLoginInternal(
        activity: Activity,
        onSuccess: (() -> Unit),
    ) {
        // The WeChat listeners are replaced on every request, so only the latest activity's
        // onSuccess receives the result. The auth code is exchanged with the server on the main
        // scope.
        WechatHelper.onLoginSuccessListener = { code ->
            scope.launch {
                when (val result = ApiUtils.wechatLoginSafe(code, "YOUR_WECHAT_APP_ID")) {
                    is NetworkResult.Success -> {
                        SpUtils.saveLoginData(result.data)
                        onSuccess.invoke()
                    }

                    is NetworkResult.Error -> {
                        onLoginErrorListener?.invoke(
                            result.message
                                ?: MyApp.instance.getString(R.string.toast_login_failed)
                        )
                    }

                    else -> {}
                }
            }
        }

        // WeChat errors go through this helper's onLoginErrorListener, not straight to the caller.
        WechatHelper.onLoginErrorListener = { error ->
            onLoginErrorListener?.invoke(error)
        }

        // A false return means the WeChat login was not started; the not-found message is reported
        // through onLoginErrorListener.
        val success = WechatHelper.login(activity)
        if (!success) {
            val errorMsg = MyApp.instance.getString(R.string.toast_wechat_not_found)
            onLoginErrorListener?.invoke(errorMsg)
        }
    }

    /**
     * 配置UI样式
     */
    private fun configDialogUI(activity: Activity) {
        // The screen size is converted to dp because the builder's sizes are given in dp. For
        // example, 1080×2400 px at density 3 gives 360×800 dp.
        val density = activity.resources.displayMetrics.density
        val screenWidth = activity.resources.displayMetrics.widthPixels / density
        val screenHeight = activity.resources.displayMetrics.heightPixels / density
        val widthInt = screenWidth.toInt()   // 屏幕实际宽度（dp）
        // 45% of the screen height: 800 dp gives a 360 dp sheet.
        val bgHeight = (screenHeight * 0.45).toInt() // 背景高度（dp）

        // The login button is the screen width minus 60 dp (360 dp gives 300), which matches the
        // 30 dp margins on each side.
        val uiConfig = AuthUIConfig.Builder()

            .setDialogWidth(widthInt)
            .setDialogHeight(bgHeight) // 对话框高度
            .setDialogBottom(true) // 对话框位于底部
            .setDialogOffsetX(0) // 偏移量
            .setDialogOffsetY(0) // 偏移量
            .setPageBackgroundPath("bg_rename_dialog_bottom") // 背景图片

            // 主题设置
            .setStatusBarHidden(true) // 隐藏状态栏
            .setNavHidden(false) // 显示导航栏
            .setNavColor(activity.getColor(R.color.white_4F4)) // 导航栏颜色
            .setNavText(activity.getString(R.string.pleaseLogin)) // 导航栏文字
            .setNavTextColor(Color.parseColor("#4F4F4F")) // 导航栏文字颜色
            .setNavTextSize(19) // 导航栏文字大小
            .setNavReturnHidden(true) // 隐藏返回按钮

            // Logo配置
            .setLogoHidden(true) // 隐藏logo

            // 号码框
            .setNumberColor(Color.parseColor("#333333")) // 号码文字颜色
            .setNumberSize(26) // 号码文字大小
            .setNumberFieldOffsetX(-50)
            .setNumFieldOffsetY(50)
            // 提示文案
            .setSloganHidden(true) // 隐藏slogan

            // 登录按钮
            .setLogBtnText(activity.getString(R.string.auth_one_key_login)) // 登录按钮文字
            .setLogBtnTextColor(activity.getColor(R.color.white_4F4)) // 登录按钮文字颜色
            .setLogBtnTextSize(16) // 登录按钮文字大小
            .setLogBtnBackgroundPath("bg_login_btn") // 登录按钮背景
            .setLogBtnWidth(widthInt - 60) // 登录按钮宽度
            .setLogBtnHeight(48) // 登录按钮高度
            .setLogBtnOffsetY(130) // 登录按钮偏移量
            .setLogBtnMarginLeftAndRight(30) // 登录按钮左右边距
            .setLogBtnToastHidden(true) // 不弹出Toast提示

            // 协议/隐私条款
            .setPrivacyBefore(activity.getString(R.string.auth_privacy_before)) // 隐私条款前缀
            .setPrivacyEnd(activity.getString(R.string.auth_privacy_end)) // 隐私条款后缀
            .setPrivacyState(false) // 协议默认不勾选
            .setPrivacyTextSize(11) // 隐私条款文字大小
            .setPrivacyOffsetY(200) // 隐私条款偏移量
            .setPrivacyMargin(30) // 隐私条款左右边距
            // 勾选框配置
            .setCheckboxHidden(false) // 显示勾选框
            .setCheckedImgDrawable(activity.getDrawable(R.drawable.ic_checked)) // 勾选状态自定义图标
            .setUncheckedImgDrawable(activity.getDrawable(R.drawable.ic_unchecked)) // 未勾选状态自定义图标
            .setVendorPrivacyPrefix("") // 运营商协议前缀符号
            .setVendorPrivacySuffix("") // 运营商协议后缀符号
            // 协议二次确认弹窗
            .setPrivacyAlertIsNeedShow(true) // 显示协议弹窗
            .setPrivacyAlertIsNeedAutoLogin(true) // 协议弹窗点击确定按钮后是否自动登录
            .setPrivacyAlertMaskIsNeedShow(true) // 是否显示协议弹窗的背景蒙层
            .setPrivacyAlertMaskAlpha(0.5f) // 蒙层透明度
            .setPrivacyAlertWidth(290) // 宽度
            .setPrivacyAlertHeight(180) // 高度
            .setPrivacyAlertAlignment(17) // 设置居中
            .setPrivacyAlertCornerRadiusArray(intArrayOf(16, 16, 16, 16)) // 协议弹窗圆角
            .setPrivacyAlertBackgroundColor(activity.getColor(R.color.bg_card)) // 弹窗背景颜色
            .setPrivacyAlertTitleContent(activity.getString(R.string.agreement_dialog_title)) // 隐私协议弹窗标题
            .setPrivacyAlertTitleTextSize(18) // 隐私协议弹窗标题字号
            .setPrivacyAlertTitleColor(Color.parseColor("#4F4F4F")) // 隐私协议弹窗标题字体颜色
            .setPrivacyAlertTitleAlignment(17) // 设置居中

            .setPrivacyAlertContentTextSize(13) // 隐私协议弹窗内容字号
            .setPrivacyAlertContentHorizontalMargin(40) // 隐私协议弹窗页面左右边距
            .setPrivacyAlertContentAlignment(17) // 设置居中

            .setPrivacyAlertBtnContent(activity.getString(R.string.agreement_dialog_btn)) // 隐私协议弹窗按钮文字
            .setPrivacyAlertBtnTextSize(16) // 隐私协议弹窗协议按钮字号
            .setPrivacyAlertBtnTextColor(activity.getColor(R.color.white_4F4)) // 隐私协议弹窗协议按钮字体颜色
            .setPrivacyAlertBtnWidth(230) // 隐私协议弹窗协议按钮宽度
            .setPrivacyAlertBtnHeigth(44) // 隐私协议弹窗协议按钮高度
            .setPrivacyAlertBtnBackgroundImgPath("bg_login_btn") // 隐私协议弹窗协议按钮背景图
            .setPrivacyAlertCloseBtnShow(true) // 隐私协议弹窗关闭按钮显示
            .setPrivacyAlertCloseImagPath("ic_close")
            // 切换登录方式
            .setSwitchAccHidden(true) // 隐藏切换其他登录方式
            .create()

        mPhoneNumberAuthHelper?.apply {
            setAuthUIConfig(uiConfig)

            // 自定义切换登录按钮
            removeAuthRegisterXmlConfig()
            // Earlier XML configs are removed first, so calling quickAuth again does not stack
            // duplicate custom views.
            addAuthRegisterXmlConfig(
                AuthRegisterXmlConfig.Builder()
                    .setLayout(R.layout.layout_auth_switch_btn,
                        object : AbstractPnsViewDelegate() {
                            override fun onViewCreated(view: View?) {
                                // 适配导航栏，避免底部内容被遮挡
                                if (view != null) {
                                    // Only a non-null view is adjusted for the navigation bar. The
                                    // text lookup below also tolerates null.
                                    applyAuthDialogNavAvoid(view, activity)
                                }

                                // 自定义"Log in with other options"文本点击事件
                                val tvCustomSwitch = view?.findViewById<TextView>(R.id.tv_custom_switch)
                                tvCustomSwitch?.apply {
                                    text = activity.getString(R.string.switch_text)
                                    setOnClickListener {
                                        // The custom "other options" entry follows the same path
                                        // as SDK code 700001: close the page, end the flow, then
                                        // fall back.
                                        AliyunAuthHelper.quitLoginPage()
                                        finishLoginFlow()
                                        onSwitchPhoneClickListener?.invoke()
                                    }
                                }
                            }
                        })
                    .build()
            )
        }
    }

    /**
     * 适配导航栏：授权页底部被导航栏遮挡时，抬升内容并在底部补一条背景色条
     */
    internal fun applyAuthDialogNavAvoid(view: View, activity: Activity) {
        // Posted so the view is attached and its root can be measured.
        view.post {
            // Works on the auth page's root view. If that root is not a ViewGroup, nothing is
            // changed.
            val window = view.rootView as? ViewGroup ?: return@post
            val h = readNavBarHeight(activity)
            // If no navigation bar height can be read, nothing is changed.
            if (h <= 0) return@post

            // 尚未完成布局时等下一帧再处理
            if (window.height == 0) { window.post { applyAuthDialogNavAvoid(view, activity) }; return@post}
            // If the root has no height yet, the step above posts another attempt. Otherwise this
            // checks whether the window's bottom edge reaches into the bar area.
            val windowHeight = activity.resources.displayMetrics.heightPixels
            // For example, with a 2400 px screen, a 126 px bar, window top at 1500 and height 900:
            // 2400 is not below 2275, so the content is lifted.
            val loc = IntArray(2).also { window.getLocationOnScreen(it) }
            // 窗口底部未伸入导航栏区域时无需处理
            if (loc[1] + window.height < windowHeight - h + 1) return@post

            // 内容区子视图加底部内边距，把底部布局上推露出
            val content = window.findViewById<ViewGroup>(android.R.id.content)
            // Adds the bar height to the existing bottom padding of the content root, which pushes
            // the bottom layout up.
            content?.getChildAt(0)?.apply { setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + h) }
            // The strip is filled with bg_surface so the area behind the bar matches the sheet.
            val bar = View(activity).apply { setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_surface)) }
            // The strip is the bar's height, full width, and pinned to the bottom of the root.
            val barGroup = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h, Gravity.BOTTOM)
            window.addView(bar, barGroup)   // 底部色条盖住导航栏区域
        }
    }

    /**读 navBar 高度(取不到 insets 时用系统资源兜底)*/
    private fun readNavBarHeight(activity: Activity): Int {
        // Reads the bottom navigation-bar inset from the decor view's root insets. It is 0 when
        // the window, decor view or insets are not available.
        val inset = activity.window?.decorView?.let { decor ->
            ViewCompat.getRootWindowInsets(decor)
        }?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
        // The insets are preferred; the system dimen below is used only when the inset is 0.
        if (inset > 0) return inset
        // Looks up the platform dimen navigation_bar_height by name. If it is not found, 0 is
        // returned and applyAuthDialogNavAvoid does nothing.
        val id = activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    private fun dp2px(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }

    /**
     * 关闭授权页
     */
    fun quitLoginPage() {
        // Clears the flag first, so smartLogin's stuck check can take effect even if the helper is
        // null.
        isAuthPageShowing = false
        mPhoneNumberAuthHelper?.quitLoginPage()
    }

    /**
     * 销毁SDK
     */
    fun release() {
        // Detaches the listener before the helper reference is dropped. A later init then calls
        // getInstance again.
        mPhoneNumberAuthHelper?.apply {
            setAuthListener(null)
        }
        // After this, SDK calls do nothing until init or quickAuth runs again.
        mPhoneNumberAuthHelper = null
        mAuthActivity = null
    }

    /**
     * 清除回调
     */
    fun clearListeners() {
        // Clears all six callbacks. smartLoginWithFallback and the smartLogin overloads set them
        // again on the next call.
        onLoginSuccessListener = null
        onLoginErrorListener = null
        onPhoneMaskListener = null
        onWechatLoginClickListener = null
        onSwitchPhoneClickListener = null
        onQuickAuthUnavailable = null
    }

    /**
     * 清零登录流程进行中标志，在授权流程真正结束后调用，解除防重复锁
     */
    internal fun finishLoginFlow() {
        // The only place the in-progress flag is cleared. Every ending path calls it: success,
        // error, cancel, switch and unavailable environment. It also clears mAuthActivity, so no
        // retry can reopen the page after that.
        isLoginFlowInProgress = false
        mLoginFlowStartTime = 0L
        mAuthActivity = null
    }

}
