/*
 * Sends a text-clone request and turns every outcome into a NetworkResult<String>. The outcomes
 * are the HTTP status, a business code inside the JSON body, and any thrown exception. A 2xx body
 * is read once into text and checked for a `code` or `error_code` field. It is returned as raw
 * text when that code is missing or equals 200. Non-2xx responses go to handleHttpErrorInternal,
 * and exceptions go to handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.request.TextCloneRequest
import gpt.edu.vellavio.cn.utils.SpUtils
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun textCloneSafe(request: TextCloneRequest): NetworkResult<String> {
    return try {
        val response: Response<ResponseBody> = ApiUtils.api.TextClone(request)
        val url = response.raw().request.url
        val statusCode = response.code()
        // 打印请求信息
        Log.d("NetworkExt", "请求: $url, 响应码: $statusCode")
        if (response.isSuccessful) {
            val responseBody = response.body()
            if (responseBody != null) {
                // The OkHttp body can be consumed only once, so its text is kept here and reused
                // for the log, the code check and the returned value.
                val responseText = responseBody.string()
                Log.d("NetworkExt", "返回数据: $responseText")
                val jsonObj = ApiClient.gson.fromJson(responseText, JsonObject::class.java)
                val codeElement = jsonObj.get("code")
                val errorCodeElement = jsonObj.get("error_code")
                // `code` takes precedence over `error_code`, so {"code":200,"error_code":500}
                // counts as success. A non-numeric value makes asInt throw, and the outer catch
                // handles it.
                val errorCode = when {
                    codeElement != null -> codeElement.asInt
                    errorCodeElement != null -> errorCodeElement.asInt
                    else -> null
                }
                if (errorCode != null && errorCode != 200) {
                    val errorMessage = jsonObj.get("error_msg")?.asString 
                        ?: jsonObj.get("msg")?.asString 
                        ?: jsonObj.get("message")?.asString 
                        ?: "请求失败"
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
            // The error body may be absent, and then null is passed on.
            val errorBodyText = response.errorBody()?.string()
            handleHttpErrorInternal(errorCode, errorMessage, errorBodyText)
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
