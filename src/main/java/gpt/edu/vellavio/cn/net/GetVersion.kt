/*
 * Calls the version endpoint and turns its Retrofit response into a NetworkResult. It checks the
 * HTTP status first, then an API code embedded in the JSON, and only then parses the typed
 * VersionResponse.
 */
package gpt.edu.vellavio.cn.net

import gpt.edu.vellavio.cn.model.response.VersionResponse

/**
 * 获取版本号
 * 映射字段: version
 */
suspend fun getVersion(version: String): NetworkResult<VersionResponse> {
    return try {
        val response = ApiUtils.api.getVersion(version = version)

        val call = response.raw().request.url
        val code = response.code()
        android.util.Log.d("NetworkExt", "请求: $call, 响应码: $code")

        if (response.isSuccessful) {
            // The body is read once into rawJson. Every return inside this lambda leaves
            // getVersion itself, so the elvis branch runs only when body() is null.
            response.body()?.let { body ->
                val rawJson = body.string()
                android.util.Log.d("NetworkExt", "返回数据: $rawJson")

                val jsonObj = ApiClient.gson.fromJson(rawJson, com.google.gson.JsonObject::class.java)

                // 错误判断逻辑
                val apiErrorCode = jsonObj.get("code")?.asInt ?: jsonObj.get("error_code")?.asInt
                // "code" takes precedence over "error_code", and a payload with neither counts as
                // success. For example, {"error_code":500} returns error(500, "请求失败").
                if (apiErrorCode != null && apiErrorCode != 200) {
                    val errorMsg = jsonObj.get("error_msg")?.asString
                        ?: jsonObj.get("msg")?.asString
                        ?: jsonObj.get("message")?.asString
                        ?: "请求失败"
                    // Saved login data is cleared before token expiry is announced.
                    if (apiErrorCode == 401) gpt.edu.vellavio.cn.utils.SpUtils.let {
                        it.clearLoginData()
                        it.notifyTokenExpired()
                    }
                    return NetworkResult.error(apiErrorCode, errorMsg)
                }

                // 类型安全处理
                if (VersionResponse::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(rawJson) as NetworkResult<VersionResponse>
                }
                try {
                    return NetworkResult.success(ApiClient.gson.fromJson(rawJson, VersionResponse::class.java))
                } catch (je: com.google.gson.JsonSyntaxException) {
                    android.util.Log.e("NetworkExt", "JSON 解析错误: $rawJson", je)
                    return NetworkResult.error(-4, "数据解析失败", je)
                }
            } ?: return NetworkResult.error(message = "响应数据为空")
        } else {
            return handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        // Also catches bodies that cannot be read as a JSON object.
        return handleExceptionInternal(e)
    }
}
