/*
 * Sends the given request to the video API's prompt-optimize endpoint and turns the raw response
 * into a NetworkResult of VideoTaskResponse. The body is read once as text and first checked as a
 * generic JsonObject for a business error code. Only a body without such a code, or with code 200,
 * is parsed into the target type. A 401 code also clears the stored login and sends the
 * token-expiry notice through SpUtils. Non-2xx responses go to handleHttpErrorInternal, and thrown
 * exceptions go to handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException

import gpt.edu.vellavio.cn.model.response.PromptOptimizeResponse
import gpt.edu.vellavio.cn.model.response.VideoTaskResponse
import gpt.edu.vellavio.cn.utils.SpUtils

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * @desc   : 提示词优化（安全调用，统一错误处理：401自动登出并通知、code/error_code解析）
 */

suspend fun getPromptOptimizeSafe(request: PromptOptimizeResponse): NetworkResult<VideoTaskResponse> {
    return try {
        val response: Response<ResponseBody> = ApiUtils.videoApi.promptOptimize(request)

        try {
            val url = response.raw().request.url
            val code = response.code()
            Log.d("NetworkExt", "请求: $url, 响应码: $code")

            if (response.isSuccessful) {
                response.body()?.let { body ->
                    val responseString = body.string()
                    Log.d("NetworkExt", "返回数据: $responseString")

                    val gson = ApiClient.gson
                    val jsonObject = gson.fromJson(responseString, JsonObject::class.java)
                    // "code" takes priority over "error_code". A body of {"error_code":500} gives
                    // 500, and a body with neither key leaves errorCode null, so it counts as
                    // success.
                    val errorCode = jsonObject.get("code")?.asInt
                        ?: jsonObject.get("error_code")?.asInt

                    // code != 200 且存在时，视为业务错误
                    if (errorCode != null && errorCode != 200) {
                        // The message is looked up in error_msg, then msg, then message, then a
                        // fixed fallback. For example, {"code":401,"msg":"expired"} ends as
                        // error(401, "expired").
                        val errorMsg = jsonObject.get("error_msg")?.asString
                            ?: jsonObject.get("msg")?.asString
                            ?: jsonObject.get("message")?.asString
                            ?: "请求失败"
                        if (errorCode == 401) {
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }
                        return NetworkResult.error(errorCode, errorMsg)
                    }

                    // 业务成功，解析 VideoTaskResponse
                    return if (VideoTaskResponse::class.java == String::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(responseString as VideoTaskResponse)
                    } else {
                        try {
                            val parsed = gson.fromJson(responseString, VideoTaskResponse::class.java)
                             NetworkResult.success(parsed)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $responseString", e)
                             // -4 marks a body that passed the code check but could not be mapped
                             // onto VideoTaskResponse.
                             NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                } ?: run {
                    return NetworkResult.error(message = "响应数据为空")
                }
            } else {
                // The error body is read into text here so that handleHttpErrorInternal receives
                // it together with the status code and the reason phrase.
                val errorBodyString = response.errorBody()?.string()
                return handleHttpErrorInternal(response.code(), response.message(), errorBodyString)
            }
        } catch (e: Exception) {
            return handleExceptionInternal(e)
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
