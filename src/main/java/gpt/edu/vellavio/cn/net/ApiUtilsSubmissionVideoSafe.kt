/*
 * Wraps taskId and videoUrl in a SubmissionVideoRequest and sends it as a video submission,
 * returning a NetworkResult of SubmissionVideoResponse. A 2xx body can still fail on its embedded
 * code: 401 also clears login data through SpUtils and notifies token expiry. Any other exception
 * after the response arrives is mapped by handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log

import com.google.gson.JsonObject

import gpt.edu.vellavio.cn.model.request.SubmissionVideoRequest
import gpt.edu.vellavio.cn.model.response.SubmissionVideoResponse
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 安全调用视频提交接口 - 自动处理错误码并解析响应
 */
 internal suspend fun submissionVideoSafeApiCall(taskId: Int,
    videoUrl: String): NetworkResult<SubmissionVideoResponse> {
    val response = try {
        ApiUtils.api.submissionVideo(SubmissionVideoRequest( taskId,videoUrl))
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }

    return try {
        val url = response.raw().request.url
        val code = response.code()
        Log.d("NetworkExt", "请求: $url, 响应码: $code")

        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                val bodyString = body.string()
                Log.d("NetworkExt", "返回数据: $bodyString")

                // The body must be a JSON object even on success, because its code field decides
                // between error and parse.
                val jsonObject = ApiClient.gson.fromJson(bodyString, JsonObject::class.java)
                val errorCode = jsonObject.get("code")?.asInt 
                    ?: jsonObject.get("error_code")?.asInt
                if (errorCode != null && errorCode != 200) {
                    // The message is taken from "error_msg", then "msg", then "message", then a
                    // fixed text. For example, {"error_code":403,"message":"no"} yields error(403,
                    // "no").
                    val errorMessage = jsonObject.get("error_msg")?.asString ?: jsonObject.get("msg")?.asString ?: jsonObject.get("message")?.asString ?: "请求失败"
                    // 如果是401错误，清除登录数据并通知token过期
                    if (errorCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    return NetworkResult.error(errorCode, errorMessage)
                }
                try {
                    if (SubmissionVideoResponse::class.java == String::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        return NetworkResult.success(bodyString as SubmissionVideoResponse)
                    }
                    val parsedData = ApiClient.gson.fromJson(bodyString, SubmissionVideoResponse::class.java)
                    NetworkResult.success(parsedData)
                } catch (e: com.google.gson.JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                    NetworkResult.error(-4, "数据解析失败", e)
                }
            } else {
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            // The error body text is read here and passed on with the status and reason phrase.
            handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
