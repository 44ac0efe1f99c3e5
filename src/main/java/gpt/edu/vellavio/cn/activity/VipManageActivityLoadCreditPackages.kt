/*
 * Fetches the credit package list and turns the HTTP response into a NetworkResult, so the caller
 * gets a result value instead of an exception. A successful HTTP status is not enough on its own.
 * The body text is read once, checked for an error code inside the body, and only then mapped onto
 * CreditPackageResponse. Non-2xx statuses go to handleHttpErrorInternal, and any exception thrown
 * along the way goes to handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.activity

import android.util.Log
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.CreditPackageResponse
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.net.handleExceptionInternal
import gpt.edu.vellavio.cn.net.handleHttpErrorInternal
import gpt.edu.vellavio.cn.utils.SpUtils

internal class VipManageActivityLoadCreditPackages {
    suspend operator fun invoke(): NetworkResult<CreditPackageResponse> {
        return try {

            val response = ApiClient.api.getCreditPackageList()
            val request = response.raw().request
            val url = request.url
            val httpCode = response.code()
            Log.d("NetworkExt", "请求: $url, 响应码: $httpCode")

            if (response.isSuccessful) {
                val responseBody = response.body()
                if (responseBody != null) {
                    // The body can be read only once, so the text is kept and reused for both the
                    // error-code check and the typed parse.
                    val responseText = responseBody.string()
                    Log.d("NetworkExt", "返回数据: ${responseText}")
                    
                    // 先解析为 JsonObject 检查错误码
                    val jsonObject = ApiClient.gson.fromJson(responseText, com.google.gson.JsonObject::class.java)
                    // Either key may carry the status, and "code" wins when both are present; when
                    // neither is present the body is treated as data.
                    val errorCode = jsonObject.get("code")?.asInt 
                        ?: jsonObject.get("error_code")?.asInt
                    
                    // Only a present code other than 200 counts as failure; for example, code 200
                    // or no code falls through to the typed parse, while code 500 returns
                    // error(500, message).
                    if (errorCode != null && errorCode != 200) {
                        val errorMsg = jsonObject.get("error_msg")?.asString 
                            ?: jsonObject.get("msg")?.asString 
                            ?: jsonObject.get("message")?.asString 
                            ?: "请求失败"
                        
                        // A 401 in the body clears the stored login and signals token expiry
                        // before the error is returned.
                        if (errorCode == 401) {
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }
                        
                        return NetworkResult.error(errorCode, errorMsg)
                    }

                    try {
                        val parsedData = ApiClient.gson.fromJson(responseText, CreditPackageResponse::class.java)
                        NetworkResult.success(parsedData)
                    } catch (e: JsonSyntaxException) {
                        Log.e("NetworkExt", "JSON 解析错误: $responseText", e)
                        // -4 marks a body that passed the error-code check but could not be mapped
                        // onto CreditPackageResponse.
                        NetworkResult.error(-4, "数据解析失败", e)
                    }
                } else {
                    // A successful status with no body yields an error with no code argument.
                    NetworkResult.error(message = "响应数据为空")
                }
            } else {
                handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
            }
        } catch (ex: Exception) {
            // A malformed body that fails the first JsonObject parse also ends up here, because
            // only the typed parse has its own catch.
            handleExceptionInternal(ex)
        }
    }
}
