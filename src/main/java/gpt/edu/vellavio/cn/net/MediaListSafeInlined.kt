/*
 * Requests one page of media from the video API, filtered by type and status, and wraps the
 * outcome in a NetworkResult<MediaListResponse>. A 2xx body is read once as text, checked for a
 * business code other than 200, and then parsed into the typed response; a 401 code also clears
 * the stored login. A non-2xx status goes to handleHttpErrorInternal, and any thrown exception
 * goes to handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.MediaListResponse
import gpt.edu.vellavio.cn.utils.SpUtils

// 媒体列表
suspend fun getMediaListSafe(
    type: String,
    status: String,
    page: Int,
    pageSize: Int
): NetworkResult<MediaListResponse> {
    return try {
        // Uses videoApi rather than api; type, status, page and pageSize are passed through
        // unchanged.
        val response = ApiUtils.videoApi.getMediaList(type, status, page, pageSize)
        
        val url = response.raw().request.url
        val statusCode = response.code()
        Log.d("NetworkExt", "请求: $url, 响应码: $statusCode")
        
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                val responseString = body.string()
                Log.d("NetworkExt", "返回数据: $responseString")
                
                // 手动解析 JSON
                val jsonObject = ApiClient.gson.fromJson(responseString, JsonObject::class.java)
                
                // 检查 error_code 或 code 字段
                val errorCode = jsonObject.get("code")?.asInt 
                    ?: jsonObject.get("error_code")?.asInt
                
                if (errorCode != null && errorCode != 200) {
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"
                    
                    if (errorCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    
                    return NetworkResult.error(errorCode, errorMsg)
                }
                
                // 如果是字符串类型，直接返回
                if (MediaListResponse::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(responseString) as NetworkResult<MediaListResponse>
                }
                
                // 解析实际数据
                return try {
                    // A failure here becomes error code -4, with the raw text logged, so a
                    // mismatch between the payload and MediaListResponse shows up in the logs next
                    // to the payload.
                    val data = ApiClient.gson.fromJson(responseString, MediaListResponse::class.java)
                    NetworkResult.success(data)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $responseString", e)
                    NetworkResult.error(-4, "数据解析失败", e)
                }
            }
            return NetworkResult.error(message = "响应数据为空")
        }
        
        // The error body is read as text here, so its content reaches handleHttpErrorInternal for
        // non-2xx responses.
        return handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
