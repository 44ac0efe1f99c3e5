/*
 * Loads the creator level list and reports success or failure as a NetworkResult, never as an
 * exception. After logging the request, it rejects non-2xx HTTP codes, then any business code
 * other than 200 found in the JSON. Only then does it map the body to CreatorLevelListResponse. A
 * 401 business code first wipes login data and notifies token expiry.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.CreatorLevelListResponse
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 创作者等级列表 - 安全调用
 */
suspend fun getCreatorLevelListSafe(): NetworkResult<CreatorLevelListResponse> {
    return try {
        val response = ApiUtils.api.getCreatorLevelList()
        val url = response.raw().request.url.toString()
        val httpCode = response.code()

        Log.d("NetworkExt", "请求: $url, 响应码: $httpCode")

        if (!response.isSuccessful) {
            return handleHttpErrorInternal(httpCode, response.message(), response.errorBody()?.string())
        }

        val rawJson = response.body()?.string() ?: return NetworkResult.error(message = "响应数据为空")

        Log.d("NetworkExt", "返回数据: $rawJson")

        // Malformed JSON or a non-numeric code throws outside the inner try, so it reaches
        // handleExceptionInternal rather than the -4 branch.
        val json = ApiClient.gson.fromJson(rawJson, JsonObject::class.java)
        val businessCode = json.get("code")?.asInt ?: json.get("error_code")?.asInt

        if (businessCode != null && businessCode != 200) {
            // Message keys are tried in the order error_msg, msg, message. For
            // {"code":500,"msg":"busy"}, the result is error(500, "busy").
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
            NetworkResult.success(ApiClient.gson.fromJson(rawJson, CreatorLevelListResponse::class.java))
        } catch (e: JsonSyntaxException) {
            Log.e("NetworkExt", "JSON 解析错误: $rawJson", e)
            NetworkResult.error(-4, "数据解析失败", e)
        }

    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
