/*
 * Loads the detail of one merchant submission by id and reports the outcome as a NetworkResult.
 * The result can be typed data, a business error taken from the JSON, a parse failure, or an HTTP
 * or exception error. Each case is returned at the point it is found, so later steps run only when
 * every earlier check has passed.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.MerchantSubmissionDetailResponse
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 商家提交详情Safe挂起函数版本：支持try-catch异常捕获
 * @param submissionId 提交ID
 */
suspend fun merchantSubmissionDetailSafeApiCall(submissionId: Int): NetworkResult<MerchantSubmissionDetailResponse> {
    return try {
        val response = ApiUtils.api.getMerchantSubmissionDetail(submissionId)
        val url = response.raw().request.url.toString()
        val code = response.code()
        // The final request URL and HTTP status are logged before any branching, so every outcome
        // below has this line in the log.
        Log.d("NetworkExt", "请求: $url, 响应码: $code")

        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                val jsonString = body.string()
                Log.d("NetworkExt", "返回数据: $jsonString")

                val jsonObject = ApiClient.gson.fromJson(jsonString, JsonObject::class.java)
                val businessCode = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt

                // A business code of 200, or no code at all, lets the flow go on to the typed
                // parse; any other value ends the call here.
                if (businessCode != null && businessCode != 200) {
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    // Only 401 touches the stored session: login data is cleared first, then token
                    // expiry is signalled, and then the error is returned.
                    if (businessCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    return NetworkResult.error(businessCode, errorMsg)
                }

                if (MerchantSubmissionDetailResponse::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(jsonString as MerchantSubmissionDetailResponse)
                }

                // 只有目标类型的解析错误才作为解析失败处理
                try {
                    val data = ApiClient.gson.fromJson(jsonString, MerchantSubmissionDetailResponse::class.java)
                    return NetworkResult.success(data)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $jsonString", e)
                    return NetworkResult.error(-4, "数据解析失败", e)
                }
            } else {
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            // The error body text may be null when it is absent; it is passed along with the HTTP
            // status and reason phrase.
            handleHttpErrorInternal(code, response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        // This catch covers network failures and errors from the reads above, such as
        // body.string() or a code field that cannot be read as an int.
        handleExceptionInternal(e)
    }
}
