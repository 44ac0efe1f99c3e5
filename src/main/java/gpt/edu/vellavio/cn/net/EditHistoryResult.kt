/*
 * Submits an edit-history request and maps the reply to a NetworkResult<String>, following the
 * same steps as the delete calls: log, check the HTTP status, read the body once, reject in-body
 * error codes, else return the text. The body handling runs inside let, so the elvis fallback only
 * applies when the body itself is null.
 */
package gpt.edu.vellavio.cn.net

import com.google.gson.JsonObject

import gpt.edu.vellavio.cn.model.request.EditHistoryRequest

/**
 * 编辑历史记录（data 为 String）
 */
suspend fun editHistory(
    request: EditHistoryRequest
): NetworkResult<String> {
    return try {
        val response = ApiUtils.api.editHistory(request)
        
        // 调试日志
        val requestUrl = response.raw().request.url
        val responseCode = response.code()
        android.util.Log.d("NetworkExt", "请求: $requestUrl, 响应码: $responseCode")
        
        if (response.isSuccessful) {
            // The let block always produces a NetworkResult, so the ?: after it fires only for a
            // missing body, never for an error inside the block.
            response.body()?.let { body ->
                val responseString = body.string()
                android.util.Log.d("NetworkExt", "返回数据: $responseString")
                
                // 检查返回的 JSON 中是否包含 code != 200 的错误
                val jsonObject = ApiClient.gson.fromJson(responseString, JsonObject::class.java)
                val code = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt
                
                // 如果 code 存在且不是 200，说明是错误
                if (code != null && code != 200) {
                    // Message keys are tried in the order error_msg, msg, message; if none is
                    // present the generic failure text is used.
                    val errorMsg = jsonObject.get("error_msg")?.asString 
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"
                    
                    // 如果是 401 错误，清除登录态并通知 Token 失效
                    if (code == 401) {
                        gpt.edu.vellavio.cn.utils.SpUtils.clearLoginData()
                        gpt.edu.vellavio.cn.utils.SpUtils.notifyTokenExpired()
                    }
                    
                    // let is inline, so this return exits editHistory itself rather than just the
                    // lambda.
                    return NetworkResult.error(code, errorMsg)
                }
                
                // data 为 String 的情况，直接返回响应字符串
                if (String::class.java == String::class.java) {
                    NetworkResult.success(responseString)
                } else {
                    // 如果需要解析为其他类型，使用 Gson
                    try {
                        NetworkResult.success(
                            ApiClient.gson.fromJson(responseString, String::class.java)
                        )
                    } catch (e: com.google.gson.JsonSyntaxException) {
                        android.util.Log.e("NetworkExt", "JSON 解析错误: $responseString", e)
                        NetworkResult.error(-4, "数据解析失败", e)
                    }
                }
            } ?: NetworkResult.error(message = "响应数据为空")
        } else {
            // 处理 HTTP 错误响应
            handleHttpErrorInternal(
                response.code(),
                response.message(),
                response.errorBody()?.string()
            )
        }
    } catch (e: Exception) {
        // Network failures from the call and parse failures of the body text both end up here.
        handleExceptionInternal(e)
    }
}
