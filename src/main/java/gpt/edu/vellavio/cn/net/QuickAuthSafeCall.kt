/*
 * Sends a quick-auth request and reduces whatever happens to a NetworkResult of LoginModel. The
 * call runs in its own try, so a failure thrown before any response exists returns straight
 * through handleExceptionInternal. A returned response is split on HTTP status. A successful body
 * is read once as text, checked for an application-level code, and only then parsed into
 * LoginModel. Other statuses go to handleHttpErrorInternal with the error body text.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.request.QuickAuthRequest
import gpt.edu.vellavio.cn.model.response.LoginModel
import gpt.edu.vellavio.cn.utils.SpUtils

suspend fun quickAuthSafe(
    request: QuickAuthRequest
): NetworkResult<LoginModel> {
    val response = try {
        ApiUtils.api.quickAuth(request)
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }

    return try {
        val fullUrl = response.raw().request.url
        val code = response.code()
        Log.d("NetworkExt", "请求: $fullUrl, 响应码: $code")

        if (response.isSuccessful) {
            val responseBody = response.body()
            // Only the body length is logged here, not its content. The text is read once and
            // reused for both the code check and the model parse. With no body, the elvis below
            // returns an error that carries only the "响应数据为空" message.
            responseBody?.string()?.let { jsonString ->
                Log.d("NetworkExt", "返回数据长度: ${jsonString.length}")

                val jsonObject = ApiClient.gson.fromJson(jsonString, JsonObject::class.java)
                // "code" wins over "error_code", and a non-numeric value throws into the outer
                // catch. When neither field exists, respCode is null and the body is treated as
                // success and parsed as LoginModel.
                val respCode = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt

                    if (respCode != null && respCode != 200) {
                        val message = jsonObject.get("error_msg")?.asString
                            ?: jsonObject.get("msg")?.asString
                            ?: jsonObject.get("message")?.asString
                            ?: "请求失败"

                        // Only 401 has a side effect. A body of {"code":401} clears login data and
                        // signals expiry, then still returns error(401, "请求失败") because no message
                        // field is present.
                        when (respCode) {
                            401 -> {
                                // 默认清除登录数据并发送跳转登录页事件
                                SpUtils.clearLoginData()
                                SpUtils.notifyTokenExpired()
                            }
                        }

                        NetworkResult.error(
                            code = respCode,
                            message = message
                        )
                    } else {
                        // 处理基本类型转换（String 类型直接返回原始字符串）
                        if (LoginModel::class.java == String::class.java) {
                            @Suppress("UNCHECKED_CAST")
                            NetworkResult.success(jsonString) as NetworkResult<LoginModel>
                        } else {
                            try {
                                val data = ApiClient.gson.fromJson(jsonString, LoginModel::class.java)
                                NetworkResult.success(data)
                            } catch (e: JsonSyntaxException) {
                                Log.e("NetworkExt", "JSON 解析错误: $jsonString", e)
                                NetworkResult.error(
                                    code = -4,
                                    message = "数据解析失败",
                                    throwable = e
                                )
                            }
                        }
                    }
            } ?: NetworkResult.error(message = "响应数据为空")
        } else {
            handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
