/*
 * Fetches the creator home data for a given task limit and maps every outcome to a NetworkResult
 * rather than throwing. The response passes three checks in order: HTTP status, then a business
 * code in the raw JSON, then typed parsing into CreatorHomeResponse. A business 401 also clears
 * stored login data and signals token expiry.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.CreatorHomeResponse
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 创作者首页 - 安全调用
 */
suspend fun getCreatorHomeSafe(taskLimit: Int): NetworkResult<CreatorHomeResponse> {
    return try {
        val response = ApiUtils.api.getCreatorHome(taskLimit)
        val url = response.raw().request.url.toString()
        val httpCode = response.code()

        Log.d("NetworkExt", "请求: $url, 响应码: $httpCode")

        if (!response.isSuccessful) {
            return handleHttpErrorInternal(httpCode, response.message(), response.errorBody()?.string())
        }

        // The body stream is read once here, and the string is kept so that both JSON parses below
        // can use it.
        val rawJson = response.body()?.string() ?: return NetworkResult.error(message = "响应数据为空")

        Log.d("NetworkExt", "返回数据: $rawJson")

        val json = ApiClient.gson.fromJson(rawJson, JsonObject::class.java)
        // If neither field is present, success is assumed. For example, {"error_code":0} yields 0,
        // which is not 200, so it becomes an error.
        val businessCode = json.get("code")?.asInt ?: json.get("error_code")?.asInt

        if (businessCode != null && businessCode != 200) {
            val errorMsg = json.get("error_msg")?.asString
                ?: json.get("msg")?.asString
                ?: json.get("message")?.asString
                ?: "请求失败"

            if (businessCode == 401) {
                SpUtils.clearLoginData()
                SpUtils.notifyTokenExpired()
            }

            return NetworkResult.error(businessCode, errorMsg)
        }

        try {
            NetworkResult.success(ApiClient.gson.fromJson(rawJson, CreatorHomeResponse::class.java))
        } catch (e: JsonSyntaxException) {
            Log.e("NetworkExt", "JSON 解析错误: $rawJson", e)
            NetworkResult.error(-4, "数据解析失败", e)
        }

    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
