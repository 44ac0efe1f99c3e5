/*
 * Loads the task form configuration with the same flow as the other safe calls. It logs the URL,
 * code and body. It rejects a JSON body whose code is not 200, and clears login data on 401. It
 * then parses the body into TaskFormConfResponse. Each failure becomes a NetworkResult error
 * instead of an exception.
 */
package gpt.edu.vellavio.cn.net

import gpt.edu.vellavio.cn.model.response.TaskFormConfResponse
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 获取任务表单配置，并把响应解析为 TaskFormConfResponse
 */
suspend fun getTaskFormConfSafe(): NetworkResult<TaskFormConfResponse> {
    return try {
        val response = ApiUtils.api.getTaskFormConf()
        val url = response.raw().request.url
        val code = response.code()

        android.util.Log.d("NetworkExt", "请求: $url, 响应码: $code")

        if (response.isSuccessful) {
            response.body()?.let { body ->
                val bodyString = body.string()
                android.util.Log.d("NetworkExt", "返回数据: $bodyString")

                try {
                    // A body that is not a JSON object, or a non-numeric code, throws here and is
                    // handled by the catch that calls handleExceptionInternal.
                    val json = ApiClient.gson.fromJson(bodyString, com.google.gson.JsonObject::class.java)
                    val errorCode = json.get("code")?.asInt ?: json.get("error_code")?.asInt

                    if (errorCode != null && errorCode != 200) {
                        // The message is taken from the first of error_msg, msg and message that
                        // is present, and otherwise falls back to the fixed text.
                        val errorMessage = json.get("error_msg")?.asString
                            ?: json.get("msg")?.asString
                            ?: json.get("message")?.asString
                            ?: "请求失败"

                        if (errorCode == 401) {
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }

                        return NetworkResult.error(errorCode, errorMessage)
                    }

                    if (TaskFormConfResponse::class.java == String::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        return NetworkResult.success(bodyString) as NetworkResult<TaskFormConfResponse>
                    }

                    return try {
                        val gson = ApiClient.gson
                        val data = gson.fromJson(bodyString, TaskFormConfResponse::class.java)
                        NetworkResult.success(data)
                    } catch (e: com.google.gson.JsonSyntaxException) {
                        android.util.Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                        // Only JSON syntax errors map to code -4; any other exception from this
                        // parse reaches the catch below it.
                        NetworkResult.error(-4, "数据解析失败", e)
                    }
                } catch (e: Exception) {
                    return handleExceptionInternal(e)
                }
            }
            NetworkResult.error(message = "响应数据为空")
        } else {
            // For a non-2xx status, the error body text is passed on together with the HTTP code
            // and message.
            val errorBody = response.errorBody()?.string()
            handleHttpErrorInternal(response.code(), response.message(), errorBody)
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
