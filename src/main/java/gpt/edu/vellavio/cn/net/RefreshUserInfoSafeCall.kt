/*
 * Re-fetches the current user's info and wraps the result as a NetworkResult of LoginModel.
 * Exceptions from the call itself return early through handleExceptionInternal, and any exception
 * during response handling is caught by the outer try. A 2xx response is inspected for an embedded
 * "code" or "error_code" before being parsed into LoginModel. Other HTTP statuses are delegated to
 * handleHttpErrorInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.LoginModel
import gpt.edu.vellavio.cn.utils.SpUtils

suspend fun refreshUserInfoSafe(): NetworkResult<LoginModel> {
    val response = try {
        ApiUtils.api.refreshUserInfo()
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }

    return try {
        val fullUrl = response.raw().request.url
        val code = response.code()
        Log.d("NetworkExt", "请求: $fullUrl, 响应码: $code")

        if (response.isSuccessful) {
            val responseBody = response.body()
            responseBody?.string()?.let { jsonString ->
                Log.d("NetworkExt", "返回数据: $jsonString")

                val jsonObject = ApiClient.gson.fromJson(jsonString, JsonObject::class.java)
                val respCode = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt

                    if (respCode != null && respCode != 200) {
                        // Message lookup tries "error_msg", then "msg", then "message", and falls
                        // back to "请求失败". For example, {"code":403,"msg":"denied"} yields
                        // error(403, "denied").
                        val message = jsonObject.get("error_msg")?.asString
                            ?: jsonObject.get("msg")?.asString
                            ?: jsonObject.get("message")?.asString
                            ?: "请求失败"

                        // A 401 inside a 2xx body clears the stored login and fires the expiry
                        // notice before the error is returned. Other codes only produce the error.
                        when (respCode) {
                            401 -> {
                                // 默认清除登录数据并发送跳转登录页事件
                                SpUtils.clearLoginData()
                                SpUtils.notifyTokenExpired()
                            }
                        }

                        NetworkResult.error(
                            code = respCode,
                            message = message
                        )
                    } else {
                        // 处理基本类型转换（String 类型直接返回原始字符串）
                        if (LoginModel::class.java == String::class.java) {
                            @Suppress("UNCHECKED_CAST")
                            NetworkResult.success(jsonString) as NetworkResult<LoginModel>
                        } else {
                            try {
                                // Reached when the code is 200 or absent. A body that is valid
                                // JSON but does not fit LoginModel's field types fails here with
                                // code -4.
                                val data = ApiClient.gson.fromJson(jsonString, LoginModel::class.java)
                                NetworkResult.success(data)
                            } catch (e: JsonSyntaxException) {
                                Log.e("NetworkExt", "JSON 解析错误: $jsonString", e)
                                NetworkResult.error(
                                    code = -4,
                                    message = "数据解析失败",
                                    throwable = e
                                )
                            }
                        }
                    }
            } ?: NetworkResult.error(message = "响应数据为空")
        } else {
            handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
