/*
 * Queries the status of one video task by ID and model through ApiUtils.videoApi, and turns each
 * outcome into a NetworkResult<VideoTaskResponse>. The body is read once and its business code is
 * checked before it is decoded to the response type. HTTP failures go to handleHttpErrorInternal,
 * and thrown exceptions go to handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.VideoTaskResponse
import gpt.edu.vellavio.cn.utils.SpUtils

suspend fun videoTaskStatusSafeCall(
    taskId: String,
    model: String
): NetworkResult<VideoTaskResponse> {
    return try {
        val response = ApiUtils.videoApi.getVideoTaskStatus(taskId, model)
        val call = response.raw().request
        val code = response.code()
        Log.d("NetworkExt", "请求: ${call.url}, 响应码: $code")

        if (response.isSuccessful) {
            response.body()?.let { responseBody ->
                val rawString = responseBody.string()
                Log.d("NetworkExt", "返回数据: $rawString")
                // ★ 在 body 阶段检查 JSON 错误字段（业务码）
                val jo = ApiClient.gson.fromJson(rawString, JsonObject::class.java)
                // Reads "code" first and falls back to "error_code" only when "code" is absent. A
                // non-numeric value throws here and ends in the outer catch.
                val bizCode = jo.get("code")?.asInt ?: jo.get("error_code")?.asInt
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
                    if (VideoTaskResponse::class.java == String::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(rawString) as NetworkResult<VideoTaskResponse>
                    } else {
                        try {
                            val data = ApiClient.gson.fromJson(rawString, VideoTaskResponse::class.java)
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
