/*
 * Fetches a ChatOssTokenWrapper through getOssToken, which takes no arguments, and returns it
 * inside a NetworkResult. The flow matches the other safe-call helpers: a guarded request, then a
 * business-code check, then a typed parse, with each failure turned into an error result. Unlike
 * them, its own log calls record only the body length, never the text.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.ChatOssTokenWrapper
import gpt.edu.vellavio.cn.utils.SpUtils
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun ossTokenSafeCall(
): NetworkResult<ChatOssTokenWrapper> {
    val response: Response<ResponseBody> = try {
        ApiUtils.api.getOssToken()
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }
    try {
        Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // The body is read once, and the same text feeds the length log and both parses.
                val responseBody = body.string()
                // The body carries upload credentials, so only its size is logged
                Log.d("NetworkExt", "返回数据: ${responseBody.length} chars")

                // Check the business code in the body before parsing the data
                val jsonObject = ApiClient.gson.fromJson(responseBody, JsonObject::class.java)
                val errorCode = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt

                // A code of 200, or no code at all, counts as success; e.g. {"code":401} with no
                // message returns error(401, "请求失败") after the SpUtils calls.
                if (errorCode != null && errorCode != 200) {
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    if (errorCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    return NetworkResult.error(errorCode, errorMsg)
                }

                // If success, parse data
                if (ChatOssTokenWrapper::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(responseBody) as NetworkResult<ChatOssTokenWrapper>
                }

                // This is reached only for a JSON object with an accepted code; a
                // JsonSyntaxException here means the object does not fit ChatOssTokenWrapper, and
                // it maps to code -4.
                return try {
                    val data = ApiClient.gson.fromJson(responseBody, ChatOssTokenWrapper::class.java)
                    NetworkResult.success(data)
                } catch (e: JsonSyntaxException) {
                    // This error log leaves the body out, unlike the parse-error logs in the other
                    // helpers.
                    Log.e("NetworkExt", "JSON 解析错误", e)
                    NetworkResult.error(-4, "数据解析失败", e)
                }
            }
            return NetworkResult.error(message = "响应数据为空")
        } else {
            // errorBody().string() may itself throw while reading, and that lands in the outer
            // catch.
            return handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }
}
