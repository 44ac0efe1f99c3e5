/*
 * Fetches the clone list and turns every outcome into a NetworkResult instead of throwing. A
 * successful HTTP reply is read as text and checked for an error code inside the body. Only after
 * that check is it parsed into GetCloneListResponse. A failed HTTP status goes to
 * handleHttpErrorInternal, and any thrown exception goes to handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.GetCloneListResponse
import gpt.edu.vellavio.cn.utils.SpUtils

suspend fun getCloneListSafe(): NetworkResult<GetCloneListResponse> {
    return try {
        val response = ApiUtils.api.GetCloneList()
        
        // 打印请求路径和响应码
        Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")
        
        if (response.isSuccessful) {
            // The body is read into a string once, so the same text can feed both the error-code
            // probe and the typed parse below.
            val body = response.body()?.string()
            
            if (body != null) {
                // 打印返回数据
                Log.d("NetworkExt", "返回数据: $body")
                // 先检查错误码
                val jsonObject = ApiClient.gson.fromJson(body, JsonObject::class.java)
                // 检查 code 字段
                val code = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt // 兼容 error_code
                if (code != null && code != 200) {
                    // 有错误码，解析错误信息
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"
                    
                    // 如果是 401，清理登录数据
                    if (code == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    return NetworkResult.error(code, errorMsg)
                }
                
                // 没有错误码或错误码为 200，正常解析数据
                if (GetCloneListResponse::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(body) as NetworkResult<GetCloneListResponse>
                }

                try {
                    // Only JsonSyntaxException maps to code -4 here; a body that is not a JSON
                    // object already throws at the probe above and lands in the outer catch
                    // instead.
                    val data = ApiClient.gson.fromJson(body, GetCloneListResponse::class.java)
                    return NetworkResult.success(data)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $body", e)
                    return NetworkResult.error(-4, "数据解析失败", e)
                }
            }
            NetworkResult.error(
                message = "响应数据为空"
            )
        } else {
            handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
