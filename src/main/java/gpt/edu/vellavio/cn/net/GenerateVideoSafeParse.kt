/*
 * Sends a video-generation request and turns the reply into a NetworkResult. The raw body is read
 * as text once and checked for an application-level error code. Only then is it mapped to
 * VideoGenResponse, while HTTP failures and thrown exceptions go to the shared handlers.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.request.VideoGenRequest
import gpt.edu.vellavio.cn.model.response.VideoGenResponse
import gpt.edu.vellavio.cn.utils.SpUtils

suspend fun generateVideoSafeParse(
    request: VideoGenRequest
): NetworkResult<VideoGenResponse> {
    return try {
        // 使用 ApiUtils 获取 API 实例
        val api = ApiUtils.videoApi
        val response = api.generateVideo(request)
        val requestUrl = response.raw().request.url
        val httpCode = response.code()
        Log.d("NetworkExt", "请求: $requestUrl, 响应码: $httpCode")

        if (response.isSuccessful) {
            val responseBody = response.body()
            if (responseBody != null) {
                val json = responseBody.string()
                Log.d("NetworkExt", "返回数据: $json")
                val jsonObject = ApiClient.gson.fromJson(json, JsonObject::class.java)
                // "code" wins over "error_code", and when neither key exists the reply counts as
                // success, so a body like {"data":{}} goes on to full parsing.
                val apiCode: Int? = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt
                if (apiCode != null && apiCode != 200) {
                    val message = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"
                    // A 401 inside a successful HTTP reply still ends the session: stored login
                    // data is cleared before listeners are told the token expired.
                    if (apiCode == 401) {
                        SpUtils.clearLoginData() // 清除登录数据
                        SpUtils.notifyTokenExpired() // 发送通知
                    }
                    return NetworkResult.error(apiCode, message)
                }
                if (VideoGenResponse::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(json) as NetworkResult<VideoGenResponse>
                }
                return try {
                    val result = ApiClient.gson.fromJson(json, VideoGenResponse::class.java)
                    NetworkResult.success(result)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $json", e)
                    NetworkResult.error(-4, "数据解析失败", e)
                }
            } else {
                return NetworkResult.error(message = "响应数据为空")
            }
        } else {
            return handleHttpErrorInternal(
                code = response.code(),
                message = response.message(),
                errorBody = response.errorBody()?.string()
            )
        }
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }
}
