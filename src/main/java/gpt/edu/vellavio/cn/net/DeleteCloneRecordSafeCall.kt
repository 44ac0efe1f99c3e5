/*
 * Sends the DeleteCloneRecord request for one id and returns a NetworkResult<String> for every
 * outcome instead of throwing. On a 2xx reply, the body text is parsed as a JSON object only to
 * read a status from "code" or else "error_code". Any present status other than 200 becomes an
 * error. A 401 also clears stored login data and signals token expiry through SpUtils.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException

import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 删除克隆记录安全调用
 */
suspend fun deleteCloneRecordSafeCall(id: Int): NetworkResult<String> {
    return try {
        val response = ApiUtils.api.DeleteCloneRecord(id)
        Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")

        if (response.isSuccessful) {
            response.body()?.let { responseBody ->
                val rawJson = responseBody.string()
                Log.d("NetworkExt", "返回数据: $rawJson")
                
                val jsonObject = ApiClient.gson.fromJson(rawJson, JsonObject::class.java)
                val code = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt
                
                if (code != null && code != 200) {
                    // The message comes from error_msg, then msg, then message, and otherwise
                    // falls back to "请求失败". For example, {"code":500,"message":"m"} gives
                    // error(500, "m").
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
                        // The success data is the raw body text itself, so {"code":200,"data":1}
                        // is returned word for word.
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
            // The error body may be absent, in which case null is passed along with the HTTP code
            // and reason.
            val errorBody = response.errorBody()?.string()
            handleHttpErrorInternal(response.code(), errorMessage, errorBody)
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
