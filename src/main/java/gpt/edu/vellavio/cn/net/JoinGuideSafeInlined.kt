/*
 * Fetches the join guide and returns it as a NetworkResult<JoinGuideResponse>. It logs the URL and
 * status, reads the 2xx body once as text, rejects any business code other than 200, then parses
 * the typed response. HTTP failures go to handleHttpErrorInternal and thrown exceptions to
 * handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.JoinGuideResponse
import gpt.edu.vellavio.cn.utils.SpUtils

// 加入指引
suspend fun getJoinGuideSafe(): NetworkResult<JoinGuideResponse> {
    return try {
        val response = ApiUtils.api.getJoinGuide()

        val url = response.raw().request.url
        val statusCode = response.code()
        Log.d("NetworkExt", "请求: $url, 响应码: $statusCode")

        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                val responseString = body.string()
                Log.d("NetworkExt", "返回数据: $responseString")

                // The body is parsed as a plain JsonObject first, so the business code can be
                // checked without knowing the response shape; a body that is not a JSON object
                // throws here and lands in the outer catch.
                val jsonObject = ApiClient.gson.fromJson(responseString, JsonObject::class.java)

                val errorCode = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt

                if (errorCode != null && errorCode != 200) {
                    // The message lookup tries error_msg, then msg, then message; if none is
                    // present, the generic 请求失败 text is used.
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

                if (JoinGuideResponse::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(responseString) as NetworkResult<JoinGuideResponse>
                }

                return try {
                    val data = ApiClient.gson.fromJson(responseString, JoinGuideResponse::class.java)
                    NetworkResult.success(data)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $responseString", e)
                    NetworkResult.error(-4, "数据解析失败", e)
                }
            }
            // Reached when the HTTP call succeeded but Retrofit returned no body.
            return NetworkResult.error(message = "响应数据为空")
        }

        return handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
