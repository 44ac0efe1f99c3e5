/*
 * Fetches the credit package list on the IO dispatcher and turns every outcome into a
 * NetworkResult. A successful HTTP response is read as text once, checked for a business code, and
 * only then parsed into CreditPackageResponse. HTTP errors and thrown exceptions go to the shared
 * internal handlers.
 */
package gpt.edu.vellavio.cn.dialog

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.CreditPackageResponse
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.net.handleExceptionInternal
import gpt.edu.vellavio.cn.net.handleHttpErrorInternal
import gpt.edu.vellavio.cn.utils.SpUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchCreditPackages(): NetworkResult<CreditPackageResponse> =
    withContext(Dispatchers.IO) {
        try {
            val response = ApiClient.api.getCreditPackageList()
            Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    // The body stream can be consumed only once, so the text is kept and parsed
                    // twice: first as a generic JsonObject, then as the typed response.
                    val json = body.string()
                    Log.d("NetworkExt", "返回数据: $json")
                    val jsonObject = ApiClient.gson.fromJson(json, JsonObject::class.java)
                    // 优先读取 code，缺失时读取 error_code
                    val code = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt
                    // A missing code counts as success. For example, a body with neither code nor
                    // error_code goes straight to typed parsing, while code 500 becomes an error
                    // carrying the first message field found.
                    if (code != null && code != 200) {
                        val msg = jsonObject.get("error_msg")?.asString
                            ?: jsonObject.get("msg")?.asString
                            ?: jsonObject.get("message")?.asString
                            ?: "请求失败"
                        if (code == 401) {
                            // 登录失效：清除登录数据并发出通知
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }
                        NetworkResult.error(code, msg)
                    } else {
                        try {
                            NetworkResult.success(ApiClient.gson.fromJson(json, CreditPackageResponse::class.java))
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $json", e)
                            // Only JsonSyntaxException is mapped to -4 here; any other parsing
                            // exception reaches the outer catch and handleExceptionInternal.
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
    }
