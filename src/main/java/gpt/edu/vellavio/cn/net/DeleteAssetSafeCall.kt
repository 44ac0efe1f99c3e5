/*
 * Deletes one asset by id through ApiClient.studioApi, rather than ApiUtils.api, and applies the
 * same response handling order: HTTP status, then body presence, then the JSON business code. The
 * result is a NetworkResult<String> whose success value is the raw JSON text. Business code 401
 * also clears the saved login and signals token expiry.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * API删除资产
 */
suspend fun deleteAssetSafeCall(
    assetId: String
): NetworkResult<String> {
    try {
        // Every step, from this client lookup onward, sits inside the try, so a failure anywhere
        // becomes a NetworkResult instead of an exception.
        val studioApi = ApiClient.studioApi

        // 调用API方法
        val response = studioApi.deleteAsset(assetId)

        Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")

        return if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // 获取原始 JSON 字符串
                val jsonString = body.string()
                Log.d("NetworkExt", "返回数据: $jsonString")

                // 先解析为 JsonObject 来检查业务状态码
                val jsonObject = ApiClient.gson.fromJson(jsonString, JsonObject::class.java)

                // 获取业务状态码
                val code = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt

                // Only a present, non-200 code is an error. For example,
                // {"code":404,"message":"gone"} yields error(404, "gone"), while {"data":1}
                // succeeds.
                if (code != null && code != 200) {
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    // Stored login data is cleared before expiry is signalled, so listeners
                    // reacting to expiry already see the logged-out state.
                    if (code == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    return NetworkResult.error(code, errorMsg)
                }

                // 成功：根据目标类型解析
                return when (String::class.java) {
                    // Success returns the full JSON text unparsed, leaving the caller to read any
                    // fields it needs.
                    String::class.java -> {
                        // 目标类型是 String 时直接返回完整的 JSON 字符串
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(jsonString)
                    }
                    else -> {
                        try {
                            // 直接将 JSON 解析为目标类型
                            val data = ApiClient.gson.fromJson(jsonString, String::class.java)
                            NetworkResult.success(data)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $jsonString", e)
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                }
            } else {
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        // Network, cancellation and parse exceptions are all converted by handleExceptionInternal
        // into an error result.
        return handleExceptionInternal(e)
    }
}
