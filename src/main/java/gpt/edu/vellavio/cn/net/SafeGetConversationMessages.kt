/*
 * Fetches the messages of one conversation, identified by threadId, and wraps the outcome in a
 * NetworkResult. The HTTP response is logged, then a successful reply's body is scanned for a code
 * before being parsed into ConversationMessagesResponse. Any code other than 200 ends the call
 * early with that code and a message taken from the body. A failed parse of the typed model yields
 * code -4, and anything thrown elsewhere in the flow becomes a result through
 * handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.ConversationMessagesResponse
import gpt.edu.vellavio.cn.utils.SpUtils

suspend fun getConversationMessagesSafe(threadId: String): NetworkResult<ConversationMessagesResponse> {
    return try {
        val response = ApiUtils.streamApi.getConversationMessages(threadId)
        
        // 打印请求路径和响应码
        Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")
        
        if (response.isSuccessful) {
            val body = response.body()?.string()
            
            if (body != null) {
                // 打印返回数据
                Log.d("NetworkExt", "返回数据: $body")
                // 先检查错误码
                val jsonObject = ApiClient.gson.fromJson(body, JsonObject::class.java)
                // 检查 code 字段
                val code = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt // 兼容 error_code
                if (code != null && code != 200) {
                    // 有错误码，解析错误信息
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"
                    
                    // 如果是 401，清理登录数据
                    if (code == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    return NetworkResult.error(code, errorMsg)
                }
                
                // 没有错误码或错误码为 200，正常解析数据
                if (ConversationMessagesResponse::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(body) as NetworkResult<ConversationMessagesResponse>
                }

                try {
                    val data = ApiClient.gson.fromJson(body, ConversationMessagesResponse::class.java)
                    return NetworkResult.success(data)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $body", e)
                    return NetworkResult.error(-4, "数据解析失败", e)
                }
            }
            // Reached only when the successful response had no body, since every non-null body
            // returns inside the block above.
            NetworkResult.error(
                message = "响应数据为空"
            )
        } else {
            handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
