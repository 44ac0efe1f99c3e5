/*
 * Deletes the user's account by sending the captcha and phone in an AccountDeleteRequest, and
 * reduces the reply to a NetworkResult<String>. After the HTTP status and a non-null body are
 * confirmed, the JSON business code decides between an error result and success. A 401 business
 * code also clears the stored login. On success the value is the raw JSON text.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.request.AccountDeleteRequest
import gpt.edu.vellavio.cn.utils.SpUtils

suspend fun deleteAccountSafeCall(code: String,phone: String): NetworkResult<String> {
    try {
        // The parameter named code is the captcha the user entered, not a status code.
        val response = ApiUtils.api.deleteAccount(AccountDeleteRequest(captcha = code,phone =phone))

        Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")

        return if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // 获取原始 JSON 字符串
                val jsonString = body.string()
                Log.d("NetworkExt", "返回数据: $jsonString")

                // 先解析为 JsonObject 来检查业务状态码
                val jsonObject = ApiClient.gson.fromJson(jsonString, JsonObject::class.java)

                // 获取业务状态码
                val code = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt

                if (code != null && code != 200) {
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    // A 401 inside a successful HTTP reply still logs the user out locally before
                    // the error is returned.
                    if (code == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    return NetworkResult.error(code, errorMsg)
                }

                // 成功：根据目标类型解析
                return when (String::class.java) {
                    // The caller gets the whole body text as the success value; for example,
                    // {"code":200} is returned exactly as received.
                    String::class.java -> {
                        // 目标类型是 String 时直接返回完整的 JSON 字符串
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(jsonString)
                    }
                    else -> {
                        try {
                            // 直接将 JSON 解析为目标类型
                            val data = ApiClient.gson.fromJson(jsonString, String::class.java)
                            NetworkResult.success(data)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $jsonString", e)
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                }
            } else {
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            // The HTTP status, reason phrase and error body text (null when there is no error
            // body) are passed to handleHttpErrorInternal.
            handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }
}
