/*
 * Calls the WeChat-binding endpoint and maps its reply to a NetworkResult of LoginModel. A 2xx
 * body is read once as text, screened for a non-200 business code, then parsed by Gson. HTTP
 * errors go to handleHttpErrorInternal and exceptions to handleExceptionInternal, and business
 * code 401 first clears stored login data.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.request.WechatLoginRequest
import gpt.edu.vellavio.cn.model.response.LoginModel
import gpt.edu.vellavio.cn.utils.SpUtils

internal suspend fun bindWechatParse(request: WechatLoginRequest): NetworkResult<LoginModel> {
    return try {
        val response = ApiUtils.api.bindWechat(request)
        try {
            val url = response.raw().request.url
            val httpCode = response.code()
            Log.d("NetworkExt", "请求: $url, 响应码: $httpCode")

            if (response.isSuccessful) {
                val responseBody = response.body()
                if (responseBody != null) {
                    // The body is read once and the text is reused for both the code check and the
                    // model parse, since an OkHttp body can only be consumed once.
                    val bodyString = responseBody.string()
                    Log.d("NetworkExt", "返回数据: $bodyString")

                    // 解析业务码
                    val jsonObject = ApiClient.gson.fromJson(bodyString, com.google.gson.JsonObject::class.java)
                    // "code" wins over "error_code"; with neither key bizCode is null and the body
                    // counts as a success, so {"error_code":500} fails while {"data":{}} goes on
                    // to parsing.
                    val bizCode = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt

                    if (bizCode != null && bizCode != 200) {
                        // The message falls back from error_msg to msg to message, then to the
                        // fixed default.
                        val errorMsg = jsonObject.get("error_msg")?.asString
                            ?: jsonObject.get("msg")?.asString
                            ?: jsonObject.get("message")?.asString
                            ?: "请求失败"

                        // 401 特殊处理：业务码401时清除登录信息并触发重新登录
                        if (bizCode == 401) {
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }
                        // This return leaves the whole function, so model parsing is skipped for
                        // any non-200 business code.
                        return NetworkResult.error(bizCode, errorMsg)
                    }

                    // 正常解析数据
                    if (String::class.java == LoginModel::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(bodyString as LoginModel)
                    } else {
                        try {
                            val data = ApiClient.gson.fromJson(bodyString, LoginModel::class.java)
                            NetworkResult.success(data)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                            // -4 marks a body that passed the code check but could not be parsed
                            // into LoginModel.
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
