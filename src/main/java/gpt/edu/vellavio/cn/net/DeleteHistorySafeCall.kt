/*
 * Sends deleteHistory with the session id and the isAll flag unchanged and returns a
 * NetworkResult<String> for every outcome. A 2xx body is logged, read once as text and checked for
 * a status in "code" or else "error_code". A present status other than 200 produces an error
 * result, with a message taken from error_msg, msg or message. A missing status or a 200 returns
 * the raw text as the success data.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException

import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 删除会话历史安全调用
 */
suspend fun deleteHistorySafeCall(sessionId: String, isAll: Boolean): NetworkResult<String> {
    return try {
        val response = ApiUtils.api.deleteHistory(sessionId, isAll)
        // Logs the final request URL and the HTTP code before the body is inspected, so a failed
        // call still leaves a trace.
        Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")

        if (response.isSuccessful) {
            response.body()?.let { responseBody ->
                val rawJson = responseBody.string()
                Log.d("NetworkExt", "返回数据: $rawJson")
                
                val jsonObject = ApiClient.gson.fromJson(rawJson, JsonObject::class.java)
                val code = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt
                
                if (code != null && code != 200) {
                    val message = jsonObject.get("error_msg")?.asString 
                        ?: jsonObject.get("msg")?.asString 
                        ?: jsonObject.get("message")?.asString 
                        ?: "请求失败"
                    
                    // 401错误码：未登录或token过期
                    if (code == 401) {
                        // Of all the in-body statuses, only 401 clears saved login data and
                        // notifies token expiry, and it does so before the error result is built.
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    
                    NetworkResult.error(code, message)
                } else {
                    // String类型直接返回原始字符串，避免Gson错误转换
                    val data = if (String::class.java == String::class.java) {
                        rawJson
                    } else {
                        try {
                            ApiClient.gson.fromJson(rawJson, String::class.java)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $rawJson", e)
                            return NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                    NetworkResult.success(data)
                }
            } ?: NetworkResult.error(message = "响应数据为空")
        } else {
            val errorMessage = response.message()
            val errorBody = response.errorBody()?.string()
            handleHttpErrorInternal(response.code(), errorMessage, errorBody)
        }
    } catch (e: Exception) {
        // Any exception thrown above, whether from the request, the body read or the JSON parsing,
        // is converted into a result here.
        handleExceptionInternal(e)
    }
}
