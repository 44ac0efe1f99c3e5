/*
 * Loads the creator's withdrawal info and maps the reply onto NetworkResult in three layers. It
 * checks the HTTP status, then a business code in the JSON body, then parses the body into
 * CreatorWithdrawInfoResponse. The URL, status and body text are logged along the way.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.CreatorWithdrawInfoResponse
import gpt.edu.vellavio.cn.utils.SpUtils

internal suspend fun creatorWithdrawInfoSafeCall(): NetworkResult<CreatorWithdrawInfoResponse> {
    return try {
        val response = ApiUtils.api.getCreatorWithdrawInfo()
        val url = response.raw().request.url
        val httpCode = response.code()
        Log.d("NetworkExt", "请求: $url, 响应码: $httpCode")
        
        if (response.isSuccessful) {
            val body = response.body()
            // An HTTP success with no body is reported as an error that carries only a message.
            if (body == null) return NetworkResult.error(message = "响应数据为空")
            
            val responseString = body.string()
            Log.d("NetworkExt", "返回数据: $responseString")
            
            // Text that is not valid JSON throws here. The outer catch then hands it to
            // handleExceptionInternal instead of returning -4.
            val json = ApiClient.gson.fromJson(responseString, JsonObject::class.java)
            val code = json.get("code")?.asInt ?: json.get("error_code")?.asInt
            
            if (code != null && code != 200) {
                // The message comes from the first key present among error_msg, msg and message;
                // e.g. {"code":500,"msg":"busy"} gives error(500, "busy").
                val msg = json.get("error_msg")?.asString 
                    ?: json.get("msg")?.asString 
                    ?: json.get("message")?.asString 
                    ?: "请求失败"
                if (code == 401) {
                    SpUtils.clearLoginData()
                    SpUtils.notifyTokenExpired()
                }
                return NetworkResult.error(code, msg)
            }
            
            // 成功，尝试解析为数据类型
            if (CreatorWithdrawInfoResponse::class.java == String::class.java) {
                @Suppress("UNCHECKED_CAST")
                return NetworkResult.success(responseString) as NetworkResult<CreatorWithdrawInfoResponse>
            }
            
            try {
                val result = ApiClient.gson.fromJson(responseString, CreatorWithdrawInfoResponse::class.java)
                return NetworkResult.success(result)
            } catch (e: JsonSyntaxException) {
                Log.e("NetworkExt", "JSON 解析错误: $responseString", e)
                return NetworkResult.error(-4, "数据解析失败", e)
            }
        } else {
            // Non-2xx statuses pass the status code, reason phrase and error body text to the
            // shared HTTP error handler.
            return handleHttpErrorInternal(
                response.code(), response.message(), response.errorBody()?.string()
            )
        }
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }
}
