/*
 * Deletes a task by id and returns a NetworkResult<String> holding either the raw reply text or an
 * error. The HTTP status is checked first, then the JSON body's own code field, since a 2xx reply
 * can still carry a failure. Any exception from the call, body reading or parsing ends in
 * handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import com.google.gson.JsonObject

/**
 * 删除任务
 * @param taskId 任务ID
 */
suspend fun deleteTaskSafe(
    taskId: Int
): NetworkResult<String> {
    return try {
        val response = ApiUtils.api.deleteTask(taskId)
        
        // 调试日志
        val requestUrl = response.raw().request.url
        val responseCode = response.code()
        android.util.Log.d("NetworkExt", "请求: $requestUrl, 响应码: $responseCode")
        
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                val responseString = body.string()
                android.util.Log.d("NetworkExt", "返回数据: $responseString")
                
                // 检查返回的 JSON 中是否包含 code != 200 的错误
                val jsonObject = ApiClient.gson.fromJson(responseString, JsonObject::class.java)
                // For example {"error_code":500,"msg":"x"} yields code 500 and message "x", while
                // {"code":200} or a body with no code key passes through as success.
                val code = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt
                
                // 如果 code 存在且不是 200，说明是错误
                if (code != null && code != 200) {
                    val errorMsg = jsonObject.get("error_msg")?.asString 
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"
                    
                    // 如果是 401 错误，清除登录态并通知 Token 失效
                    if (code == 401) {
                        // Only a 401 inside the JSON body reaches this; an HTTP 401 status takes
                        // the handleHttpErrorInternal branch instead.
                        gpt.edu.vellavio.cn.utils.SpUtils.clearLoginData()
                        gpt.edu.vellavio.cn.utils.SpUtils.notifyTokenExpired()
                    }
                    
                    // This return leaves deleteTaskSafe directly, skipping the success branch.
                    return NetworkResult.error(code, errorMsg)
                }
                
                if (String::class.java == String::class.java) {
                    NetworkResult.success(responseString)
                } else {
                    try {
                        NetworkResult.success(
                            ApiClient.gson.fromJson(responseString, String::class.java)
                        )
                    } catch (e: com.google.gson.JsonSyntaxException) {
                        android.util.Log.e("NetworkExt", "JSON 解析错误: $responseString", e)
                        NetworkResult.error(-4, "数据解析失败", e)
                    }
                }
            } else {
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            // 处理 HTTP 错误响应
            handleHttpErrorInternal(
                response.code(),
                response.message(),
                response.errorBody()?.string()
            )
        }
    } catch (e: Exception) {
        // A body that is not a JSON object makes fromJson throw and also lands here.
        handleExceptionInternal(e)
    }
}
