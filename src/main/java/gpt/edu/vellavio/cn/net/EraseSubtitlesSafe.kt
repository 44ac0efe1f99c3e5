/*
 * Calls the subtitle-erase endpoint and turns every outcome into a NetworkResult, so the caller
 * never sees an exception. The raw body is read as text and checked for a business error code
 * inside the JSON. Only if that check passes is the text mapped to SubtitleEraseResponse. HTTP
 * failures go to handleHttpErrorInternal and thrown exceptions go to handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.request.SubtitleEraseRequest
import gpt.edu.vellavio.cn.model.response.SubtitleEraseResponse
import gpt.edu.vellavio.cn.utils.SpUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun eraseSubtitlesSafe(
    request: SubtitleEraseRequest
): NetworkResult<SubtitleEraseResponse> {
    // The blocking body read and the Gson parsing both run inside this IO context, so they stay
    // off the caller's thread.
    return withContext(Dispatchers.IO) {
        try {
            val response = ApiUtils.videoApi.eraseSubtitles(request)
            Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")
            if (response.isSuccessful) {
                // string() consumes the body, so str is the only copy for both parses. A null body
                // yields an error result that carries only a message.
                response.body()?.let { bodyBytes ->
                    val str = bodyBytes.string()
                    Log.d("NetworkExt", "返回数据: $str")
                    val jsonObject = ApiClient.gson.fromJson(str, JsonObject::class.java)
                    // "code" wins over "error_code". For example, {"error_code":500} yields 500,
                    // but {"code":200,"error_code":500} yields 200.
                    val errorCode = jsonObject["code"]?.asInt
                        ?: jsonObject["error_code"]?.asInt
                    // A missing code counts as success as well as 200, so {"data":{}} goes on to
                    // the typed parse.
                    if (errorCode != 200 && errorCode != null) {
                        // The message keys are tried in this order. The fixed fallback text is
                        // used only when none of them is present.
                        val errorMessage = jsonObject["error_msg"]?.asString
                            ?: jsonObject["msg"]?.asString
                            ?: jsonObject["message"]?.asString
                            ?: "请求失败"
                        if (errorCode == 401) {
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }
                        NetworkResult.error(errorCode, errorMessage)
                    } else if (SubtitleEraseResponse::class.java == String::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(str) as NetworkResult<SubtitleEraseResponse>
                    } else {
                        try {
                            val result = ApiClient.gson.fromJson(str, SubtitleEraseResponse::class.java)
                            NetworkResult.success(result)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $str", e)
                            // Only JsonSyntaxException maps to -4 here. Anything else thrown by
                            // the typed parse falls through to the outer catch.
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                } ?: NetworkResult.error(message = "响应数据为空")
            } else {
                handleHttpErrorInternal(
                    response.code(),
                    response.message(),
                    response.errorBody()?.string()
                )
            }
        } catch (e: Exception) {
            // Invalid JSON at the first fromJson call is not caught by the inner try, so it ends
            // here instead of giving -4.
            handleExceptionInternal(e)
        }
    }
}
