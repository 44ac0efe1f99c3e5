/*
 * Fetches the creator task list and turns the HTTP reply into a NetworkResult. The body is read
 * once as text and checked for a business code in its JSON. Only then is it parsed into
 * CreatorTaskListResponse. HTTP failures go to handleHttpErrorInternal and thrown exceptions go to
 * handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.CreatorTaskListResponse
import gpt.edu.vellavio.cn.utils.SpUtils

internal suspend fun creatorTaskListSafeCall(
    tab: String?,
    page: Int,
    pageSize: Int
): NetworkResult<CreatorTaskListResponse> {
    return try {
        // tab, page and pageSize go to the API call unchanged; any exception from here on ends in
        // the outer catch.
        val response = ApiUtils.api.getCreatorTaskList(tab, page, pageSize)
        val url = response.raw().request.url
        val httpCode = response.code()
        Log.d("NetworkExt", "请求: $url, 响应码: $httpCode")
        
        if (response.isSuccessful) {
            val body = response.body()
            if (body == null) return NetworkResult.error(message = "响应数据为空")
            
            // The body is read into a string once so the same text can be checked as a JsonObject
            // and then parsed into the typed response.
            val responseString = body.string()
            Log.d("NetworkExt", "返回数据: $responseString")
            
            val json = ApiClient.gson.fromJson(responseString, JsonObject::class.java)
            // A body of {"error_code":401} yields 401; a body with neither key yields null, which
            // counts as success.
            val code = json.get("code")?.asInt ?: json.get("error_code")?.asInt
            
            if (code != null && code != 200) {
                val msg = json.get("error_msg")?.asString 
                    ?: json.get("msg")?.asString 
                    ?: json.get("message")?.asString 
                    ?: "请求失败"
                // On 401 the login data is cleared before notifyTokenExpired is called, and the
                // error is still returned to the caller.
                if (code == 401) {
                    SpUtils.clearLoginData()
                    SpUtils.notifyTokenExpired()
                }
                return NetworkResult.error(code, msg)
            }
            
            // 成功，尝试解析为数据类型
            if (CreatorTaskListResponse::class.java == String::class.java) {
                @Suppress("UNCHECKED_CAST")
                return NetworkResult.success(responseString) as NetworkResult<CreatorTaskListResponse>
            }
            
            try {
                val result = ApiClient.gson.fromJson(responseString, CreatorTaskListResponse::class.java)
                return NetworkResult.success(result)
            } catch (e: JsonSyntaxException) {
                Log.e("NetworkExt", "JSON 解析错误: $responseString", e)
                // -4 marks a body that passed the code check but does not fit the response type.
                return NetworkResult.error(-4, "数据解析失败", e)
            }
        } else {
            return handleHttpErrorInternal(
                response.code(), response.message(), response.errorBody()?.string()
            )
        }
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }
}
