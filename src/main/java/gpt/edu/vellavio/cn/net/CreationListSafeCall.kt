/*
 * Fetches one page of creations for a category, optionally filtered by keyword and sort, and
 * returns a NetworkResult instead of throwing. The request arguments are passed through unchanged.
 * The response text is checked for a business error code before it is parsed into
 * CreationListResponse. HTTP failures go to handleHttpErrorInternal and thrown exceptions to
 * handleExceptionInternal, so callers only need to inspect the result.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.CreationListResponse
import gpt.edu.vellavio.cn.utils.SpUtils

suspend fun getCreationListSafe(
    categoryId: Int,
    keyword: String?,
    sort: String?,
    pageNum: Int,
    pageSize: Int
): NetworkResult<CreationListResponse> {
    return try {
        val response = ApiUtils.api.getCreationList(
            categoryId,
            keyword,
            sort,
            pageNum,
            pageSize
        )
        val requestUrl = response.raw().request.url.toString()
        val responseCode = response.code()
        Log.d("NetworkExt", "请求: $requestUrl, 响应码: $responseCode")

        if (response.isSuccessful) {
            // A 2xx response with a null body yields an error result that carries only the
            // empty-data message.
            response.body()?.let { body ->
                val rawString = body.string()
                Log.d("NetworkExt", "返回数据: $rawString")

                // If this generic parse fails or a code field is not numeric, the exception skips
                // the -4 branch and reaches the outer catch.
                val jsonObject = ApiClient.gson.fromJson(rawString, JsonObject::class.java)
                val errorCode = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt

                if (errorCode != null && errorCode != 200) {
                    // The message falls back through error_msg, msg and message, in that order,
                    // before a fixed default.
                    val errorMessage = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    // Only 401 touches stored login state; other failing codes just return the
                    // error.
                    if (errorCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    NetworkResult.error<CreationListResponse>(errorCode, errorMessage)
                } else {
                    try {
                        val parsed = ApiClient.gson.fromJson(
                            rawString,
                            CreationListResponse::class.java
                        )
                        NetworkResult.success(parsed)
                    } catch (e: JsonSyntaxException) {
                        Log.e("NetworkExt", "JSON 解析错误: $rawString", e)
                        NetworkResult.error<CreationListResponse>(
                            -4,
                            "数据解析失败",
                            e
                        )
                    }
                }
            } ?: NetworkResult.error<CreationListResponse>(message = "响应数据为空")
        } else {
            handleHttpErrorInternal<CreationListResponse>(
                response.code(),
                response.message(),
                response.errorBody()?.string()
            )
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
