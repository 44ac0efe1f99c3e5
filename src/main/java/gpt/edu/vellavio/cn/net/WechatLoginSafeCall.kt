/*
 * Calls the WeChat login endpoint and turns the outcome into a NetworkResult<LoginModel>. A
 * successful HTTP reply is read once as text, pre-parsed as a JsonObject to check a business code,
 * and parsed into LoginModel only when that code is missing or 200. Non-2xx replies and thrown
 * exceptions go to the shared internal handlers.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException

import gpt.edu.vellavio.cn.model.request.WechatLoginRequest
import gpt.edu.vellavio.cn.model.response.LoginModel
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 微信登录专用安全调用函数
 *
 * 解析返回JSON中的code字段，code不为200时返回业务错误，
 * 收到401时清除登录数据并通知token过期
 */
suspend fun wechatLoginSafe(
    request: WechatLoginRequest
): NetworkResult<LoginModel> {
    return try {
        val response = ApiUtils.api.wechatLogin(request)
        val requestUrl = response.raw().request.url
        val responseCode = response.code()

        Log.d("NetworkExt", "请求: $requestUrl, 响应码: $responseCode")

        if (response.isSuccessful) {
            response.body()?.let { body ->
                val jsonString = body.string()
                Log.d("NetworkExt", "返回数据: $jsonString")

                // 预解析判断code
                val raw = ApiClient.gson.fromJson(jsonString, JsonObject::class.java)

                // 统一code取值，兼容 code 和 error_code 字段
                val code = raw.get("code")?.asInt ?: raw.get("error_code")?.asInt

                // 如果code存在且不为200，表示业务错误
                if (code != null && code != 200) {
                    // Lookup order is error_msg, msg, message, then a fixed fallback; for example
                    // {"code":500,"msg":"x"} yields error(500, "x").
                    val msg = raw.get("error_msg")?.asString
                        ?: raw.get("msg")?.asString
                        ?: raw.get("message")?.asString
                        ?: "请求失败"

                    // 401时清除登录数据并通知token过期
                    if (code == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    // 返回错误
                    return NetworkResult.error(code, msg)
                }

                // 直接解析整个JSON为LoginModel
                return if (LoginModel::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    NetworkResult.success(jsonString) as NetworkResult<LoginModel>
                } else {
                    try {
                        val parsedData = ApiClient.gson.fromJson(jsonString, LoginModel::class.java)
                        NetworkResult.success(parsedData)
                    } catch (e: JsonSyntaxException) {
                        Log.e("NetworkExt", "JSON 解析错误: $jsonString", e)
                        // A body that passes the code check but does not fit LoginModel maps to
                        // code -4, with the exception attached.
                        NetworkResult.error(-4, "数据解析失败", e)
                    }
                }
            } ?: return NetworkResult.error(message = "响应数据为空")
        } else {
            // A missing error body is passed on as null.
            return handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        // Also catches failures from the pre-parse step, such as malformed JSON in the first
        // fromJson call or a code field that cannot be read as an int.
        handleExceptionInternal<LoginModel>(e)
    }
}
