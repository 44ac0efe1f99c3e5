/*
 * Posts a translation request through the translate API and returns a
 * NetworkResult<TranslateResponse>. It gates the reply like the other network calls: HTTP status
 * first, then a `code` or `error_code` in the body, where any value other than 200 is an error. A
 * 401 code also clears login data and signals expiry. A passing body is deserialized into
 * TranslateResponse. Parse failures map to code -4, and other exceptions go through
 * handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.request.TranslateRequest
import gpt.edu.vellavio.cn.model.response.TranslateResponse
import gpt.edu.vellavio.cn.utils.SpUtils
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun translateText(request: TranslateRequest): NetworkResult<TranslateResponse> {
    return try {
        // This call goes through ApiUtils.translateApi, while the clone and TTS calls use
        // ApiUtils.api.
        val response: Response<ResponseBody> = ApiUtils.translateApi.translateText(request)
        val url = response.raw().request.url
        val statusCode = response.code()
        // 打印请求信息
        Log.d("NetworkExt", "请求: $url, 响应码: $statusCode")
        if (response.isSuccessful) {
            val responseBody = response.body()
            if (responseBody != null) {
                val responseText = responseBody.string()
                Log.d("NetworkExt", "返回数据: $responseText")
                // 首先检查业务状态码
                val jsonObj = ApiClient.gson.fromJson(responseText, JsonObject::class.java)
                val codeElement = jsonObj.get("code")
                val errorCodeElement = jsonObj.get("error_code")
                val errorCode = when {
                    codeElement != null -> codeElement.asInt
                    errorCodeElement != null -> errorCodeElement.asInt
                    else -> null
                }
                // 如果业务状态码不为 200，视为请求失败
                if (errorCode != null && errorCode != 200) {
                    val errorMessage = jsonObj.get("error_msg")?.asString 
                        ?: jsonObj.get("msg")?.asString 
                        ?: jsonObj.get("message")?.asString 
                        ?: "请求失败"
                    // 处理登录过期
                    if (errorCode == 401) {
                        // Example: {"code":401,"msg":"x"} clears login data and notifies expiry,
                        // then returns error(401, "x").
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    return NetworkResult.error(errorCode, errorMessage)
                }
                // 如果目标类型是 String，直接返回原始文本，不解析为 JSON
                if (TranslateResponse::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(responseText) as NetworkResult<TranslateResponse>
                }
                // 否则解析为 JSON
                try {
                    // The whole body, including its code field, is mapped onto TranslateResponse.
                    // A JsonSyntaxException at this point, such as a field whose JSON type does
                    // not match the class, becomes error -4.
                    val data = ApiClient.gson.fromJson(responseText, TranslateResponse::class.java)
                    NetworkResult.success(data)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $responseText", e)
                    NetworkResult.error(-4, "数据解析失败", e)
                }
            } else {
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            val errorCode = response.code()
            val errorMessage = response.message()
            val errorBodyText = response.errorBody()?.string()
            // The status line's message and the error body text are passed along unchanged for the
            // shared handler to interpret.
            handleHttpErrorInternal(errorCode, errorMessage, errorBodyText)
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
