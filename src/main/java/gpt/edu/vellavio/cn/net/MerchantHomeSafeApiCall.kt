/*
 * Fetches merchant home data for the given number of days and turns the Retrofit response into a
 * NetworkResult. The body is read once as text, checked as a loose JSON object for a business
 * code, and only then bound to MerchantHomeResponse. Non-2xx statuses go to
 * handleHttpErrorInternal, and any exception thrown along the way goes to handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.MerchantHomeResponse
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 商家首页Safe挂起函数版本：支持try-catch异常捕获
 * @param days 天数
 */
suspend fun merchantHomeSafeApiCall(days: Int): NetworkResult<MerchantHomeResponse> {
    return try {
        val response = ApiUtils.api.getMerchantHome(days)
        val url = response.raw().request.url.toString()
        val code = response.code()
        Log.d("NetworkExt", "请求: $url, 响应码: $code")

        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // The body can be read only once, so this text is kept and reused for both parses
                // below.
                val jsonString = body.string()
                Log.d("NetworkExt", "返回数据: $jsonString")

                val jsonObject = ApiClient.gson.fromJson(jsonString, JsonObject::class.java)
                // "code" wins over "error_code"; when neither field is present the value stays
                // null and the body counts as a success.
                val businessCode = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt

                if (businessCode != null && businessCode != 200) {
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    // For example, {"error_code":401,"msg":"expired"} gives error 401 with
                    // "expired", after the stored login data is cleared.
                    if (businessCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    return NetworkResult.error(businessCode, errorMsg)
                }

                if (MerchantHomeResponse::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(jsonString as MerchantHomeResponse)
                }

                // 只有目标类型的解析错误才作为解析失败处理
                try {
                    val data = ApiClient.gson.fromJson(jsonString, MerchantHomeResponse::class.java)
                    return NetworkResult.success(data)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $jsonString", e)
                    // -4 marks a body that passed the business-code check but does not fit
                    // MerchantHomeResponse.
                    return NetworkResult.error(-4, "数据解析失败", e)
                }
            } else {
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            handleHttpErrorInternal(code, response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
