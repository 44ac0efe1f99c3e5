/*
 * Fetches a page of tasks a creator has claimed, filtered by an optional tab, and turns the
 * outcome into a NetworkResult. The HTTP response is logged first. A 2xx body is then read to text
 * and checked for a non-200 "code" or "error_code" before Gson builds
 * CreatorClaimedTaskListResponse from the same text. A 401 code clears login data and notifies
 * token expiry as a side effect of returning the error.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.CreatorClaimedTaskListResponse
import gpt.edu.vellavio.cn.utils.SpUtils

suspend fun getCreatorClaimedTaskListSafe(
    tab: String?,
    page: Int,
    pageSize: Int
): NetworkResult<CreatorClaimedTaskListResponse> {
    return try {
        val response = ApiUtils.api.getCreatorClaimedTaskList(
            tab,
            page,
            pageSize
        )
        val requestUrl = response.raw().request.url.toString()
        val responseCode = response.code()
        Log.d("NetworkExt", "请求: $requestUrl, 响应码: $responseCode")

        if (response.isSuccessful) {
            response.body()?.let { body ->
                val rawString = body.string()
                Log.d("NetworkExt", "返回数据: $rawString")

                val jsonObject = ApiClient.gson.fromJson(rawString, JsonObject::class.java)
                val errorCode = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt

                if (errorCode != null && errorCode != 200) {
                    val errorMessage = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    if (errorCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    NetworkResult.error<CreatorClaimedTaskListResponse>(errorCode, errorMessage)
                } else {
                    // The typed parse runs only when no code field is present or the code is 200.
                    try {
                        val parsed = ApiClient.gson.fromJson(
                            rawString,
                            CreatorClaimedTaskListResponse::class.java
                        )
                        NetworkResult.success(parsed)
                    } catch (e: JsonSyntaxException) {
                        Log.e("NetworkExt", "JSON 解析错误: $rawString", e)
                        // -4 marks a body that passed the code check but did not match the
                        // response type; the original exception is attached to the result.
                        NetworkResult.error<CreatorClaimedTaskListResponse>(
                            -4,
                            "数据解析失败",
                            e
                        )
                    }
                }
            } ?: NetworkResult.error<CreatorClaimedTaskListResponse>(message = "响应数据为空")
        } else {
            // Non-2xx statuses are handled from the status code, reason phrase and error body text
            // alone, since the body's JSON code is never checked on this path.
            handleHttpErrorInternal<CreatorClaimedTaskListResponse>(
                response.code(),
                response.message(),
                response.errorBody()?.string()
            )
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
