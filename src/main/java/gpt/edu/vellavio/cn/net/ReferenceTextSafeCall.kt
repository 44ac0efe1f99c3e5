/*
 * Fetches reference text for the given language and turns the outcome into a NetworkResult of
 * ReferenceTextResponse. A thrown call failure exits early via handleExceptionInternal. Otherwise
 * the response is logged with its URL and status and branched on HTTP success. On success the raw
 * body is scanned for an application code before being parsed, so a 2xx reply can still become an
 * error. Non-2xx replies are passed, with their error body text, to handleHttpErrorInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.ReferenceTextResponse
import gpt.edu.vellavio.cn.utils.SpUtils

suspend fun referenceTextSafe(
    lang: String
): NetworkResult<ReferenceTextResponse> {
    val response = try {
        ApiUtils.api.ReferenceText(lang)
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }

    return try {
        val fullUrl = response.raw().request.url
        val code = response.code()
        Log.d("NetworkExt", "请求: $fullUrl, 响应码: $code")

        if (response.isSuccessful) {
            val responseBody = response.body()
            // Here the full body text is logged, not just its length. It is read once and shared
            // by the code check and the final parse.
            responseBody?.string()?.let { jsonString ->
                Log.d("NetworkExt", "返回数据: $jsonString")

                val jsonObject = ApiClient.gson.fromJson(jsonString, JsonObject::class.java)
                val respCode = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt

                    // Any code present other than 200 fails. For example,
                    // {"error_code":500,"message":"busy"} gives error(500, "busy"). A body lacking
                    // both code fields skips this branch and is parsed as data.
                    if (respCode != null && respCode != 200) {
                        val message = jsonObject.get("error_msg")?.asString
                            ?: jsonObject.get("msg")?.asString
                            ?: jsonObject.get("message")?.asString
                            ?: "请求失败"

                        when (respCode) {
                            401 -> {
                                // 默认清除登录数据并发送跳转登录页事件
                                SpUtils.clearLoginData()
                                SpUtils.notifyTokenExpired()
                            }
                        }

                        NetworkResult.error(
                            code = respCode,
                            message = message
                        )
                    } else {
                        // 处理基本类型转换（String 类型直接返回原始字符串）
                        if (ReferenceTextResponse::class.java == String::class.java) {
                            @Suppress("UNCHECKED_CAST")
                            NetworkResult.success(jsonString) as NetworkResult<ReferenceTextResponse>
                        } else {
                            try {
                                val data = ApiClient.gson.fromJson(jsonString, ReferenceTextResponse::class.java)
                                NetworkResult.success(data)
                            } catch (e: JsonSyntaxException) {
                                Log.e("NetworkExt", "JSON 解析错误: $jsonString", e)
                                // Parse failures of the typed model are reported with code -4 and
                                // the exception attached. Other exceptions raised while handling
                                // the response reach handleExceptionInternal at the end.
                                NetworkResult.error(
                                    code = -4,
                                    message = "数据解析失败",
                                    throwable = e
                                )
                            }
                        }
                    }
            } ?: NetworkResult.error(message = "响应数据为空")
        } else {
            handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
