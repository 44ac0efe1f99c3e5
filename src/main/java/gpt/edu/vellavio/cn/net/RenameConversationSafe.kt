/*
 * Renames a conversation through the stream API and returns the raw JSON text rather than a parsed
 * object. A 2xx reply is still checked for an in-body error code, and a 401 code there clears
 * stored login data before the error is returned. Non-2xx replies and thrown exceptions go to the
 * two internal handlers.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import gpt.edu.vellavio.cn.model.request.RenameConversationRequest
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 重命名会话（返回原始JSON字符串）
 *
 * @param threadId 会话ID
 * @param request 重命名请求
 * @return NetworkResult<String> 包装的响应数据
 */
suspend fun renameConversation(
    threadId: String,
    request: RenameConversationRequest
): NetworkResult<String> {
    return try {
        val response = ApiUtils.streamApi.renameConversation(threadId, request)
        val url = response.raw().request.url
        val code = response.code()
        Log.d("NetworkExt", "请求: $url, 响应码: $code")
        if (response.isSuccessful) {
            val responseBody = response.body()
            // string() consumes the body, so the text is read once and then reused for the log,
            // the code check and the success value.
            val jsonString = responseBody?.string()

            if (jsonString != null) {
                Log.d("NetworkExt", "返回数据: $jsonString")
                // 解析JSON检查错误码
                val jsonObject = ApiClient.gson.fromJson(jsonString, JsonObject::class.java)
                // Reads "code" and falls back to "error_code"; a body with neither key is treated
                // as success.
                val errorCode = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt

                // Only 200 passes. For example, {"code":401,"msg":"x"} returns error(401, "x"),
                // and {"code":0} also counts as an error.
                if (errorCode != null && errorCode != 200) {
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    // token 过期处理
                    if (errorCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    return NetworkResult.error(errorCode, errorMsg)
                }

                // 成功，返回原始JSON字符串
                NetworkResult.success(jsonString)
            } else {
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            handleHttpErrorInternal(
                code = response.code(),
                message = response.message(),
                errorBody = response.errorBody()?.string()
            )
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
