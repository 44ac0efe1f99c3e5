/*
 * Requests one creator task's detail by id and wraps the result in a NetworkResult, so callers
 * need no try/catch. The raw body string is checked first for HTTP success, then for a business
 * code of 200 or none, and finally deserialized into CreatorTaskDetailResponse. Business code 401
 * also clears stored login data through SpUtils.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.CreatorTaskDetailResponse
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 创作者任务详情 - 安全调用
 */
suspend fun getCreatorTaskDetailSafe(taskId: Int): NetworkResult<CreatorTaskDetailResponse> {
    return try {
        val response = ApiUtils.api.getCreatorTaskDetail(taskId)
        val url = response.raw().request.url.toString()
        val httpCode = response.code()

        Log.d("NetworkExt", "请求: $url, 响应码: $httpCode")

        if (!response.isSuccessful) {
            return handleHttpErrorInternal(httpCode, response.message(), response.errorBody()?.string())
        }

        val rawJson = response.body()?.string() ?: return NetworkResult.error(message = "响应数据为空")

        Log.d("NetworkExt", "返回数据: $rawJson")

        val json = ApiClient.gson.fromJson(rawJson, JsonObject::class.java)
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

        // Only a JsonSyntaxException from the typed parse is mapped to -4 here; other exceptions
        // go to the outer catch.
        try {
            NetworkResult.success(ApiClient.gson.fromJson(rawJson, CreatorTaskDetailResponse::class.java))
        } catch (e: JsonSyntaxException) {
            Log.e("NetworkExt", "JSON 解析错误: $rawJson", e)
            NetworkResult.error(-4, "数据解析失败", e)
        }

    } catch (e: Exception) {
        // Every other exception is converted by handleExceptionInternal, including network I/O
        // failures from the Retrofit call and errors thrown by the generic JsonObject parse.
        handleExceptionInternal(e)
    }
}
