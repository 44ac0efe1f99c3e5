/*
 * Fetches one video edit task's status by id and maps the result to
 * NetworkResult<VideoTaskResponse>. Control moves from the HTTP call to a logged status check,
 * then to a check of the embedded code in the raw JSON, and finally to a Gson parse into the typed
 * response. Each stage returns as soon as it fails.
 */
package gpt.edu.vellavio.cn.net

import gpt.edu.vellavio.cn.model.response.VideoTaskResponse

/**
 * 查看任务状态
 * 映射字段: taskId
 */
suspend fun getVideoEditTaskStatusSafe(taskId: String): NetworkResult<VideoTaskResponse> {
    return try {
        val response = ApiUtils.videoApi.getVideoEditTaskStatus(taskId = taskId)

        val call = response.raw().request.url
        val code = response.code()
        android.util.Log.d("NetworkExt", "请求: $call, 响应码: $code")

        if (response.isSuccessful) {
            response.body()?.let { body ->
                val rawJson = body.string()
                android.util.Log.d("NetworkExt", "返回数据: $rawJson")

                val jsonObj = ApiClient.gson.fromJson(rawJson, com.google.gson.JsonObject::class.java)

                // 错误判断逻辑
                val apiErrorCode = jsonObj.get("code")?.asInt ?: jsonObj.get("error_code")?.asInt
                // Any code other than 200 is an error even when the HTTP status succeeded. For
                // example, {"code":0,"message":"busy"} returns error(0, "busy").
                if (apiErrorCode != null && apiErrorCode != 200) {
                    val errorMsg = jsonObj.get("error_msg")?.asString
                        ?: jsonObj.get("msg")?.asString
                        ?: jsonObj.get("message")?.asString
                        ?: "请求失败"
                    // On a 401, login data is cleared and token expiry is announced before the
                    // error is returned.
                    if (apiErrorCode == 401) gpt.edu.vellavio.cn.utils.SpUtils.let {
                        it.clearLoginData()
                        it.notifyTokenExpired()
                    }
                    return NetworkResult.error(apiErrorCode, errorMsg)
                }

                // 类型安全处理
                if (VideoTaskResponse::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(rawJson) as NetworkResult<VideoTaskResponse>
                }
                try {
                    // Only a malformed payload reaches the -4 result. A missing body gives an
                    // error that carries just a message.
                    return NetworkResult.success(ApiClient.gson.fromJson(rawJson, VideoTaskResponse::class.java))
                } catch (je: com.google.gson.JsonSyntaxException) {
                    android.util.Log.e("NetworkExt", "JSON 解析错误: $rawJson", je)
                    return NetworkResult.error(-4, "数据解析失败", je)
                }
            } ?: return NetworkResult.error(message = "响应数据为空")
        } else {
            return handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        // Network and I/O failures end up here, along with any code field that cannot be read as
        // an int.
        return handleExceptionInternal(e)
    }
}
