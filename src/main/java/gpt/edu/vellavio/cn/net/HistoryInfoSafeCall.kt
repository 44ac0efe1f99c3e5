/*
 * Fetches the history for one session ID and turns each outcome into a
 * NetworkResult<HistorysResponse>. A 2xx body is read once into a string, checked for a business
 * code under "code" or "error_code", and only then decoded with ApiClient.gson. Non-2xx replies go
 * to handleHttpErrorInternal, and thrown exceptions go to handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.HistorysResponse
import gpt.edu.vellavio.cn.utils.SpUtils

suspend fun historyInfoSafeCall(
    sessionId: String
): NetworkResult<HistorysResponse> {
    return try {
        val response = ApiUtils.api.historyInfo(sessionId)
        val call = response.raw().request
        val code = response.code()
        Log.d("NetworkExt", "请求: ${call.url}, 响应码: $code")

        if (response.isSuccessful) {
            response.body()?.let { responseBody ->
                val rawString = responseBody.string() // 提前读取，避免重复读
                Log.d("NetworkExt", "返回数据: $rawString")
                // ★ 在 body 阶段检查 JSON 错误字段（业务码）
                val jo = ApiClient.gson.fromJson(rawString, JsonObject::class.java)
                val bizCode = jo.get("code")?.asInt ?: jo.get("error_code")?.asInt
                // A missing code counts as success, so a body with neither field is decoded
                // directly, while any other value, such as 0, is a failure. Example:
                // {"code":401,"msg":"expired"} clears the stored login and yields error(401,
                // "expired").
                if (bizCode != null && bizCode != 200) {
                    val message = jo.get("error_msg")?.asString
                        ?: jo.get("msg")?.asString
                        ?: jo.get("message")?.asString
                        ?: "请求失败"

                    // 处理token过期
                    if (bizCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    NetworkResult.error(bizCode, message)
                } else {
                    if (HistorysResponse::class.java == String::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(rawString) as NetworkResult<HistorysResponse>
                    } else {
                        try {
                            // A body that is not a JSON object fails earlier, at the JsonObject
                            // parse outside this try, and ends in handleExceptionInternal rather
                            // than with code -4.
                            val data = ApiClient.gson.fromJson(rawString, HistorysResponse::class.java)
                            NetworkResult.success(data)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $rawString", e)
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                }
            } ?: NetworkResult.error(message = "响应数据为空")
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
