/*
 * Fetches creation categories and turns every outcome into a NetworkResult: a thrown exception, a
 * non-2xx HTTP status, a missing body, a business error code inside a 2xx JSON body, a failed
 * typed parse, or success. The raw body is read once as text and checked as a generic JsonObject
 * for an error code. Only then is it parsed into CreationCategoriesResponse. A 401 business code
 * also clears stored login data and signals token expiry through SpUtils before the error is
 * returned.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.CreationCategoriesResponse
import gpt.edu.vellavio.cn.utils.SpUtils

suspend fun getCreationCategoriesSafe(): NetworkResult<CreationCategoriesResponse> {
    return try {
        val response = ApiUtils.api.getCreationCategories()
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

                // "code" takes priority over "error_code", and 200 is the only code treated as
                // success; for example {"code":0} gives 0, so this returns error(0, message),
                // while {"error_code":200} or a body with neither field goes on to the typed
                // parse.
                if (errorCode != null && errorCode != 200) {
                    val errorMessage = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    if (errorCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    NetworkResult.error<CreationCategoriesResponse>(errorCode, errorMessage)
                } else {
                    try {
                        val parsed = ApiClient.gson.fromJson(
                            rawString,
                            CreationCategoriesResponse::class.java
                        )
                        NetworkResult.success(parsed)
                    } catch (e: JsonSyntaxException) {
                        Log.e("NetworkExt", "JSON 解析错误: $rawString", e)
                        NetworkResult.error<CreationCategoriesResponse>(
                            -4,
                            "数据解析失败",
                            e
                        )
                    }
                }
            } ?: NetworkResult.error<CreationCategoriesResponse>(message = "响应数据为空")
        } else {
            handleHttpErrorInternal<CreationCategoriesResponse>(
                response.code(),
                response.message(),
                response.errorBody()?.string()
            )
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
