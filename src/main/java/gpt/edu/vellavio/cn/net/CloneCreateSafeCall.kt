/*
 * Uploads an audio part with its reference text and language through ApiUtils.api.cloneCreate and
 * turns the reply into a NetworkResult<AsrAudioResponse>. A 2xx body is read once as raw JSON and
 * checked for a business status code. Only then is it mapped into AsrAudioResponse by Gson.
 * Non-2xx replies go to handleHttpErrorInternal, and thrown exceptions go to
 * handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.AsrAudioResponse
import gpt.edu.vellavio.cn.utils.SpUtils
import okhttp3.MultipartBody
import okhttp3.RequestBody

suspend fun cloneCreateSafeCall(
    audioPart: MultipartBody.Part,
    referenceTextPart: RequestBody,
    langPart: RequestBody
): NetworkResult<AsrAudioResponse> {
    try {
        val response = ApiUtils.api.cloneCreate(audioPart, referenceTextPart, langPart)

        Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")

        return if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // 获取原始 JSON 字符串
                val jsonString = body.string()
                Log.d("NetworkExt", "返回数据: $jsonString")

                // 先解析为 JsonObject 来检查业务状态码
                val jsonObject = ApiClient.gson.fromJson(jsonString, JsonObject::class.java)

                // 获取业务状态码
                val code = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt

                if (code != null && code != 200) {
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    // For example, {"error_code":401,"msg":"x"} wipes the stored login data,
                    // signals token expiry, and returns error(401, "x").
                    if (code == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    return NetworkResult.error(code, errorMsg)
                }

                // 成功：根据目标类型解析
                return when (AsrAudioResponse::class.java) {
                    String::class.java -> {
                        // 目标类型是 String 时直接返回完整的 JSON 字符串
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(jsonString as AsrAudioResponse)
                    }
                    else -> {
                        // If Gson cannot map the JSON into AsrAudioResponse, the result is error
                        // code -4 with the exception attached, instead of reaching the outer
                        // catch.
                        try {
                             // 直接将 JSON 解析为目标类型
                             val data = ApiClient.gson.fromJson(jsonString, AsrAudioResponse::class.java)
                             NetworkResult.success(data)
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $jsonString", e)
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                }
            } else {
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }
}
