/*
 * Fetches the status of the given submission ids, logs the request URL, HTTP code and raw body,
 * and wraps the outcome in a NetworkResult. A 2xx body is read once into a string. That string is
 * checked for a business error code and only then parsed into SubmissionStatusListResponse. HTTP
 * failures go to handleHttpErrorInternal and thrown exceptions go to handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import gpt.edu.vellavio.cn.model.response.SubmissionStatusListResponse
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 查询投稿状态，并把响应解析为 SubmissionStatusListResponse
 */
suspend fun getSubmissionStatusSafe(submissionIds: List<Int>): NetworkResult<SubmissionStatusListResponse> {
    return try {
        val response = ApiUtils.api.getSubmissionStatus(submissionIds)
        val url = response.raw().request.url
        val code = response.code()

        android.util.Log.d("NetworkExt", "请求: $url, 响应码: $code")

        if (response.isSuccessful) {
            response.body()?.let { body ->
                val bodyString = body.string()
                android.util.Log.d("NetworkExt", "返回数据: $bodyString")

                try {
                    val json = ApiClient.gson.fromJson(bodyString, com.google.gson.JsonObject::class.java)
                    // "code" wins over "error_code": {"code":0,"error_code":401} gives 0 and is
                    // reported as an error, while a body with neither key, or with code 200, goes
                    // on to the full parse.
                    val errorCode = json.get("code")?.asInt ?: json.get("error_code")?.asInt

                    if (errorCode != null && errorCode != 200) {
                        val errorMessage = json.get("error_msg")?.asString
                            ?: json.get("msg")?.asString
                            ?: json.get("message")?.asString
                            ?: "请求失败"

                        if (errorCode == 401) {
                            // Login data is cleared before the token-expired notice goes out, and
                            // the 401 is still returned as an error result.
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }

                        return NetworkResult.error(errorCode, errorMessage)
                    }

                    if (SubmissionStatusListResponse::class.java == String::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        return NetworkResult.success(bodyString) as NetworkResult<SubmissionStatusListResponse>
                    }

                    return try {
                        val gson = ApiClient.gson
                        val data = gson.fromJson(bodyString, SubmissionStatusListResponse::class.java)
                        NetworkResult.success(data)
                    } catch (e: com.google.gson.JsonSyntaxException) {
                        android.util.Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                        NetworkResult.error(-4, "数据解析失败", e)
                    }
                } catch (e: Exception) {
                    return handleExceptionInternal(e)
                }
            }
            // Every path inside the let block returns from the function, so this line is reached
            // only when the body is null.
            NetworkResult.error(message = "响应数据为空")
        } else {
            val errorBody = response.errorBody()?.string()
            handleHttpErrorInternal(response.code(), response.message(), errorBody)
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
