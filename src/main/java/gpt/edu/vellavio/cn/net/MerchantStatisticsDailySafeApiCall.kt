/*
 * Requests one page of daily merchant statistics and maps the Retrofit response to a
 * NetworkResult. The body text goes through two Gson passes. The first is a loose JsonObject read
 * that pulls out a business code and message. The second is a typed read that runs only when that
 * code is absent or 200. Non-2xx statuses are passed to handleHttpErrorInternal, and exceptions
 * from the call or the first parse go to handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.MerchantStatisticsResponse
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 商家统计数据-逐日Safe挂起函数版本：支持try-catch异常捕获
 * @param page 页码
 * @param pageSize 每页数量
 */
suspend fun merchantStatisticsDailySafeApiCall(
    page: Int,
    pageSize: Int
): NetworkResult<MerchantStatisticsResponse> {
    return try {
        val response = ApiUtils.api.getMerchantStatisticsDaily(
            page = page,
            pageSize = pageSize
        )
        val url = response.raw().request.url.toString()
        val code = response.code()
        Log.d("NetworkExt", "请求: $url, 响应码: $code")

        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                val jsonString = body.string()
                Log.d("NetworkExt", "返回数据: $jsonString")

                // A JsonSyntaxException thrown here is not caught by the inner handler below, so
                // malformed text ends up in handleExceptionInternal rather than as error -4.
                val jsonObject = ApiClient.gson.fromJson(jsonString, JsonObject::class.java)
                val businessCode = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt

                if (businessCode != null && businessCode != 200) {
                    // The message falls back through error_msg, msg and message, then to a fixed
                    // text; for example, {"code":500,"message":"busy"} gives error 500 with
                    // "busy".
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    if (businessCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    return NetworkResult.error(businessCode, errorMsg)
                }

                if (MerchantStatisticsResponse::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(jsonString as MerchantStatisticsResponse)
                }

                // 只有目标类型的解析错误才作为解析失败处理
                try {
                    val data = ApiClient.gson.fromJson(jsonString, MerchantStatisticsResponse::class.java)
                    return NetworkResult.success(data)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $jsonString", e)
                    return NetworkResult.error(-4, "数据解析失败", e)
                }
            } else {
                // A 2xx response with no body gives an error that carries only a message, so its
                // code is NetworkResult's default.
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            handleHttpErrorInternal(code, response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
