/*
 * Fetches WeChat payment parameters for a package and parses them into a NetworkResult on
 * Dispatchers.IO. Back on the caller's context, it dismisses the loading dialog and either passes
 * the parameters to WechatHelper.pay or shows the error message. HTTP failures, business error
 * codes, parse failures and an empty body are handled as in the contract request.
 */
package gpt.edu.vellavio.cn.dialog

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.request.CreditPayRequest
import gpt.edu.vellavio.cn.model.response.CreditPayResponse
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.net.handleExceptionInternal
import gpt.edu.vellavio.cn.net.handleHttpErrorInternal
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.wxapi.WechatHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 请求微信支付参数并拉起支付。
 */
internal suspend fun VipBtmDialog.requestWechatPay(packageId: Int) {
    val clientId = "YOUR_WECHAT_APP_ID"
    val result: NetworkResult<CreditPayResponse> = withContext(Dispatchers.IO) {
        try {
            val response = ApiClient.api.createCreditPay(CreditPayRequest(clientId, packageId))
            Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")
            // A non-2xx status is passed to handleHttpErrorInternal without reading the success
            // body.
            if (response.isSuccessful) {
                val responseBody = response.body()
                if (responseBody != null) {
                    // Read once as a string, because the body is parsed twice: as a JsonObject for
                    // the business code, then as CreditPayResponse.
                    val bodyString = responseBody.string()
                    Log.d("NetworkExt", "返回数据: $bodyString")
                    val json = ApiClient.gson.fromJson(bodyString, JsonObject::class.java)
                    // 业务码可能在 code 或 error_code 中
                    val code = json.get("code")?.asInt ?: json.get("error_code")?.asInt
                    // Success means no code field and no error_code field, or a value of 200; code
                    // takes precedence over error_code.
                    return@withContext if (code != null && code != 200) {
                        val message = json.get("error_msg")?.asString
                            ?: json.get("msg")?.asString
                            ?: json.get("message")?.asString
                            ?: "请求失败"
                        // Besides returning the error, a 401 clears stored login data and notifies
                        // token expiry.
                        if (code == 401) {
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }
                        NetworkResult.error(code, message)
                    } else {
                        try {
                            NetworkResult.success(
                                ApiClient.gson.fromJson(bodyString, CreditPayResponse::class.java)
                            )
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                            // A body that passes the code check but does not fit CreditPayResponse
                            // yields error code -4 instead of throwing.
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                }
                // Only a null body reaches this line, since both branches above return.
                NetworkResult.error(message = "响应数据为空")
            } else {
                handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
            }
        } catch (e: Exception) {
            handleExceptionInternal(e)
        }
    }
    LoadingDialog.dismiss()
    when (result) {
        is NetworkResult.Success -> {
            val response = result.data
            // Unlike the contract flow, the return value of WechatHelper.pay is not checked and no
            // polling starts here.
            WechatHelper.pay(context, response)
        }

        is NetworkResult.Error -> showToast(result.message)
        else -> Unit
    }
}
