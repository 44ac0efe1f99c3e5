/*
 * Uploads a multipart file through videoApi, with optional expiry-day and content-type parts, and
 * wraps the outcome in a NetworkResult. The body text is checked for an application code before it
 * is mapped onto FileUploadResponse. Non-2xx statuses and thrown exceptions are delegated to the
 * shared internal handlers.
 */
package gpt.edu.vellavio.cn.net

import gpt.edu.vellavio.cn.model.response.FileUploadResponse
import gpt.edu.vellavio.cn.utils.SpUtils
import okhttp3.MultipartBody
import okhttp3.RequestBody

suspend fun ApiUtils.uploadFileResult(
    part: MultipartBody.Part,
    expireDays: RequestBody?,
    contentTypePart: RequestBody?
): NetworkResult<FileUploadResponse> =
    try {
        // expireDays and contentTypePart may be null and are passed to uploadFile unchanged.
        val response = videoApi.uploadFile(part, expireDays, contentTypePart)
        val url = response.raw().request.url.toString()
        val responseCode = response.code()
        android.util.Log.d("NetworkExt", "请求: $url, 响应码: $responseCode")

        if (response.isSuccessful) {
            val responseBody = response.body()
            if (responseBody != null) {
                val responseString = responseBody.string()
                android.util.Log.d("NetworkExt", "返回数据: $responseString")

                val jsonObject = ApiClient.gson.fromJson(responseString, com.google.gson.JsonObject::class.java)

                val code = if (jsonObject.has("code")) jsonObject.get("code").asInt
                          else if (jsonObject.has("error_code")) jsonObject.get("error_code").asInt
                          else null

                if (code != null && code != 200) {
                    // The message is looked up in the order error_msg, msg, message. For example,
                    // {"code":403,"msg":"denied","message":"x"} gives error(403, "denied").
                    val message = when {
                        jsonObject.has("error_msg") -> jsonObject.get("error_msg").asString
                        jsonObject.has("msg") -> jsonObject.get("msg").asString
                        jsonObject.has("message") -> jsonObject.get("message").asString
                        else -> "请求失败"
                    }

                    if (code == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    NetworkResult.error(code, message)
                } else {
                    if (FileUploadResponse::class.java == String::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        NetworkResult.success(responseString) as NetworkResult<FileUploadResponse>
                    } else {
                        // Only this typed parse is guarded locally. A JsonSyntaxException here
                        // becomes error -4 with the cause attached, and the raw text is logged.
                        try {
                            val data = ApiClient.gson.fromJson(responseString, FileUploadResponse::class.java)
                            NetworkResult.success(data)
                        } catch (e: com.google.gson.JsonSyntaxException) {
                            android.util.Log.e("NetworkExt", "JSON 解析错误: $responseString", e)
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                }
            } else {
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            handleHttpErrorInternal(
                response.code(),
                response.message(),
                response.errorBody()?.string()
            )
        }
    } catch (e: Exception) {
        // Catches anything thrown above, such as a network failure, a body that is not a JSON
        // object or a non-numeric code, and lets handleExceptionInternal build the result.
        handleExceptionInternal(e)
    }
