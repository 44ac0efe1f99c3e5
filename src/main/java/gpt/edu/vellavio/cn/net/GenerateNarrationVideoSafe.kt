/*
 * Sends a narration-video generation request and returns a NetworkResult built from the reply. A
 * 2xx body is treated as JSON with an optional business code, and the code decides between an
 * error result and a typed VideoGenResponse. Code 401 also wipes saved login data and raises the
 * token-expired notice. Non-2xx statuses and thrown exceptions go to the shared internal handlers.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.request.VideoGenRequest
import gpt.edu.vellavio.cn.model.response.VideoGenResponse
import gpt.edu.vellavio.cn.utils.SpUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun generateNarrationVideoSafe(
    request: VideoGenRequest
): NetworkResult<VideoGenResponse> {
    // withContext returns whatever the try expression yields, so every branch must produce a
    // NetworkResult<VideoGenResponse>.
    return withContext(Dispatchers.IO) {
        try {
            val response = ApiUtils.videoApi.generateNarrationVideo(request)
            Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")
            if (response.isSuccessful) {
                response.body()?.let { bodyBytes ->
                    val str = bodyBytes.string()
                    // The full body text is logged before any parsing, so malformed replies still
                    // appear in the log.
                    Log.d("NetworkExt", "返回数据: $str")
                    val jsonObject = ApiClient.gson.fromJson(str, JsonObject::class.java)
                    val errorCode = jsonObject["code"]?.asInt
                        ?: jsonObject["error_code"]?.asInt
                    // A null check is required because the code falls back to null when both the
                    // "code" and "error_code" keys are absent.
                    if (errorCode != 200 && errorCode != null) {
                        val errorMessage = jsonObject["error_msg"]?.asString
                            ?: jsonObject["msg"]?.asString
                            ?: jsonObject["message"]?.asString
                            ?: "请求失败"
                        // Only 401 triggers the session cleanup. Other codes such as 403 just
                        // return the error.
                        if (errorCode == 401) {
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }
                        // The business code is returned as the error code, and the message comes
                        // from the lookup chain above.
                        NetworkResult.error(errorCode, errorMessage)
                    } else if (VideoGenResponse::class.java == String::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(str) as NetworkResult<VideoGenResponse>
                    } else {
                        try {
                            val result = ApiClient.gson.fromJson(str, VideoGenResponse::class.java)
                            NetworkResult.success(result)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $str", e)
                            // -4 marks a body that passed the code check but could not be mapped
                            // to VideoGenResponse.
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                } ?: NetworkResult.error(message = "响应数据为空")
            } else {
                // This branch is reached only when response.isSuccessful is false, meaning the
                // status is outside 200–299.
                handleHttpErrorInternal(
                    response.code(),
                    response.message(),
                    response.errorBody()?.string()
                )
            }
        } catch (e: Exception) {
            // The outer try also covers the errorBody read above.
            handleExceptionInternal(e)
        }
    }
}
