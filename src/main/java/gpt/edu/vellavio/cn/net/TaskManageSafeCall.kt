/*
 * Requests one page of the task management list for a tab and returns it as
 * NetworkResult<TaskManageResponse>. The call is logged, screened for a business error code in the
 * JSON body, and then parsed into the response type. A 401 code also clears stored login data and
 * signals token expiry before the error is returned. HTTP errors and exceptions are turned into
 * error results by the shared handlers.
 */
package gpt.edu.vellavio.cn.net

import gpt.edu.vellavio.cn.model.response.TaskManageResponse
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 分页获取任务管理列表，并把响应解析为 TaskManageResponse
 */
suspend fun getTaskManageSafe(
    tab: String,
    page: Int,
    pageSize: Int
): NetworkResult<TaskManageResponse> {
    return try {
        // tab, page and pageSize are passed through unchanged; no range or emptiness check is made
        // here.
        val response = ApiUtils.api.getTaskManage(tab, page, pageSize)
        val url = response.raw().request.url
        val code = response.code()

        android.util.Log.d("NetworkExt", "请求: $url, 响应码: $code")

        if (response.isSuccessful) {
            response.body()?.let { body ->
                val bodyString = body.string()
                android.util.Log.d("NetworkExt", "返回数据: $bodyString")

                try {
                    // 检查响应中是否包含错误码
                    val json = ApiClient.gson.fromJson(bodyString, com.google.gson.JsonObject::class.java)
                    // For example, {"code":500,"msg":"x"} yields error(500, "x"), while
                    // {"error_code":200} passes the check.
                    val errorCode = json.get("code")?.asInt ?: json.get("error_code")?.asInt
                    
                    // 如果 code 不是 200，说明接口调用失败
                    if (errorCode != null && errorCode != 200) {
                        val errorMessage = json.get("error_msg")?.asString 
                            ?: json.get("msg")?.asString 
                            ?: json.get("message")?.asString 
                            ?: "请求失败"
                        
                        // 如果是 401，清除登录状态
                        if (errorCode == 401) {
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }
                        
                        return NetworkResult.error(errorCode, errorMessage)
                    }
                    
                    // 如果期望的是String类型，直接返回（不需要JSON解析）
                    if (TaskManageResponse::class.java == String::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        return NetworkResult.success(bodyString) as NetworkResult<TaskManageResponse>
                    }
                    
                    // 其他类型尝试解析JSON
                    return try {
                        val gson = ApiClient.gson
                        val data = gson.fromJson(bodyString, TaskManageResponse::class.java)
                        NetworkResult.success(data)
                    } catch (e: com.google.gson.JsonSyntaxException) {
                        android.util.Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                        // The full body is logged with the exception so the failing payload can be
                        // inspected.
                        NetworkResult.error(-4, "数据解析失败", e)
                    }
                } catch (e: Exception) {
                    return handleExceptionInternal(e)
                }
            } ?: NetworkResult.error(message = "响应数据为空")
        } else {
            val errorBody = response.errorBody()?.string()
            handleHttpErrorInternal(response.code(), response.message(), errorBody)
        }
    } catch (e: Exception) {
        // Failures of the API call itself, such as I/O errors, are converted here rather than
        // thrown to the caller.
        handleExceptionInternal(e)
    }
}
