/*
 * Loads the detail of one merchant task by id and wraps the outcome in a NetworkResult of
 * MerchantTaskDetailResponse. Exceptions from the call and from reading or parsing go to
 * handleExceptionInternal through two separate catches. A 2xx reply is parsed into the detail type
 * only if its business code is 200 or absent.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.MerchantTaskDetailResponse
import gpt.edu.vellavio.cn.utils.SpUtils
import okhttp3.ResponseBody
import retrofit2.Response

suspend fun merchantTaskDetailSafeCall(
    taskId: Int
): NetworkResult<MerchantTaskDetailResponse> {
    val response: Response<ResponseBody> = try {
        ApiUtils.api.getMerchantTaskDetail(taskId)
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }
    try {
        Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                val responseBody = body.string()
                Log.d("NetworkExt", "返回数据: $responseBody")

                // Check the business code in the body before parsing the data
                val jsonObject = ApiClient.gson.fromJson(responseBody, JsonObject::class.java)
                // "code" is looked up before "error_code"; a JSON null under "code" makes asInt
                // throw, and the outer catch handles it.
                val errorCode = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt

                if (errorCode != null && errorCode != 200) {
                    // The message falls back through error_msg, msg and message, then a fixed
                    // text; e.g. {"code":500,"message":"busy"} yields error(500, "busy").
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    // A 401 business code calls SpUtils.clearLoginData and notifyTokenExpired
                    // before returning, even though the HTTP status was 2xx.
                    if (errorCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    return NetworkResult.error(errorCode, errorMsg)
                }

                // If success, parse data
                if (MerchantTaskDetailResponse::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(responseBody) as NetworkResult<MerchantTaskDetailResponse>
                }

                return try {
                    val data = ApiClient.gson.fromJson(responseBody, MerchantTaskDetailResponse::class.java)
                    NetworkResult.success(data)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $responseBody", e)
                    NetworkResult.error(-4, "数据解析失败", e)
                }
            }
            return NetworkResult.error(message = "响应数据为空")
        } else {
            // Non-2xx replies skip body parsing; the status code, status message and error body
            // text go to handleHttpErrorInternal.
            return handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }
}
