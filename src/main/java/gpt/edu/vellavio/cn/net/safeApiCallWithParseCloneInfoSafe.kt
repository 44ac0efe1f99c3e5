/*
 * Fetches clone information through ApiUtils.api.GetCloneInfo and wraps the outcome in a
 * NetworkResult of GetCloneInfoResponse. The body is read once, any application code other than
 * 200 is rejected (login state is cleared on 401), and otherwise the text is deserialized with
 * ApiClient.gson. Empty bodies, HTTP failures and exceptions each become error results: through
 * the fallback return, handleHttpErrorInternal and handleExceptionInternal respectively.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.GetCloneInfoResponse
import gpt.edu.vellavio.cn.utils.SpUtils

// 获取克隆信息并解析为 GetCloneInfoResponse
suspend fun safeApiCallWithParseCloneInfoSafe(): NetworkResult<out GetCloneInfoResponse> {
    try {
        val response = ApiUtils.api.GetCloneInfo()
        val requestInfo = "${response.raw().request.url}"
        val statusCode = response.code()

        // The log line contains the full request URL, including any query string.
        Log.d("NetworkExt", "请求: $requestInfo, 响应码: $statusCode")

        if (response.isSuccessful) {
            response.body()?.let { body ->
                val data = body.string()
                // The whole response text is logged before any checks, so error bodies appear here
                // too.
                Log.d("NetworkExt", "返回数据: $data")

                val jsonResponse = ApiClient.gson.fromJson(data, JsonObject::class.java)
                val errorCode = jsonResponse.get("code")?.asInt
                    ?: jsonResponse.get("error_code")?.asInt

                // 200 is the only code accepted, but a missing code is not an error, so
                // {"data":{}} goes straight to the typed parse.
                if (errorCode != null && errorCode != 200) {
                    val errorMsg = jsonResponse.get("error_msg")?.asString
                        ?: jsonResponse.get("msg")?.asString
                        ?: jsonResponse.get("message")?.asString
                        ?: "请求失败"

                    if (errorCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    return NetworkResult.error(errorCode, errorMsg)
                }
                return when (GetCloneInfoResponse::class.java) {
                    String::class.java -> NetworkResult.success(data as GetCloneInfoResponse)
                    else -> {
                        try {
                            val parsedData = ApiClient.gson.fromJson(data, GetCloneInfoResponse::class.java)
                            NetworkResult.success(parsedData)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $data", e)
                            // -4 marks a body that passed the error check but could not be mapped
                            // to GetCloneInfoResponse.
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                }
            }
            // 错误码使用默认值
            return NetworkResult.error(message = "响应数据为空")
        } else {
            return handleHttpErrorInternal(
                response.code(),
                response.message(),
                response.errorBody()?.string()
            )
        }
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }
}
