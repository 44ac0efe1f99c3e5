/*
 * Wraps one lazily created WeChat SDK handle in a singleton that sends login, payment and
 * contract-signing requests to the WeChat app and hands the outcomes to listener properties. Each
 * send method calls init, checks that WeChat is installed, builds an SDK request and returns
 * whether sendReq accepted it. The actual result arrives later through the handle methods, which
 * map WeChat error codes onto the matching success or error listener. Callers set the listeners
 * before sending and can reset them with clearListeners; api and the listeners are shared by every
 * caller.
 */
package gpt.edu.vellavio.cn.wxapi

import android.content.Context
import android.util.Log

import cn.vellavio.ai.microvideo.Constants

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import gpt.edu.vellavio.cn.model.response.CreditContractResponse
import gpt.edu.vellavio.cn.model.response.CreditPayResponse
import gpt.edu.vellavio.cn.model.response.OrderPrepayResponse
import gpt.edu.vellavio.cn.net.ApiUtils

import kotlinx.coroutines.delay

/**
 * 微信SDK辅助类
 * 负责微信登录、支付、签约操作
 */

object WechatHelper {
    
    private const val TAG = "WechatHelper"
    const val APP_ID = "YOUR_WECHAT_APP_ID"
    
    /**
     * Stays null until init runs; before that, isWXAppInstalled returns false, getApi returns null
     * and every sendReq call is skipped, so the send methods return false.
     */
    private var api: IWXAPI? = null
    
    // 登录回调
    var onLoginSuccessListener: ((String) -> Unit)? = null
    /**
     * Login listeners receive the auth code from handleAuthCode on success, or a message built by
     * handleAuthError on failure.
     */
    var onLoginErrorListener: ((String) -> Unit)? = null
    
    // 支付回调
    var onPaySuccessListener: (() -> Unit)? = null
    /**
     * Takes a code and a message: -2 for a user cancel, -1 for ERR_COMM or a missing WeChat app,
     * otherwise the raw SDK errCode.
     */
    var onPayErrorListener: ((Int, String) -> Unit)? = null
    
    // 签约回调
    var onContractSuccessListener: (() -> Unit)? = null
    var onContractErrorListener: ((Int, String) -> Unit)? = null
    
    /**
     * 初始化微信SDK
     */
    fun init(context: Context) {
        // 设置 Constants 的 WX_APP_ID
        Constants.WX_APP_ID = APP_ID

        // The null check makes init idempotent, so each send method can call it and reuse the same
        // instance; Constants.WX_APP_ID is still reassigned on every call.
        if (api == null) {
            // The application context is used because this object outlives any Activity that calls
            // it.
            api = WXAPIFactory.createWXAPI(context.applicationContext, APP_ID, true).apply {
                registerApp(APP_ID)
            }
        }
    }
    
    /**
     * 检查微信是否安装
     */
    fun isWXAppInstalled(): Boolean {
        // Comparing the safe call with true makes a null api count as not installed.
        return api?.isWXAppInstalled == true
    }
    
    /**
     * 微信登录
     */
    fun login(context: Context): Boolean {
        // Runs first so that the install check below has an api to ask.
        init(context)
        
        if (!isWXAppInstalled()) {
            onLoginErrorListener?.invoke("ئۈندىدار ئەپى تېپىلمىدى")
            return false
        }
        
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            // The current time in milliseconds is appended, so each login request carries a
            // different state value.
            state = "wechat_sdk_login_${System.currentTimeMillis()}"
        }
        
        // True only means the request was handed to WeChat; the outcome comes back later through
        // handleAuthCode or handleAuthError.
        return api?.sendReq(req) == true
    }
    
    /**
     * 微信支付
     */
    fun pay(context: Context, payResponse: CreditPayResponse): Boolean {
        init(context)
        
        if (!isWXAppInstalled()) {
            onPayErrorListener?.invoke(-1, "微信未安装")
            return false
        }
        
        // Every field is copied unchanged from the server's response, and paySign is the signature
        // over those values.
        val req = PayReq().apply {
            appId = payResponse.appid
            partnerId = payResponse.partnerid
            prepayId = payResponse.prepayid
            nonceStr = payResponse.nonceStr
            timeStamp = payResponse.timestamp
            packageValue = payResponse.`package`
            sign = payResponse.paySign
        }
        
        return api?.sendReq(req) == true
    }
    
    /**
     * Sends a prepaid order to WeChat.
     */
    fun initAndSendPayRequest(context: Context, prepay: OrderPrepayResponse): Boolean = pay(context, prepay)

    /**
     * Sends a prepaid auto-renew order to WeChat; signing rides on the payment of the same order.
     */
    fun initAndSendContractRequest(context: Context, prepay: OrderPrepayResponse): Boolean = pay(context, prepay)

    /**
     * After WeChat reports a payment: one second for the server to book it, then the video
     * generation config (which carries the credits) is fetched again.
     */
    suspend fun waitForPaymentStatus(context: Context) {
        // This is a fixed wait with no retry: the config is refreshed once, whether or not the
        // server has booked the payment yet.
        delay(1000)
        ApiUtils.refreshVideoGenConfig()
    }

    /**
     * After WeChat reports a signed contract: the same wait as a payment.
     */
    suspend fun waitForContractStatus(context: Context) = waitForPaymentStatus(context)

    /**
     * 处理微信支付回调
     * @param errCode 错误码: 0=成功, -1=失败, -2=用户取消
     */
    fun handlePayResult(errCode: Int) {
        // For example, an errCode of -5 reaches the error listener as -5 with the generic message,
        // while ERR_COMM is reported as -1.
        when (errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                onPaySuccessListener?.invoke()
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                onPayErrorListener?.invoke(-2, "用户取消支付")
            }
            BaseResp.ErrCode.ERR_COMM -> {
                onPayErrorListener?.invoke(-1, "支付失败")
            }
            else -> {
                onPayErrorListener?.invoke(errCode, "未知支付错误")
            }
        }
    }
    
    /**
     * 打开微信签约
     * 方式1: 使用 pre_entrustweb_id 打开签约页面 (WXOpenBusinessWebview)
     */
    fun contractV1(context: Context, preEntrustwebId: String): Boolean {
        init(context)

        if (!isWXAppInstalled()) {
            Log.e(TAG, "contractV1失败: 微信未安装")
            onContractErrorListener?.invoke(-1, "微信未安装")
            return false
        }

        val req = WXOpenBusinessWebview.Req().apply {
            businessType = 12
            // The only query parameter is the pre-entrust id that the server supplied.
            queryInfo = hashMapOf("pre_entrustweb_id" to preEntrustwebId)
        }

        // The value that is logged is the same one returned to the caller.
        val sent = api?.sendReq(req) == true
        Log.d(TAG, "contractV1: sent=$sent, preEntrustwebId=$preEntrustwebId")
        return sent
    }

    /**
     * 微信签约
     * 使用 contractResponse 中的 miniprogramUsername, miniprogramPath
     * 调用 WXLaunchMiniProgram 拉起微信小程序
     */
    fun contract(context: Context, contractResponse: CreditContractResponse): Boolean {
        init(context)

        Log.d(TAG, "contract: preEntrustwebId=${contractResponse.preEntrustwebId}, miniprogramUsername=${contractResponse.miniprogramUsername}, miniprogramPath=${contractResponse.miniprogramPath}, sign=${contractResponse.sign}, nonceStr=${contractResponse.nonceStr}")

        if (!isWXAppInstalled()) {
            Log.e(TAG, "contract失败: 微信未安装")
            onContractErrorListener?.invoke(-1, "微信未安装")
            return false
        }

        val miniProgramUsername = contractResponse.miniprogramUsername
        val path = contractResponse.miniprogramPath

        val req = WXLaunchMiniProgram.Req().apply {
            userName = miniProgramUsername
            this.path = path
            // This always opens the release build of the mini program, never a trial or
            // development build.
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        }

        return api?.sendReq(req) == true
    }

    /**
     * 处理微信签约结果
     * @param errCode 错误码: 0=成功, -2=用户取消, 其他=失败
     * @param extMsg 扩展消息
     */
    fun handleContractResult(errCode: Int, extMsg: String?) {
        Log.d(TAG, "handleContractResult: errCode=$errCode, extMsg=$extMsg")
        // Unlike payment, any failure other than a cancel keeps its original errCode and uses
        // WeChat's extMsg, falling back to a fixed message only when extMsg is null.
        when (errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                onContractSuccessListener?.invoke()
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                onContractErrorListener?.invoke(-2, "用户取消签约")
            }
            else -> {
                onContractErrorListener?.invoke(errCode, extMsg ?: "签约失败")
            }
        }
    }
    
    /**
     * 处理微信登录结果
     */
    fun handleAuthCode(code: String) {
        // The code is passed straight through; what is done with it depends on the listener that
        // is set.
        onLoginSuccessListener?.invoke(code)
    }
    
    /**
     * 处理微信登录错误
     */
    fun handleAuthError(errorCode: Int, errorMsg: String?) {
        // A cancel or a denial gets a fixed message whatever errorMsg says; any other code uses
        // errorMsg when it is present.
        val msg = when (errorCode) {
            BaseResp.ErrCode.ERR_USER_CANCEL -> "بولدى قىلىندى"
            BaseResp.ErrCode.ERR_AUTH_DENIED -> "ئىجازەت رەت قىلىندى"
            else -> errorMsg ?: "ئىجازەت مەغلۇپ بولدى"
        }
        onLoginErrorListener?.invoke(msg)
    }
    
    /**
     * 获取 IWXAPI 实例
     */
    fun getApi(): IWXAPI? = api
    
    /**
     * 清除所有 Listener
     */
    fun clearListeners() {
        // All six listeners are reset, but api is left in place, so the SDK stays registered.
        onLoginSuccessListener = null
        onLoginErrorListener = null
        onPaySuccessListener = null
        onPayErrorListener = null
        onContractSuccessListener = null
        onContractErrorListener = null
    }
}
