/*
 * Asks the server to claim the creator task with the given id and returns the reply body as a raw
 * string in a NetworkResult. It follows the same steps as the other parse functions: one read of a
 * 2xx body, then a business-code check in which 401 also clears login data through SpUtils. HTTP
 * errors are handed to handleHttpErrorInternal and exceptions to handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.utils.SpUtils

internal suspend fun claimCreatorTaskParse(taskId: Int): NetworkResult<String> {
    // The outer try guards the network call and the inner try guards reading and parsing; both end
    // in handleExceptionInternal.
    return try {
        val response = ApiUtils.api.claimCreatorTask(taskId)
        try {
            val url = response.raw().request.url
            val httpCode = response.code()
            Log.d("NetworkExt", "请求: $url, 响应码: $httpCode")

            if (response.isSuccessful) {
                val responseBody = response.body()
                if (responseBody != null) {
                    val bodyString = responseBody.string()
                    Log.d("NetworkExt", "返回数据: $bodyString")

                    // 解析业务码
                    val jsonObject = ApiClient.gson.fromJson(bodyString, com.google.gson.JsonObject::class.java)
                    // If the JSON has neither "code" nor "error_code", bizCode is null and the
                    // body passes as a success; a non-numeric value makes asInt throw into the
                    // inner catch.
                    val bizCode = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt

                    if (bizCode != null && bizCode != 200) {
                        val errorMsg = jsonObject.get("error_msg")?.asString
                            ?: jsonObject.get("msg")?.asString
                            ?: jsonObject.get("message")?.asString
                            ?: "请求失败"

                        // 401 特殊处理：业务码401时清除登录信息并触发重新登录
                        if (bizCode == 401) {
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }
                        return NetworkResult.error(bizCode, errorMsg)
                    }

                    // 正常解析数据
                    if (String::class.java == String::class.java) {
                        // The whole body text, business-code fields included, becomes the success
                        // value; no field is pulled out of it.
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(bodyString)
                    } else {
                        try {
                            val data = ApiClient.gson.fromJson(bodyString, String::class.java)
                            NetworkResult.success(data)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                } else {
                    NetworkResult.error(message = "响应数据为空")
                }
            } else {
                handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
            }
        } catch (e: Exception) {
            handleExceptionInternal(e)
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
