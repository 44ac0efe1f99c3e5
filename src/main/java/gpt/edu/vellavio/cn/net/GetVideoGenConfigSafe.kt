/*
 * Loads the video generation configuration, which needs no parameters, and returns it as
 * NetworkResult<VideoGenConfigResponse>. It passes through the same staged checks as the other
 * request wrappers: HTTP status, then the embedded API code, then typed parsing. Shared handlers
 * cover HTTP errors and thrown exceptions.
 */
package gpt.edu.vellavio.cn.net

import gpt.edu.vellavio.cn.model.response.VideoGenConfigResponse

/**
 * 获取视频生成配置
 * 无需参数
 */
suspend fun getVideoGenConfigSafe(): NetworkResult<VideoGenConfigResponse> {
    return try {
        val response = ApiUtils.videoApi.getVideoGenConfig()

        val call = response.raw().request.url
        val code = response.code()
        android.util.Log.d("NetworkExt", "请求: $call, 响应码: $code")

        if (response.isSuccessful) {
            // body.string() consumes the stream, so the text is kept and parsed twice. The first
            // parse reads it as a loose JsonObject for the code and message, and the second reads
            // it into the typed response.
            response.body()?.let { body ->
                val rawJson = body.string()
                android.util.Log.d("NetworkExt", "返回数据: $rawJson")

                val jsonObj = ApiClient.gson.fromJson(rawJson, com.google.gson.JsonObject::class.java)

                // 错误判断逻辑
                val apiErrorCode = jsonObj.get("code")?.asInt ?: jsonObj.get("error_code")?.asInt
                if (apiErrorCode != null && apiErrorCode != 200) {
                    // The message lookup falls back from error_msg to msg to message, then to a
                    // fixed default.
                    val errorMsg = jsonObj.get("error_msg")?.asString
                        ?: jsonObj.get("msg")?.asString
                        ?: jsonObj.get("message")?.asString
                        ?: "请求失败"
                    if (apiErrorCode == 401) gpt.edu.vellavio.cn.utils.SpUtils.let {
                        it.clearLoginData()
                        it.notifyTokenExpired()
                    }
                    return NetworkResult.error(apiErrorCode, errorMsg)
                }

                // 类型安全处理
                if (VideoGenConfigResponse::class.java == String::class.java) {
                    // Raw JSON text is returned unparsed only when the response type is String
                    // itself.
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(rawJson) as NetworkResult<VideoGenConfigResponse>
                }
                try {
                    return NetworkResult.success(ApiClient.gson.fromJson(rawJson, VideoGenConfigResponse::class.java))
                } catch (je: com.google.gson.JsonSyntaxException) {
                    android.util.Log.e("NetworkExt", "JSON 解析错误: $rawJson", je)
                    // Gson syntax errors map to code -4, with the exception kept as the cause.
                    return NetworkResult.error(-4, "数据解析失败", je)
                }
            } ?: return NetworkResult.error(message = "响应数据为空")
        } else {
            // Non-2xx responses pass their status, reason phrase and error body text to the shared
            // HTTP error mapper.
            return handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }
}
