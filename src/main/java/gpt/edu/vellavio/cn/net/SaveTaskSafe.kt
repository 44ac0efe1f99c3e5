/*
 * Sends a task-save request and turns every outcome into a NetworkResult. Exceptions from the call
 * or from reading the reply go to handleExceptionInternal, and non-2xx HTTP replies go to
 * handleHttpErrorInternal. A 2xx body is read once as text, checked for a business code and then
 * parsed with Gson. A 401 business code also clears stored login data and signals token expiry
 * through SpUtils before the error is returned.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.request.TaskSaveRequest
import gpt.edu.vellavio.cn.model.response.MerchantTaskDetailResponse
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 安全的任务请求方法（处理 error_code/error_msg 格式）
 */
suspend fun saveTaskSafe(request: TaskSaveRequest): NetworkResult<MerchantTaskDetailResponse> {
    val response = try {
        ApiUtils.api.saveTask(request)
    } catch (e: Exception) {
        // Returning here leaves the outer try for failures of the call itself, so response is
        // non-null below.
        return handleExceptionInternal(e)
    }
    
    return try {
        val requestUrl = response.raw().request.url
        val responseCode = response.code()
        Log.d("NetworkExt", "请求: $requestUrl, 响应码: $responseCode")
        
        if (response.isSuccessful) {
            val responseBody = response.body()
            if (responseBody != null) {
                // string() consumes the body, so the text is kept and reused for both the code
                // check and the typed parse.
                val bodyString = responseBody.string()
                Log.d("NetworkExt", "返回数据: $bodyString")
                
                // 首先检查是否包含错误码（支持 error_code 和 code 两种格式）
                val jsonObject = ApiClient.gson.fromJson(bodyString, JsonObject::class.java)
                // "code" wins over "error_code" when both are present; for example
                // {"code":200,"error_code":500} counts as success.
                val errorCode = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt
                
                // A body with neither key, or with code 200, falls through to the typed parse
                // below.
                if (errorCode != null && errorCode != 200) {
                    // 业务错误：error_code/code 存在且不为 200
                    val errorMsg = jsonObject.get("error_msg")?.asString 
                        ?: jsonObject.get("msg")?.asString 
                        ?: jsonObject.get("message")?.asString 
                        ?: "请求失败"
                    
                    // 处理 401 未授权错误
                    if (errorCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    
                    // The message is looked up in the order error_msg, msg, message, then a fixed
                    // default text.
                    return NetworkResult.error(errorCode, errorMsg)
                } else {
                    // 成功：error_code/code 为 200 或不存在
                    // 先检查目标类型是否为String类型,直接返回str
                    return if (String::class == MerchantTaskDetailResponse::class) {
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(bodyString) as NetworkResult<MerchantTaskDetailResponse>
                    } else {
                        // 其他类型用Gson解析
                        try {
                            val data = ApiClient.gson.fromJson(bodyString, MerchantTaskDetailResponse::class.java)
                            NetworkResult.success(data)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                            // -4 marks a body that passed the code check but could not be parsed
                            // as MerchantTaskDetailResponse.
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                }
            } else {
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            // HTTP 错误，调用内部函数处理
            handleHttpErrorInternal(response.code(), response.message(),
                response.errorBody()?.string())
        }
    } catch (e: Exception) {
        // 其他异常，调用内部函数处理
        handleExceptionInternal(e)
    }
}
