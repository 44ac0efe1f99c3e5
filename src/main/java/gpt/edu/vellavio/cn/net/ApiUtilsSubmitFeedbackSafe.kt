/*
 * Posts a FeedbackRequest and returns a NetworkResult of String holding the raw response text on
 * success. The body still goes through the same JSON error-code check as the other safe calls. A
 * code other than 200 yields an error, and a 401 also clears stored login data and signals token
 * expiry. HTTP failures and exceptions are mapped by handleHttpErrorInternal and
 * handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log

import com.google.gson.JsonObject

import gpt.edu.vellavio.cn.model.request.FeedbackRequest
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 安全调用反馈提交接口 - 自动处理错误码并返回原始响应文本
 */
 internal suspend fun submitFeedbackSafeApiCall(request: FeedbackRequest): NetworkResult<String> {
    val response = try {
// Feedback API
        ApiUtils.api.submitFeedback(request)
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }

    return try {
        val url = response.raw().request.url
        val code = response.code()
        Log.d("NetworkExt", "请求: $url, 响应码: $code")

        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                val bodyString = body.string()
                Log.d("NetworkExt", "返回数据: $bodyString")

                // Even though the result is plain text, a body that is not a JSON object fails
                // here and ends in the outer catch.
                val jsonObject = ApiClient.gson.fromJson(bodyString, JsonObject::class.java)
                val errorCode = jsonObject.get("code")?.asInt 
                    ?: jsonObject.get("error_code")?.asInt
                // For example, {"code":200} passes this check, and {"code":401,"msg":"expired"}
                // returns error(401, "expired") after logout.
                if (errorCode != null && errorCode != 200) {
                    val errorMessage = jsonObject.get("error_msg")?.asString ?: jsonObject.get("msg")?.asString ?: jsonObject.get("message")?.asString ?: "请求失败"
                    // 如果是401错误，清除登录数据并通知token过期
                    if (errorCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    return NetworkResult.error(errorCode, errorMessage)
                }
                try {
                    // The result type is String, so the whole body text, already checked for an
                    // error code, is returned as the success value.
                    if (String::class.java == String::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        return NetworkResult.success(bodyString)
                    }
                    val parsedData = ApiClient.gson.fromJson(bodyString, String::class.java)
                    NetworkResult.success(parsedData)
                } catch (e: com.google.gson.JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                    NetworkResult.error(-4, "数据解析失败", e)
                }
            } else {
                // A 2xx response with no body becomes an error with only a message and no explicit
                // code.
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
