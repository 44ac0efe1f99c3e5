/*
 * Wraps the image-generation call in the same error-handling flow as the other safe helpers. The
 * call runs on the IO dispatcher, and the body is logged and scanned as loose JSON for a business
 * code. A code other than 200 becomes an error result, with 401 also clearing login data via
 * SpUtils. Otherwise the same text is parsed into ImageGenResponse.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.request.ImageGenRequest
import gpt.edu.vellavio.cn.model.response.ImageGenResponse
import gpt.edu.vellavio.cn.utils.SpUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun generateImageSafe(
    request: ImageGenRequest
): NetworkResult<ImageGenResponse> {
    return withContext(Dispatchers.IO) {
        try {
            val response = ApiUtils.videoApi.generateImage(request)
            // The log line holds only the final request URL and the HTTP status, not the request
            // payload.
            Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")
            if (response.isSuccessful) {
                // let returns the inner branch's result. The elvis operator only applies when
                // body() itself is null.
                response.body()?.let { bodyBytes ->
                    val str = bodyBytes.string()
                    Log.d("NetworkExt", "返回数据: $str")
                    val jsonObject = ApiClient.gson.fromJson(str, JsonObject::class.java)
                    val errorCode = jsonObject["code"]?.asInt
                        ?: jsonObject["error_code"]?.asInt
                    // Example: {"code":401,"msg":"x"} fails this check. It produces error(401,
                    // "x") after the token cleanup below.
                    if (errorCode != 200 && errorCode != null) {
                        val errorMessage = jsonObject["error_msg"]?.asString
                            ?: jsonObject["msg"]?.asString
                            ?: jsonObject["message"]?.asString
                            ?: "请求失败"
                        // Stored login data is cleared before expiry is signalled, so a listener
                        // reacting to the notice sees the cleared state.
                        if (errorCode == 401) {
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }
                        NetworkResult.error(errorCode, errorMessage)
                    } else if (ImageGenResponse::class.java == String::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(str) as NetworkResult<ImageGenResponse>
                    } else {
                        try {
                            // This second parse reuses str, because the body stream was already
                            // drained by string().
                            val result = ApiClient.gson.fromJson(str, ImageGenResponse::class.java)
                            NetworkResult.success(result)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $str", e)
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                } ?: NetworkResult.error(message = "响应数据为空")
            } else {
                // The error body is read as text here, and null is passed on when there is none.
                handleHttpErrorInternal(
                    response.code(),
                    response.message(),
                    response.errorBody()?.string()
                )
            }
        } catch (e: Exception) {
            // This catch also covers network failures thrown by generateImage itself.
            handleExceptionInternal(e)
        }
    }
}
