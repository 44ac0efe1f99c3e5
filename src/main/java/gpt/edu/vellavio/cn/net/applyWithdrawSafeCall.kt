/*
 * Submits a withdrawal application and reports the outcome as a NetworkResult instead of an
 * exception. The request object goes straight to the API call. The raw reply is checked in order:
 * HTTP status, presence of a body, business code, then a typed parse into WithdrawApplyResponse.
 * Each failure stage maps to its own error, and a business 401 clears login data and signals token
 * expiry.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.request.WithdrawApplyRequest
import gpt.edu.vellavio.cn.model.response.WithdrawApplyResponse
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 申请提现
 * @param request 提现申请参数
 * @return NetworkResult<WithdrawApplyResponse>
 */
suspend fun applyWithdrawSafe(request: WithdrawApplyRequest): NetworkResult<WithdrawApplyResponse> {
    // Exceptions from the call, such as network failures, return immediately through
    // handleExceptionInternal.
    val response = try {
        ApiUtils.api.applyWithdraw(request)
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }

    return try {
        val requestUrl = response.raw().request.url
        val statusCode = response.code()
        
        Log.d("NetworkExt", "请求: $requestUrl, 响应码: $statusCode")

        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // The body is read into one string, because an OkHttp body cannot be read twice
                // and it is parsed twice below.
                val responseString = body.string()
                Log.d("NetworkExt", "返回数据: $responseString")

                // 手动解析 JSON 来检查业务代码
                val jsonElement = ApiClient.gson.fromJson(responseString, JsonObject::class.java)
                // If "code" is missing, "error_code" is used. A non-numeric value throws and ends
                // in the outer catch. A reply with neither key, or with 200, is treated as
                // success.
                val businessCode = jsonElement.get("code")?.asInt 
                    ?: jsonElement.get("error_code")?.asInt

                // For example, {"code":403,"error_msg":"e"} becomes error 403 with message e and
                // leaves login data untouched, since only 401 triggers a logout.
                if (businessCode != null && businessCode != 200) {
                    val businessMessage = jsonElement.get("error_msg")?.asString 
                        ?: jsonElement.get("msg")?.asString
                        ?: jsonElement.get("message")?.asString
                        ?: "请求失败"

                    // 如果是 401，清除登录信息并通知登录失效
                    if (businessCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    NetworkResult.error(
                        code = businessCode,
                        message = businessMessage
                    )
                } else {
                    // 处理成功响应
                    if (WithdrawApplyResponse::class == String::class) {
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(responseString) as NetworkResult<WithdrawApplyResponse>
                    } else {
                        try {
                            // The whole text maps onto WithdrawApplyResponse. A malformed shape
                            // gives -4, while other exceptions go to the outer handler.
                            val data = ApiClient.gson.fromJson(responseString, WithdrawApplyResponse::class.java)
                            NetworkResult.success(data)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $responseString", e)
                            NetworkResult.error(
                                code = -4,
                                message = "数据解析失败",
                                throwable = e
                            )
                        }
                    }
                }
            } else {
                NetworkResult.error(
                    message = "响应数据为空"
                )
            }
        } else {
            // A non-2xx status skips the business-code check, and the optional error body text is
            // handed on with the status code and message.
            val errorBodyString = response.errorBody()?.string()
            handleHttpErrorInternal(response.code(), response.message(), errorBodyString)
        }
    } catch (e: Exception) {
        // This catches anything thrown while reading or parsing, including a reply that is not a
        // JSON object.
        handleExceptionInternal(e)
    }
}
