/*
 * Requests the credit balance and wraps the outcome as NetworkResult<CreditBalanceResponse>. A 2xx
 * reply still fails when its JSON carries a code other than 200. A 401 code also clears login data
 * through SpUtils. HTTP errors and exceptions are handed to the shared internal handlers.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.CreditBalanceResponse
import gpt.edu.vellavio.cn.utils.SpUtils

internal suspend fun creditBalanceSafeCall(): NetworkResult<CreditBalanceResponse> {
    return try {
        val response = ApiUtils.api.getCreditBalance()
        val url = response.raw().request.url
        val httpCode = response.code()
        // Each call logs its final request URL and status before any branching.
        Log.d("NetworkExt", "请求: $url, 响应码: $httpCode")
        
        if (response.isSuccessful) {
            val body = response.body()
            if (body == null) return NetworkResult.error(message = "响应数据为空")
            
            val responseString = body.string()
            Log.d("NetworkExt", "返回数据: $responseString")
            
            val json = ApiClient.gson.fromJson(responseString, JsonObject::class.java)
            // "code" wins over "error_code" when both exist; a value that is not numeric throws
            // and ends in the outer catch.
            val code = json.get("code")?.asInt ?: json.get("error_code")?.asInt
            
            if (code != null && code != 200) {
                val msg = json.get("error_msg")?.asString 
                    ?: json.get("msg")?.asString 
                    ?: json.get("message")?.asString 
                    ?: "请求失败"
                // Only 401 touches login state; other codes just return the error.
                if (code == 401) {
                    SpUtils.clearLoginData()
                    SpUtils.notifyTokenExpired()
                }
                return NetworkResult.error(code, msg)
            }
            
            // 成功，尝试解析为数据类型
            if (CreditBalanceResponse::class.java == String::class.java) {
                @Suppress("UNCHECKED_CAST")
                return NetworkResult.success(responseString) as NetworkResult<CreditBalanceResponse>
            }
            
            try {
                val result = ApiClient.gson.fromJson(responseString, CreditBalanceResponse::class.java)
                return NetworkResult.success(result)
            } catch (e: JsonSyntaxException) {
                Log.e("NetworkExt", "JSON 解析错误: $responseString", e)
                // Only a JsonSyntaxException maps to -4; other failures reach the outer catch.
                return NetworkResult.error(-4, "数据解析失败", e)
            }
        } else {
            return handleHttpErrorInternal(
                response.code(), response.message(), response.errorBody()?.string()
            )
        }
    } catch (e: Exception) {
        // Network and other exceptions become a NetworkResult through the shared exception handler
        // instead of reaching the caller.
        return handleExceptionInternal(e)
    }
}
