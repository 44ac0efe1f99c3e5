/*
 * Requests a pronunciation repair for a video and parses the reply into VideoGenResponse. The body
 * text is parsed twice: first as a generic JsonObject to find an in-body error code, and then,
 * only if that check passes, into the typed response. A 401 code clears stored login data and
 * signals token expiry. Non-2xx replies and thrown exceptions go to the internal handlers.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.request.VideoEditRepairRequest
import gpt.edu.vellavio.cn.model.response.VideoGenResponse
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 修复视频发音
 *
 * @param request 修复视频发音请求
 * @return NetworkResult<VideoGenResponse> 包装的响应数据
 */
suspend fun repairVideoPronunciationSafe(
    request: VideoEditRepairRequest
): NetworkResult<VideoGenResponse> {
    return try {
        val response = ApiUtils.videoApi.repairVideoPronunciation(request)
        val url = response.raw().request.url
        val code = response.code()
        Log.d("NetworkExt", "请求: $url, 响应码: $code")
        if (response.isSuccessful) {
            val responseBody = response.body()
            val jsonString = responseBody?.string()

            if (jsonString != null) {
                Log.d("NetworkExt", "返回数据: $jsonString")
                // 解析JSON
                val jsonObject = ApiClient.gson.fromJson(jsonString, JsonObject::class.java)
                // "code" takes priority over "error_code"; if neither key exists, the call goes on
                // to the typed parse.
                val errorCode = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt

                if (errorCode != null && errorCode != 200) {
                    // The message is looked up in this order: error_msg, msg, message, and finally
                    // a fixed fallback text.
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    // token 过期处理
                    if (errorCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    return NetworkResult.error(errorCode, errorMsg)
                }

                // 成功，返回解析后的数据
                try {
                    val parsedData = ApiClient.gson.fromJson(jsonString, VideoGenResponse::class.java)
                    NetworkResult.success(parsedData)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $jsonString", e)
                    NetworkResult.error(
                        -4,
                        "数据解析失败",
                        e
                    )
                }
            } else {
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            handleHttpErrorInternal(
                code = response.code(),
                message = response.message(),
                errorBody = response.errorBody()?.string()
            )
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
