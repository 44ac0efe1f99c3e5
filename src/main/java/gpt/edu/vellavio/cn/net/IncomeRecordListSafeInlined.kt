/*
 * Fetches one page of creator records with the fixed type "INCOME" and turns the Retrofit response
 * into a NetworkResult. A 2xx body is read once as text and logged. It is then scanned as a
 * generic JsonObject for a business code, and only after that parsed into
 * CreatorIncomeListResponse. Non-2xx responses go to handleHttpErrorInternal with the error body
 * text, and anything thrown along the way goes to handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.CreatorIncomeListResponse
import gpt.edu.vellavio.cn.utils.SpUtils

// 创作者收益记录列表
suspend fun getIncomeRecordListSafe(
    page: Int,
    pageSize: Int
): NetworkResult<CreatorIncomeListResponse> {
    return try {
        val response = ApiUtils.api.getCreatorRecordList("INCOME", page, pageSize)
        
        val url = response.raw().request.url
        val statusCode = response.code()
        Log.d("NetworkExt", "请求: $url, 响应码: $statusCode")
        
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // The body can be read only once, so this one string feeds both the code check and
                // the typed parse below.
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
                    
                    // A 401 business code wipes the stored login and raises the token-expired
                    // signal before the error is returned.
                    if (errorCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    
                    return NetworkResult.error(errorCode, errorMsg)
                }
                
                // 如果是字符串类型，直接返回
                if (CreatorIncomeListResponse::class.java == String::class.java) {
                    @Suppress("UNCHECKED_CAST")
                    return NetworkResult.success(responseString) as NetworkResult<CreatorIncomeListResponse>
                }
                
                // 解析实际数据
                return try {
                    // Only errors from this typed parse map to -4; a body that is not a JSON
                    // object already throws at the JsonObject parse above and reaches the outer
                    // catch instead.
                    val data = ApiClient.gson.fromJson(responseString, CreatorIncomeListResponse::class.java)
                    NetworkResult.success(data)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $responseString", e)
                    NetworkResult.error(-4, "数据解析失败", e)
                }
            }
            return NetworkResult.error(message = "响应数据为空")
        }
        
        return handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
