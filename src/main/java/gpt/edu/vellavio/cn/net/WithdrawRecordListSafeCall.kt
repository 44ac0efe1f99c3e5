/*
 * Loads one page of creator records filtered to the "WITHDRAW" type and turns each outcome into a
 * NetworkResult<WithdrawListResponse>. The raw body string is logged, screened for a business
 * error code, then decoded by ApiClient.gson. Non-2xx responses are handed to
 * handleHttpErrorInternal, and exceptions to handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.WithdrawListResponse
import gpt.edu.vellavio.cn.utils.SpUtils

suspend fun withdrawRecordListSafeCall(
    page: Int,
    pageSize: Int
): NetworkResult<WithdrawListResponse> {
    return try {
        val response = ApiUtils.api.getCreatorRecordList("WITHDRAW", page, pageSize)
        val call = response.raw().request
        val code = response.code()
        Log.d("NetworkExt", "请求: ${call.url}, 响应码: $code")

        if (response.isSuccessful) {
            response.body()?.let { responseBody ->
                val rawString = responseBody.string()
                Log.d("NetworkExt", "返回数据: $rawString")
                // ★ 在 body 阶段检查 JSON 错误字段（业务码）
                val jo = ApiClient.gson.fromJson(rawString, JsonObject::class.java)
                val bizCode = jo.get("code")?.asInt ?: jo.get("error_code")?.asInt
                if (bizCode != null && bizCode != 200) {
                    // The message falls back through "error_msg", "msg" and "message" to a fixed
                    // default, so {"code":500,"msg":"busy"} gives error(500, "busy").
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
                    if (WithdrawListResponse::class.java == String::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(rawString) as NetworkResult<WithdrawListResponse>
                    } else {
                        try {
                            val data = ApiClient.gson.fromJson(rawString, WithdrawListResponse::class.java)
                            NetworkResult.success(data)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $rawString", e)
                            // A body that passed the business-code check but does not fit
                            // WithdrawListResponse is reported with code -4 and the parse
                            // exception attached.
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                }
            } ?: NetworkResult.error(message = "响应数据为空")
        } else {
            // The error body is read to a string here and passed on as it is. It is not screened
            // for a business code the way a 2xx body is.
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
