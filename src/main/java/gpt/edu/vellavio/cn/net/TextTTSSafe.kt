/*
 * Sends a text-to-speech request through the same two-stage check as text clone. First the HTTP
 * status must be 2xx. Then any business code in the JSON body must be 200 or missing. A passing
 * body comes back unparsed as a NetworkResult<String>. Failures become NetworkResult errors: a
 * business code with its message, HTTP errors through handleHttpErrorInternal, and exceptions
 * through handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.request.TextCloneRequest
import gpt.edu.vellavio.cn.utils.SpUtils
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun textTTSSafe(request: TextCloneRequest): NetworkResult<String> {
    return try {
        val response: Response<ResponseBody> = ApiUtils.api.TextTTS(request)
        val url = response.raw().request.url
        val statusCode = response.code()
        // 打印请求信息
        Log.d("NetworkExt", "请求: $url, 响应码: $statusCode")
        // HTTP success alone is not enough, because a 2xx reply can still carry a failing business
        // code in its body.
        if (response.isSuccessful) {
            val responseBody = response.body()
            if (responseBody != null) {
                val responseText = responseBody.string()
                Log.d("NetworkExt", "返回数据: $responseText")
                val jsonObj = ApiClient.gson.fromJson(responseText, JsonObject::class.java)
                val codeElement = jsonObj.get("code")
                val errorCodeElement = jsonObj.get("error_code")
                val errorCode = when {
                    codeElement != null -> codeElement.asInt
                    errorCodeElement != null -> errorCodeElement.asInt
                    else -> null
                }
                // For {"error_code":500} with no `code`, errorCode is 500. With none of error_msg,
                // msg or message present, the default message is used. A body with neither code
                // field is treated as success.
                if (errorCode != null && errorCode != 200) {
                    val errorMessage = jsonObj.get("error_msg")?.asString 
                        ?: jsonObj.get("msg")?.asString 
                        ?: jsonObj.get("message")?.asString 
                        ?: "请求失败"
                    // Only code 401 clears stored login data and signals token expiry. Every other
                    // failing code just returns the error.
                    if (errorCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    return NetworkResult.error(errorCode, errorMessage)
                }
                if (String::class.java == String::class.java) {
                    return NetworkResult.success(responseText)
                }
                try {
                    val data = ApiClient.gson.fromJson(responseText, String::class.java)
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
            handleHttpErrorInternal(errorCode, errorMessage, errorBodyText)
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
