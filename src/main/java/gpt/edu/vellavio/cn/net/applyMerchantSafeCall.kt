/*
 * Sends the merchant application request and folds the result into a NetworkResult. Transport
 * exceptions and any later processing exception go to handleExceptionInternal. An HTTP failure is
 * passed to handleHttpErrorInternal. A 2xx reply must carry a business code that is 200 or absent
 * before it is mapped to MerchantInfoResponse; any other code becomes an error, and 401 also logs
 * the user out.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.MerchantInfoResponse
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 申请商家
 * @return NetworkResult<MerchantInfoResponse>
 */
suspend fun applyMerchantSafe(): NetworkResult<MerchantInfoResponse> {
    // This first try covers only the request, so a thrown call returns its error directly.
    val response = try {
        ApiUtils.api.applyMerchant()
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }

    return try {
        val requestUrl = response.raw().request.url
        val statusCode = response.code()
        
        Log.d("NetworkExt", "请求: $requestUrl, 响应码: $statusCode")

        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // The text is stored because the body can be consumed only once, and it is needed
                // for the generic JsonObject parse and the typed one.
                val responseString = body.string()
                Log.d("NetworkExt", "返回数据: $responseString")

                // 手动解析 JSON 来检查业务代码
                val jsonElement = ApiClient.gson.fromJson(responseString, JsonObject::class.java)
                val businessCode = jsonElement.get("code")?.asInt 
                    ?: jsonElement.get("error_code")?.asInt

                if (businessCode != null && businessCode != 200) {
                    // The message is taken from error_msg, then msg, then message. For example,
                    // {"error_code":500,"message":"m"} yields code 500 with message m, and a body
                    // with none of these keys gets the default text.
                    val businessMessage = jsonElement.get("error_msg")?.asString 
                        ?: jsonElement.get("msg")?.asString
                        ?: jsonElement.get("message")?.asString
                        ?: "请求失败"

                    // 如果是 401，清除登录信息并通知登录失效
                    if (businessCode == 401) {
                        // This runs before the error is returned, so saved login data is cleared
                        // even if the caller ignores the result.
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    NetworkResult.error(
                        code = businessCode,
                        message = businessMessage
                    )
                } else {
                    // 处理成功响应
                    if (MerchantInfoResponse::class == String::class) {
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(responseString) as NetworkResult<MerchantInfoResponse>
                    } else {
                        try {
                            // The full reply text is mapped onto MerchantInfoResponse; a syntax
                            // error here yields code -4 instead of reaching the outer catch.
                            val data = ApiClient.gson.fromJson(responseString, MerchantInfoResponse::class.java)
                            NetworkResult.success(data)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $responseString", e)
                            NetworkResult.error(
                                code = -4,
                                message = "数据解析失败",
                                throwable = e
                            )
                        }
                    }
                }
            } else {
                // This branch is for a 2xx status that carries no body.
                NetworkResult.error(
                    message = "响应数据为空"
                )
            }
        } else {
            val errorBodyString = response.errorBody()?.string()
            handleHttpErrorInternal(response.code(), response.message(), errorBodyString)
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
