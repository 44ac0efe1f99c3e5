/*
 * Requests one page of merchant submissions, optionally filtered by task id and audit status, and
 * wraps the outcome in a NetworkResult of MerchantSubmissionListResponse. The body is read once as
 * text and checked for a business code, then parsed into the response type. Transport failures,
 * non-2xx replies, non-200 codes and bad JSON each map to an error result instead of a thrown
 * exception.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.MerchantSubmissionListResponse
import gpt.edu.vellavio.cn.utils.SpUtils
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun merchantSubmissionListSafeCall(
    taskId: Int?,
    auditStatus: String?,
    page: Int,
    pageSize: Int
): NetworkResult<MerchantSubmissionListResponse> {
    // Retrofit hands back non-2xx replies as a Response, so this catch is for calls that fail
    // before any reply arrives.
    val response: Response<ResponseBody> = try {
        ApiUtils.api.getMerchantSubmissionList(taskId, auditStatus, page, pageSize)
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }
    try {
        Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // string() consumes the body, so the text is kept and reused for both parses
                // below.
                val responseBody = body.string()
                Log.d("NetworkExt", "返回数据: $responseBody")

                // Check the business code in the body before parsing the data
                val jsonObject = ApiClient.gson.fromJson(responseBody, JsonObject::class.java)
                val errorCode = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt

                // Any code other than 200 fails; e.g. {"code":401,"msg":"x"} runs the SpUtils
                // calls and yields error(401, "x"), while a body with neither key passes as
                // success.
                if (errorCode != null && errorCode != 200) {
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    if (errorCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    return NetworkResult.error(errorCode, errorMsg)
                }

                // If success, parse data
                if (MerchantSubmissionListResponse::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(responseBody) as NetworkResult<MerchantSubmissionListResponse>
                }

                // The -4 result is reached only when the body is a JSON object that does not fit
                // the response type; malformed or non-object text already failed in the first
                // parse and went to the outer catch.
                return try {
                    val data = ApiClient.gson.fromJson(responseBody, MerchantSubmissionListResponse::class.java)
                    NetworkResult.success(data)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $responseBody", e)
                    NetworkResult.error(-4, "数据解析失败", e)
                }
            }
            return NetworkResult.error(message = "响应数据为空")
        } else {
            return handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }
}
