/*
 * Fetches a token estimate for an amount and turns the Retrofit response into a NetworkResult. A
 * 2xx body is read once as a string, and its business code is checked in a generic JsonObject
 * before the typed parse. Non-2xx replies go to handleHttpErrorInternal, and any exception thrown
 * inside the try goes to handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.dialog

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.CreditTokenEstimateResponse
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.net.handleExceptionInternal
import gpt.edu.vellavio.cn.net.handleHttpErrorInternal
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 调用 token 预估接口，并按返回 JSON 中的业务码解析结果。
 */
internal suspend fun tokenEstimateCall(amount: Int): NetworkResult<CreditTokenEstimateResponse> {
    try {
        val response = ApiClient.api.getCreditTokenEstimate(amount)
        val request = response.raw().request
        Log.d("NetworkExt", "请求: ${request.url}, 响应码: ${response.code()}")
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // string() consumes the body, so the text is kept and reused for both parses.
                val bodyString = body.string()
                Log.d("NetworkExt", "返回数据: $bodyString")
                val jsonObject = ApiClient.gson.fromJson(bodyString, JsonObject::class.java)
                // "code" takes precedence over "error_code". If neither is present, code is null
                // and the body is treated as a success. A non-numeric value makes asInt throw,
                // which the outer catch handles.
                val code = jsonObject["code"]?.asInt ?: jsonObject["error_code"]?.asInt
                if (code != null && code != 200) {
                    // The message is taken from the first key present, in the order error_msg,
                    // msg, message, then a fixed default.
                    val errorMessage = jsonObject["error_msg"]?.asString
                        ?: jsonObject["msg"]?.asString
                        ?: jsonObject["message"]?.asString
                        ?: "请求失败"
                    when (code) {
                        // On 401 the stored login is cleared and expiry is signalled before the
                        // error is returned.
                        401 -> {
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }
                    }
                    return NetworkResult.error(code, errorMessage)
                }
                return try {
                    val data = if (CreditTokenEstimateResponse::class == String::class)
                        bodyString as CreditTokenEstimateResponse
                    else
                        ApiClient.gson.fromJson(bodyString, CreditTokenEstimateResponse::class.java)
                    NetworkResult.success(data)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                    NetworkResult.error(-4, "数据解析失败", e)
                }
            }
            // A 2xx reply with no body becomes an error without a code.
            return NetworkResult.error(message = "响应数据为空")
        }
        // Non-2xx status, with the error body text passed on when there is one.
        return handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }
}
