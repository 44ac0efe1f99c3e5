/*
 * Archives one conversation thread through the streaming API client and returns the outcome as a
 * NetworkResult<String>. A failure while sending goes to handleExceptionInternal, and a non-2xx
 * HTTP status goes to handleHttpErrorInternal along with the error body text. A 2xx body is read
 * as text and checked for a server code. On success that raw JSON string is returned unchanged.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.request.ArchiveConversationRequest
import gpt.edu.vellavio.cn.utils.SpUtils

// ==================== 归档对话 ====================
suspend fun archiveConversation(threadId: String, request: ArchiveConversationRequest): NetworkResult<String> {

    // The call sits in its own try so that a transport failure returns early, before response is
    // used below.
    val response = try {
        ApiUtils.streamApi.archiveConversation(threadId,request)
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }

    try {
        Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")

        if (response.isSuccessful) {
            response.body()?.let { body ->
                val jsonString = body.string()
                Log.d("NetworkExt", "返回数据: $jsonString")

                // 解析服务器返回的code字段
                val jsonObject = ApiClient.gson.fromJson(jsonString, JsonObject::class.java)
                // "code" wins over "error_code", and a body with neither counts as success. For
                // example, {"code":0} yields error 0, while {"data":1} passes through.
                val serverCode = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt

                // 如果服务器返回了错误码，返回Error
                if (serverCode != null && serverCode != 200) {
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    // A 401 also clears the stored login data and then signals token expiry, in
                    // that order, before the error is returned.
                    if (serverCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    return NetworkResult.error(serverCode, errorMsg)
                }

                // 服务器返回成功，解析数据
                return try {
                    // The class tested here is String, so the first branch runs and the body text
                    // is returned without mapping.
                    when (String::class.java) {
                        String::class.java -> {
                            @Suppress("UNCHECKED_CAST")
                            NetworkResult.success(jsonString)
                        }
                        else -> NetworkResult.success(ApiClient.gson.fromJson(jsonString, String::class.java))
                    }
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $jsonString", e)
                    NetworkResult.error(-4, "数据解析失败", e)
                }
            } ?: return NetworkResult.error(message = "响应数据为空")
        } else {
            return handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }
}
