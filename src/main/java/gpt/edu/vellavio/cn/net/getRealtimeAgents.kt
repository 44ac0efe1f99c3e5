/*
 * Fetches the realtime agent list from the video API and maps the reply to a NetworkResult of
 * AgentsResponse. It first checks a business code in a generic JsonObject view of the body text.
 * Only then does it parse the text into AgentsResponse. When the body reports 401, the stored
 * login is cleared and token expiry is signalled. HTTP failures and exceptions are passed to the
 * shared handleHttpErrorInternal and handleExceptionInternal helpers.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException

import gpt.edu.vellavio.cn.model.response.AgentsResponse
import gpt.edu.vellavio.cn.utils.SpUtils

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * @desc   : 获取实时智能体列表（安全调用，自动处理错误码和401，解析JsonObject）
 */

suspend fun getRealtimeAgents(): NetworkResult<AgentsResponse> {
    return try {
        val response: Response<ResponseBody> = ApiUtils.videoApi.getRealtimeAgents()
        // This inner try covers work done after a response exists, such as reading and parsing the
        // body. The outer try covers the request call itself. Both route exceptions to the same
        // handler.
        try {
            val url = response.raw().request.url
            val code = response.code()
            Log.d("NetworkExt", "请求: $url, 响应码: $code")
            
            if (response.isSuccessful) {
                // A successful response with a null body skips the let block. The run block then
                // produces "响应数据为空".
                response.body()?.let { body ->
                    val responseString = body.string()
                    Log.d("NetworkExt", "返回数据: $responseString")
                    // 先解析为 JsonObject，检查错误码
                    val gson = ApiClient.gson
                    // The body stream can be consumed only once, so this one string serves the
                    // log, the code check and the final parse.
                    val jsonObject = gson.fromJson(responseString, JsonObject::class.java)
                    // For example, {"code":200,"data":[]} gives 200 and moves on to parsing, while
                    // {"code":403,"message":"denied"} gives error(403, "denied").
                    val errorCode = jsonObject.get("code")?.asInt
                        ?: jsonObject.get("error_code")?.asInt
                    
                    // 如果存在错误码且不为200，说明是业务错误
                    if (errorCode != null && errorCode != 200) {
                        val errorMsg = jsonObject.get("error_msg")?.asString 
                            ?: jsonObject.get("msg")?.asString 
                            ?: jsonObject.get("message")?.asString 
                            ?: "请求失败"
                        
                        // 401 错误自动登出
                        if (errorCode == 401) {
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }
                        
                        // This return exits the whole function from inside let. Every other branch
                        // yields its value as the result of the try expressions.
                        return NetworkResult.error(errorCode, errorMsg)
                    }
                    
                    // 没有错误码或错误码为200，尝试解析为目标类型
                    if (AgentsResponse::class.java == String::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(responseString as AgentsResponse)
                    } else {
                        try {
                            val parsedResponse = gson.fromJson(responseString, AgentsResponse::class.java)
                            NetworkResult.success(parsedResponse)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $responseString", e)
                            // -4 is the code this function uses when the business check passed but
                            // the text does not fit AgentsResponse.
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                } ?: run {
                    NetworkResult.error(message = "响应数据为空")
                }
            } else {
                val errorBodyString = response.errorBody()?.string()
                // Non-2xx statuses never reach the JSON code check. Their status, reason phrase
                // and error body text are handed off as they are.
                handleHttpErrorInternal(response.code(), response.message(), errorBodyString)
            }
        } catch (e: Exception) {
            handleExceptionInternal(e)
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
