/*
 * Sends a submission-save request and turns every outcome into a NetworkResult of
 * SubmissionVideoResponse. Exceptions go to handleExceptionInternal and non-2xx statuses go to
 * handleHttpErrorInternal. A 2xx body is first checked as a JsonObject for a business error code,
 * and only then parsed into the response type.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log

import com.google.gson.JsonObject

import gpt.edu.vellavio.cn.model.request.SubmissionSaveRequest
import gpt.edu.vellavio.cn.model.response.SubmissionVideoResponse
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 安全调用保存提交接口 - 自动处理错误码并解析响应
 */
internal suspend fun submissionSaveSafeApiCall(request: SubmissionSaveRequest): NetworkResult<SubmissionVideoResponse> {
    // This call has its own try, so a failure before any response exists returns at once and skips
    // the response handling below.
    val response = try {
        ApiUtils.api.submissionSave(request)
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
                // The body text is read once and reused for logging, the code check and parsing,
                // because an OkHttp body can be consumed only once.
                val bodyString = body.string()
                Log.d("NetworkExt", "返回数据: $bodyString")

                val jsonObject = ApiClient.gson.fromJson(bodyString, JsonObject::class.java)
                // "code" takes precedence over "error_code". A missing code or 200 counts as
                // success. A value that is not a number throws here and reaches the outer catch.
                val errorCode = jsonObject.get("code")?.asInt 
                    ?: jsonObject.get("error_code")?.asInt
                if (errorCode != null && errorCode != 200) {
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
                    // -4 marks a body that passed the code check but does not fit
                    // SubmissionVideoResponse.
                    NetworkResult.error(-4, "数据解析失败", e)
                }
            } else {
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
