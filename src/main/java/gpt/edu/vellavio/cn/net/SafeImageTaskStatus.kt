/*
 * Polls the state of one image task by id through getImageTaskStatus on ApiUtils.videoApi and
 * wraps the outcome in a NetworkResult<ImageTaskResponse>. The raw body is read once, probed for a
 * "code" or "error_code" field, and turned into an error when that field is present and not 200.
 * Otherwise the same text is parsed into ImageTaskResponse. HTTP failures and thrown exceptions
 * are converted by the shared internal handlers, so callers never see an exception.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.ImageTaskResponse

suspend fun getImageTaskStatusSafe(taskId: String): NetworkResult<ImageTaskResponse> {
    return try {
        val mApi = ApiUtils.videoApi
        val response = mApi.getImageTaskStatus(taskId)

        // The URL and status are logged before branching, so failed replies are recorded too.
        Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")

        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                val bodyString = body.string()
                Log.d("NetworkExt", "返回数据: $bodyString")

                val json = ApiClient.gson.fromJson(bodyString, JsonObject::class.java)
                val errorCode = json.get("code")?.asInt ?: json.get("error_code")?.asInt

                // Only a code that is present and differs from 200 is treated as failure. Both 200
                // and a missing code go on to the typed parse.
                if (errorCode != null && errorCode != 200) {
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
                    return NetworkResult.error(errorCode, errorMsg)
                }

                if (ImageTaskResponse::class.java == String::class.java) {
                    return NetworkResult.success(bodyString) as NetworkResult<ImageTaskResponse>
                }

                try {
                    // Parsing uses the saved text rather than the response body, which has already
                    // been consumed.
                    val data = ApiClient.gson.fromJson(bodyString, ImageTaskResponse::class.java)
                    return NetworkResult.success(data)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                    // Only JsonSyntaxException is handled here. Any other exception from parsing
                    // goes to the outer catch.
                    return NetworkResult.error(-4, "数据解析失败", e)
                }
            }

            return NetworkResult.error(message = "响应数据为空")
        } else {
            return handleHttpErrorInternal<ImageTaskResponse>(
                response.code(),
                response.message(),
                response.errorBody()?.string()
            ) as NetworkResult<ImageTaskResponse>
        }
    } catch (e: Exception) {
        // Any Exception thrown above, from the network call through reading the JSON, ends here,
        // so the function returns a result instead of propagating the exception.
        return handleExceptionInternal<ImageTaskResponse>(e) as NetworkResult<ImageTaskResponse>
    }
}
