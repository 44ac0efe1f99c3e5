/*
 * Loads the conversation list through the stream API and returns a NetworkResult on every path
 * rather than throwing. The raw body text is probed as a JsonObject for an error code before the
 * typed ConversationListResponse parse. A 2xx reply that carries an error in its JSON therefore
 * still comes back as an error result. HTTP failures and thrown exceptions are delegated to
 * handleHttpErrorInternal and handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.ConversationListResponse
import gpt.edu.vellavio.cn.utils.SpUtils

suspend fun getConversationListSafe(): NetworkResult<ConversationListResponse> {
    return try {
        val response = ApiUtils.streamApi.getConversationList()
        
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
                // A missing code counts as success, the same as 200; for example, {"code":0}
                // returns error 0 because only 200 passes.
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
                if (ConversationListResponse::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(body) as NetworkResult<ConversationListResponse>
                }

                try {
                    val data = ApiClient.gson.fromJson(body, ConversationListResponse::class.java)
                    return NetworkResult.success(data)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $body", e)
                    return NetworkResult.error(-4, "数据解析失败", e)
                }
            }
            NetworkResult.error(
                message = "响应数据为空"
            )
        } else {
            // The error body is read here as text, or passed as null when the response has none.
            handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
