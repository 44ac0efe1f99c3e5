/*
 * Sends a media delete request and folds every outcome into a NetworkResult<String>: a successful
 * HTTP reply is read once as text, checked for an in-body error code, and otherwise handed back as
 * the raw string. Non-2xx replies go to handleHttpErrorInternal with the error body text, and any
 * thrown exception, including JSON parse failures, goes to handleExceptionInternal. An in-body 401
 * also clears stored login data and raises the token-expiry notice before the error is returned.
 */
package gpt.edu.vellavio.cn.net

import com.google.gson.JsonObject

import gpt.edu.vellavio.cn.model.request.MediaDeleteRequest

suspend fun deleteMediaSafe(
    request: MediaDeleteRequest
): NetworkResult<String> {
    return try {
        val response = ApiUtils.videoApi.deleteMedia(request)
        
        // 调试日志
        val requestUrl = response.raw().request.url
        val responseCode = response.code()
        android.util.Log.d("NetworkExt", "请求: $requestUrl, 响应码: $responseCode")
        
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // 将 ResponseBody 转换为 String，以便在所有 response 分支中使用
                val responseBodyString = body.string()
                // The body is read into a string once because an OkHttp ResponseBody can only be
                // consumed a single time; that same text feeds the log, the error check and the
                // success value.
                android.util.Log.d("NetworkExt", "返回数据: $responseBodyString")
                
                // 检查是否是错误响应
                val jsonObject = ApiClient.gson.fromJson(responseBodyString, JsonObject::class.java)
                // "code" wins over "error_code"; if neither key exists the reply counts as
                // success. A non-numeric value makes asInt throw, which the outer catch handles.
                val code = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt
                
                // 如果 code 存在且不是 200，说明是错误
                if (code != null && code != 200) {
                    val errorMsg = jsonObject.get("error_msg")?.asString 
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"
                    
                    // 如果是 401 错误，清除登录态并通知 Token 失效
                    if (code == 401) {
                        gpt.edu.vellavio.cn.utils.SpUtils.clearLoginData()
                        gpt.edu.vellavio.cn.utils.SpUtils.notifyTokenExpired()
                    }
                    
                    return NetworkResult.error(code, errorMsg)
                }
                
                if (String::class.java == String::class.java) {
                    NetworkResult.success(responseBodyString)
                } else {
                    try {
                        NetworkResult.success(
                            ApiClient.gson.fromJson(responseBodyString, String::class.java)
                        )
                    } catch (e: com.google.gson.JsonSyntaxException) {
                        android.util.Log.e("NetworkExt", "JSON 解析错误: $responseBodyString", e)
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
        handleExceptionInternal(e)
    }
}
