/*
 * Asks the server to create a WeChat payment order for a package, then passes the returned payment
 * parameters to WechatHelper.pay or shows the error message. The request, body reading and JSON
 * parsing run on the IO dispatcher and yield a NetworkResult. Dismissing the dialog and the WeChat
 * hand-off happen after withContext returns, on the caller's context.
 */
package gpt.edu.vellavio.cn.activity

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.dialog.LoadingDialog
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

@Suppress("UNCHECKED_CAST")
internal suspend fun requestWechatPay(packageId: Int, activity: VipManageActivity) {
    val result = withContext<NetworkResult<CreditPayResponse>>(Dispatchers.IO) {
        try {
            val response = ApiClient.api.createCreditPay(
                CreditPayRequest("YOUR_WECHAT_APP_ID", packageId)
            )
            Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    // The body string is read once and reused, because the stream cannot be read a
                    // second time.
                    val bodyString = body.string()
                    Log.d("NetworkExt", "返回数据: $bodyString")
                    val json = ApiClient.gson.fromJson(bodyString, JsonObject::class.java)
                    // The server reports its status either as "code" or as "error_code"
                    val code = json.get("code")?.asInt ?: json.get("error_code")?.asInt
                    // A code of exactly 200, or no code at all, counts as success. For example,
                    // {"error_code":401} clears login data, signals token expiry and returns
                    // Error(401, "请求失败"), since that body has no message key.
                    if (code != null && code != 200) {
                        val message = json.get("error_msg")?.asString
                            ?: json.get("msg")?.asString
                            ?: json.get("message")?.asString
                            ?: "请求失败"
                        if (code == 401) {
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }
                        NetworkResult.error(code, message)
                    } else if (CreditPayResponse::class.java == String::class.java) {
                        NetworkResult.success(bodyString) as NetworkResult<CreditPayResponse>
                    } else {
                        try {
                            NetworkResult.success(
                                ApiClient.gson.fromJson(bodyString, CreditPayResponse::class.java)
                            )
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                            // -4 marks a body whose status passed but whose fields did not parse
                            // as CreditPayResponse.
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                } else {
                    NetworkResult.error(message = "响应数据为空")
                }
            } else {
                // HTTP statuses outside the 2xx range go to handleHttpErrorInternal with the error
                // body text, which may be null.
                handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
            }
        } catch (e: Exception) {
            handleExceptionInternal(e)
        }
    }
    // The dialog is dismissed before the branches below, so both outcomes close it.
    LoadingDialog.dismiss()
    if (result is NetworkResult.Success) {
        val response = result.data
        // Only prepayid is logged, not the whole response.
        Log.d(
            "VipManage",
            "支付接口成功: packageId=$packageId, prepayid=${response.prepayid}"
        )
        // The parsed CreditPayResponse goes to WechatHelper.pay unchanged, and its return value is
        // not used.
        WechatHelper.pay(activity, response)
    }
    if (result is NetworkResult.Error) {
        Log.e(
            "VipManage",
            "支付接口失败: packageId=$packageId, code=${result.code}, msg=${result.message}"
        )
        activity.showToast(result.message)
    }
}
