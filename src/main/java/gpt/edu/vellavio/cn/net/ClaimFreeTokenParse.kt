/*
 * Calls the claimFreeToken endpoint, which takes no arguments, and maps its reply to a
 * NetworkResult of FreeTokenClaimResponse. A 2xx body is read once as text, rejected if it carries
 * a business code other than 200, and otherwise parsed by Gson. HTTP errors and thrown exceptions
 * go to the shared handlers.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.FreeTokenClaimResponse
import gpt.edu.vellavio.cn.utils.SpUtils

internal suspend fun claimFreeTokenParse(): NetworkResult<FreeTokenClaimResponse> {
    return try {
        val response = ApiUtils.api.claimFreeToken()
        try {
            val url = response.raw().request.url
            val httpCode = response.code()
            Log.d("NetworkExt", "请求: $url, 响应码: $httpCode")

            if (response.isSuccessful) {
                val responseBody = response.body()
                if (responseBody != null) {
                    // The text is kept because the OkHttp body can be read only once, and it is
                    // needed for both the code check and the model parse.
                    val bodyString = responseBody.string()
                    Log.d("NetworkExt", "返回数据: $bodyString")

                    // 解析业务码
                    val jsonObject = ApiClient.gson.fromJson(bodyString, com.google.gson.JsonObject::class.java)
                    val bizCode = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt

                    if (bizCode != null && bizCode != 200) {
                        // The message is taken from error_msg first, then msg, then message, and
                        // otherwise the fixed default.
                        val errorMsg = jsonObject.get("error_msg")?.asString
                            ?: jsonObject.get("msg")?.asString
                            ?: jsonObject.get("message")?.asString
                            ?: "请求失败"

                        // 401 特殊处理：业务码401时清除登录信息并触发重新登录
                        if (bizCode == 401) {
                            // On 401, login data is cleared and token expiry is notified before
                            // the error returns, so the stored session is already gone when the
                            // caller sees it.
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }
                        return NetworkResult.error(bizCode, errorMsg)
                    }

                    // 正常解析数据
                    if (String::class.java == FreeTokenClaimResponse::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(bodyString as FreeTokenClaimResponse)
                    } else {
                        try {
                            val data = ApiClient.gson.fromJson(bodyString, FreeTokenClaimResponse::class.java)
                            NetworkResult.success(data)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                } else {
                    NetworkResult.error(message = "响应数据为空")
                }
            } else {
                // A non-2xx HTTP status never reaches the business-code check; the status, reason
                // phrase and error body text go to handleHttpErrorInternal instead.
                handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
            }
        } catch (e: Exception) {
            handleExceptionInternal(e)
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
