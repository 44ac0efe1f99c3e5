/*
 * Loads one page of assets of a given kind and returns NetworkResult<AssetListResponse>. It calls
 * the studio API, logs the URL and HTTP status, screens the body for an application error code,
 * then parses the page. Each failure path ends in a NetworkResult error instead of a thrown
 * exception.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.AssetListResponse
import gpt.edu.vellavio.cn.utils.SpUtils

suspend fun getAssetListSafeParse(
    kind: String,
    page: Int,
    pageSize: Int
): NetworkResult<AssetListResponse> {
    return try {
        // 使用 ApiClient.studioApi 获取 API 实例
        val api = ApiClient.studioApi
        // kind, page and pageSize are passed on unchanged; no range check is made here on page or
        // pageSize.
        val response = api.getAssetList(kind, page, pageSize)
        val requestUrl = response.raw().request.url
        val httpCode = response.code()
        Log.d("NetworkExt", "请求: $requestUrl, 响应码: $httpCode")

        if (response.isSuccessful) {
            val responseBody = response.body()
            if (responseBody != null) {
                val json = responseBody.string()
                Log.d("NetworkExt", "返回数据: $json")
                val jsonObject = ApiClient.gson.fromJson(json, JsonObject::class.java)
                val apiCode: Int? = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt
                // Only 200 counts as success at the application level; for example {"code":0} is
                // returned as error(0, ...) even though the HTTP call succeeded.
                if (apiCode != null && apiCode != 200) {
                    val message = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"
                    if (apiCode == 401) {
                        SpUtils.clearLoginData() // 清除登录数据
                        SpUtils.notifyTokenExpired() // 发送通知
                    }
                    return NetworkResult.error(apiCode, message)
                }
                if (AssetListResponse::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(json) as NetworkResult<AssetListResponse>
                }
                // The full text is parsed a second time into the typed model; a syntax error here
                // gives code -4 and logs the raw body for inspection.
                return try {
                    val result = ApiClient.gson.fromJson(json, AssetListResponse::class.java)
                    NetworkResult.success(result)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $json", e)
                    NetworkResult.error(-4, "数据解析失败", e)
                }
            } else {
                return NetworkResult.error(message = "响应数据为空")
            }
        } else {
            return handleHttpErrorInternal(
                code = response.code(),
                message = response.message(),
                errorBody = response.errorBody()?.string()
            )
        }
    } catch (e: Exception) {
        // Exceptions raised while reading the body or probing its fields are converted here too,
        // not only network errors.
        return handleExceptionInternal(e)
    }
}
