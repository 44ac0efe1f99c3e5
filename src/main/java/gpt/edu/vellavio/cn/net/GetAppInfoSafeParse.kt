/*
 * Fetches app information and returns it as NetworkResult<AppInfoResponse>, following the same
 * steps as the other safe-parse calls: log the request, read the body string, reject non-200
 * application codes, then map the text with the shared Gson instance.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.AppInfoResponse
import gpt.edu.vellavio.cn.utils.SpUtils

suspend fun getAppInfoSafeParse(): NetworkResult<AppInfoResponse> {
    return try {
        // 使用 ApiUtils 获取 API 实例
        val api = ApiUtils.api
        val response = api.getAppInfo()
        val requestUrl = response.raw().request.url
        val httpCode = response.code()
        Log.d("NetworkExt", "请求: $requestUrl, 响应码: $httpCode")

        if (response.isSuccessful) {
            val responseBody = response.body()
            if (responseBody != null) {
                // The body stream can be read only once, so the text is kept and reused for both
                // the JsonObject probe and the typed parse.
                val json = responseBody.string()
                Log.d("NetworkExt", "返回数据: $json")
                val jsonObject = ApiClient.gson.fromJson(json, JsonObject::class.java)
                val apiCode: Int? = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt
                if (apiCode != null && apiCode != 200) {
                    // Message keys are tried in the order error_msg, msg, message; for example
                    // {"code":500,"msg":"busy"} gives error(500, "busy"), and with none present
                    // the generic failure text is used.
                    val message = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"
                    if (apiCode == 401) {
                        SpUtils.clearLoginData() // 清除登录数据
                        SpUtils.notifyTokenExpired() // 发送通知
                    }
                    return NetworkResult.error(apiCode, message)
                }
                if (AppInfoResponse::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(json) as NetworkResult<AppInfoResponse>
                }
                return try {
                    val result = ApiClient.gson.fromJson(json, AppInfoResponse::class.java)
                    NetworkResult.success(result)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $json", e)
                    NetworkResult.error(-4, "数据解析失败", e)
                }
            } else {
                // A successful HTTP status with no body becomes an error that relies on
                // NetworkResult.error's default code.
                return NetworkResult.error(message = "响应数据为空")
            }
        } else {
            return handleHttpErrorInternal(
                code = response.code(),
                message = response.message(),
                errorBody = response.errorBody()?.string()
            )
        }
    } catch (e: Exception) {
        // Any exception not handled above lands here, including network failures and a body that
        // is not a JSON object.
        return handleExceptionInternal(e)
    }
}
