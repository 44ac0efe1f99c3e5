/*
 * Loads one video submission by its id through the main API and wraps the outcome in a
 * NetworkResult of SubmissionVideoResponse. The body text is read once and inspected as a
 * JsonObject for a "code" or "error_code" value. A value other than 200 becomes an error result; a
 * value of 401 also ends the local login session. Otherwise the text is parsed into
 * SubmissionVideoResponse. HTTP errors and exceptions are delegated to handleHttpErrorInternal and
 * handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException

import gpt.edu.vellavio.cn.model.response.SubmissionVideoResponse
import gpt.edu.vellavio.cn.utils.SpUtils

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * @desc   : 获取视频作品详情（安全调用，自动处理错误码和401，解析JsonObject）
 */

suspend fun getSubmissionDetailSafe(
    submissionId: Int
): NetworkResult<SubmissionVideoResponse> {
    return try {
        // The call goes through ApiUtils.api, not videoApi, and submissionId is passed on
        // unchanged.
        val response: Response<ResponseBody> = ApiUtils.api.getSubmissionDetail(submissionId)
        
        try {
            val url = response.raw().request.url
            val code = response.code()
            Log.d("NetworkExt", "请求: $url, 响应码: $code")
            
            if (response.isSuccessful) {
                response.body()?.let { body ->
                    val responseString = body.string()
                    Log.d("NetworkExt", "返回数据: $responseString")
                    // 先解析为 JsonObject，检查错误码
                    val gson = ApiClient.gson
                    val jsonObject = gson.fromJson(responseString, JsonObject::class.java)
                    // If "code" is absent, "error_code" is used instead. A body such as
                    // {"error_code":404,"error_msg":"missing"} becomes error(404, "missing").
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
                            // Login data is cleared before notifyTokenExpired is called, so the
                            // stored login is already gone when the expiry notice goes out.
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }
                        
                        return NetworkResult.error(errorCode, errorMsg)
                    }
                    
                    // 没有错误码或错误码为200，尝试解析为目标类型
                    if (SubmissionVideoResponse::class.java == String::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(responseString as SubmissionVideoResponse)
                    } else {
                        try {
                            val parsedResponse = gson.fromJson(responseString, SubmissionVideoResponse::class.java)
                            NetworkResult.success(parsedResponse)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $responseString", e)
                            // A JsonSyntaxException during the typed parse is logged with the full
                            // text and mapped to code -4, not rethrown.
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                } ?: run {
                    // This branch is reached only for a 2xx response whose body() is null.
                    NetworkResult.error(message = "响应数据为空")
                }
            } else {
                val errorBodyString = response.errorBody()?.string()
                // The status code, reason phrase and error body text are passed to the shared HTTP
                // error handler without inspection here.
                handleHttpErrorInternal(response.code(), response.message(), errorBodyString)
            }
        } catch (e: Exception) {
            handleExceptionInternal(e)
        }
    } catch (e: Exception) {
        // This catches exceptions thrown by getSubmissionDetail itself, before any response
        // exists.
        handleExceptionInternal(e)
    }
}
