/*
 * Sends the DeleteCloneDelete request for the given id and turns every outcome into a
 * NetworkResult<String> rather than letting it throw. The text of a 2xx reply is checked for a
 * status inside the body. A status other than 200 becomes an error result; otherwise the unchanged
 * text is the success data. Non-2xx replies go to handleHttpErrorInternal, and thrown exceptions
 * go to handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException

import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 删除克隆安全调用
 */
suspend fun deleteCloneDeleteSafeCall(id: Int): NetworkResult<String> {
    return try {
        val response = ApiUtils.api.DeleteCloneDelete(id)
        Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")

        if (response.isSuccessful) {
            // A missing body gives an error that carries only a message. The text is read once
            // into rawJson because it feeds both the status check and the returned data.
            response.body()?.let { responseBody ->
                val rawJson = responseBody.string()
                Log.d("NetworkExt", "返回数据: $rawJson")
                
                val jsonObject = ApiClient.gson.fromJson(rawJson, JsonObject::class.java)
                // Example: {"error_code":401,"msg":"x"} has no "code" field, so code is 401 and
                // the message is "x". With neither field, code is null and the reply counts as a
                // success.
                val code = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt
                
                if (code != null && code != 200) {
                    val message = jsonObject.get("error_msg")?.asString 
                        ?: jsonObject.get("msg")?.asString 
                        ?: jsonObject.get("message")?.asString 
                        ?: "请求失败"
                    
                    // 401错误码：未登录或token过期
                    if (code == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    
                    NetworkResult.error(code, message)
                } else {
                    // String类型直接返回原始字符串，避免Gson错误转换
                    val data = if (String::class.java == String::class.java) {
                        rawJson
                    } else {
                        try {
                            ApiClient.gson.fromJson(rawJson, String::class.java)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $rawJson", e)
                            return NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                    NetworkResult.success(data)
                }
            } ?: NetworkResult.error(message = "响应数据为空")
        } else {
            val errorMessage = response.message()
            val errorBody = response.errorBody()?.string()
            handleHttpErrorInternal(response.code(), errorMessage, errorBody)
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
