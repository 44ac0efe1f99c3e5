/*
 * Uploads an audio part, with an optional language part, for speech recognition and wraps the
 * answer as NetworkResult<AsrAudioResponse>. Thrown exceptions go to handleExceptionInternal, and
 * non-2xx statuses go to handleHttpErrorInternal. A 2xx body carrying a code other than 200
 * becomes an error with that code and message. Only a body with code 200, or with no code field,
 * is mapped by Gson into the response type.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.AsrAudioResponse
import gpt.edu.vellavio.cn.utils.SpUtils
import okhttp3.MultipartBody
import okhttp3.RequestBody

// ==================== 音频 ASR ====================
suspend fun asrAudioSafe(
    audioPart: MultipartBody.Part,
    langPart: RequestBody?
): NetworkResult<AsrAudioResponse> {

    val response = try {
        ApiUtils.api.asrAudio(audioPart, langPart)
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }

    try {
        Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")

        if (response.isSuccessful) {
            // The body can be read only once, so its text is kept in jsonString and reused for
            // both the code check and the final mapping. A null body yields the "响应数据为空" error.
            response.body()?.let { body ->
                val jsonString = body.string()
                Log.d("NetworkExt", "返回数据: $jsonString")

                // 解析服务器返回的code字段
                val jsonObject = ApiClient.gson.fromJson(jsonString, JsonObject::class.java)
                val serverCode = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt

                // 如果服务器返回了错误码，返回Error
                if (serverCode != null && serverCode != 200) {
                    // The message falls back from error_msg to msg to message, then to a fixed
                    // text. For example, {"code":500,"msg":"busy"} gives error(500, "busy").
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    if (serverCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    return NetworkResult.error(serverCode, errorMsg)
                }

                // 服务器返回成功，解析数据
                return try {
                    // The tested class is AsrAudioResponse, so the Gson branch runs. A
                    // JsonSyntaxException there becomes error -4.
                    when (AsrAudioResponse::class.java) {
                        String::class.java -> {
                            @Suppress("UNCHECKED_CAST")
                            NetworkResult.success(jsonString as AsrAudioResponse)
                        }
                        else -> NetworkResult.success(ApiClient.gson.fromJson(jsonString, AsrAudioResponse::class.java))
                    }
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $jsonString", e)
                    NetworkResult.error(-4, "数据解析失败", e)
                }
            } ?: return NetworkResult.error(message = "响应数据为空")
        } else {
            return handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }
}
