/*
 * Calls the creator-activation endpoint and turns every outcome into a NetworkResult instead of
 * throwing. Exceptions go to handleExceptionInternal and non-2xx statuses go to
 * handleHttpErrorInternal. A 2xx body is read as text, checked for a business code, then mapped to
 * CreatorInfoResponse. A business 401 also clears saved login data through SpUtils.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.CreatorInfoResponse
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 激活创作者
 * @return NetworkResult<CreatorInfoResponse>
 */
suspend fun activateCreatorSafe(): NetworkResult<CreatorInfoResponse> {
    // If the call itself throws, the function returns at once and skips the logging and parsing
    // below.
    val response = try {
        ApiUtils.api.activateCreator()
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }

    return try {
        val requestUrl = response.raw().request.url
        val statusCode = response.code()
        
        Log.d("NetworkExt", "请求: $requestUrl, 响应码: $statusCode")

        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // The body text is read once and kept, because an OkHttp body stream cannot be
                // read a second time; both JSON parses below use this string.
                val responseString = body.string()
                Log.d("NetworkExt", "返回数据: $responseString")

                // 手动解析 JSON 来检查业务代码
                val jsonElement = ApiClient.gson.fromJson(responseString, JsonObject::class.java)
                // "code" is used before "error_code", and if neither key exists the reply counts
                // as success. For example, {"code":401,"msg":"x"} gives error 401 with message x
                // and a logout, while {"code":200} goes on to the typed parse.
                val businessCode = jsonElement.get("code")?.asInt 
                    ?: jsonElement.get("error_code")?.asInt

                if (businessCode != null && businessCode != 200) {
                    val businessMessage = jsonElement.get("error_msg")?.asString 
                        ?: jsonElement.get("msg")?.asString
                        ?: jsonElement.get("message")?.asString
                        ?: "请求失败"

                    // 如果是 401，清除登录信息并通知登录失效
                    if (businessCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    NetworkResult.error(
                        code = businessCode,
                        message = businessMessage
                    )
                } else {
                    // 处理成功响应
                    if (CreatorInfoResponse::class == String::class) {
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(responseString) as NetworkResult<CreatorInfoResponse>
                    } else {
                        try {
                            // The whole reply is mapped, not a nested field. Only
                            // JsonSyntaxException becomes -4; other failures reach the outer
                            // catch.
                            val data = ApiClient.gson.fromJson(responseString, CreatorInfoResponse::class.java)
                            NetworkResult.success(data)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $responseString", e)
                            NetworkResult.error(
                                code = -4,
                                message = "数据解析失败",
                                throwable = e
                            )
                        }
                    }
                }
            } else {
                NetworkResult.error(
                    message = "响应数据为空"
                )
            }
        } else {
            // The error body may be absent, so null is passed on along with the status code and
            // reason phrase.
            val errorBodyString = response.errorBody()?.string()
            handleHttpErrorInternal(response.code(), response.message(), errorBodyString)
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
