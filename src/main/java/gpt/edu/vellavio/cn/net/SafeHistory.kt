/*
 * Fetches data through getHistory on ApiUtils.api, with no arguments, and reports every outcome as
 * a NetworkResult<HistoryResponse> rather than an exception. A successful reply is first read as a
 * generic JsonObject to detect an in-body failure code, and only then parsed into HistoryResponse.
 * A 401 in the body also clears the stored login and signals token expiry through SpUtils.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.HistoryResponse

suspend fun getHistorySafe(): NetworkResult<HistoryResponse> {
    return try {
        val mApi = ApiUtils.api
        val response = mApi.getHistory()

        Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")

        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                val bodyString = body.string()
                Log.d("NetworkExt", "返回数据: $bodyString")

                val json = ApiClient.gson.fromJson(bodyString, JsonObject::class.java)
                // For example, {"error_code":401,"msg":"x"} yields 401, and {"code":200} yields
                // 200.
                val errorCode = json.get("code")?.asInt ?: json.get("error_code")?.asInt

                if (errorCode != null && errorCode != 200) {
                    // The message is looked up as error_msg, then msg, then message, with "请求失败"
                    // as the fallback.
                    val errorMsg = json.get("error_msg")?.asString
                        ?: json.get("msg")?.asString
                        ?: json.get("message")?.asString
                        ?: "请求失败"
                    // 检查是否是 401 认证失败
                    if (errorCode == 401) {
                        // 清除登录数据
                        gpt.edu.vellavio.cn.utils.SpUtils.clearLoginData()
                        // 通知 token 过期
                        gpt.edu.vellavio.cn.utils.SpUtils.notifyTokenExpired()
                    }
                    // The 401 handling runs before this return, so the caller still gets the error
                    // with code 401 after the login data is cleared.
                    return NetworkResult.error(errorCode, errorMsg)
                }

                if (HistoryResponse::class.java == String::class.java) {
                    return NetworkResult.success(bodyString) as NetworkResult<HistoryResponse>
                }

                try {
                    val data = ApiClient.gson.fromJson(bodyString, HistoryResponse::class.java)
                    return NetworkResult.success(data)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                    return NetworkResult.error(-4, "数据解析失败", e)
                }
            }

            // This is reached only when a 2xx reply has a null body. No code is passed, so the
            // default of NetworkResult.error applies.
            return NetworkResult.error(message = "响应数据为空")
        } else {
            // The error body is read as text here and passed along with the status code and reason
            // phrase.
            return handleHttpErrorInternal<HistoryResponse>(
                response.code(),
                response.message(),
                response.errorBody()?.string()
            ) as NetworkResult<HistoryResponse>
        }
    } catch (e: Exception) {
        return handleExceptionInternal<HistoryResponse>(e) as NetworkResult<HistoryResponse>
    }
}
