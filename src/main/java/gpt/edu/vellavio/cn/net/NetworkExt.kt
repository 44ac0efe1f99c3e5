/*
 * Turns Retrofit calls that return a raw ResponseBody into either one NetworkResult or a Flow of
 * StreamEvent. safeApiCallWithParse runs the call on the IO dispatcher and reads the body once as
 * text. It treats a "code" or "error_code" field other than 200 as an error, and otherwise parses
 * the text into T. HTTP failures go to handleHttpErrorInternal and thrown exceptions go to
 * handleExceptionInternal. On a 401 from either path, login data is cleared before the
 * token-expired notice.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.utils.SpUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@PublishedApi
internal const val NETWORK_TAG = "NetworkExt"

private const val TAG = "NetworkExt"

/**
 * 安全网络请求
 * @param call 网络请求方法
 * @return NetworkResult<T>
 */
suspend inline fun <reified T> safeApiCallWithParse(noinline call: suspend () -> Response<ResponseBody>): NetworkResult<T> = withContext(Dispatchers.IO) {
    try {
        val response = call()

        val requestUrl = response.raw().request.url
        val responseCode = response.code()
        Log.d(NETWORK_TAG, "请求: $requestUrl, 响应码: $responseCode")

        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // The whole body is read into one string here, and that same string serves both
                // the code check and the parse.
                val jsonString = body.string()
                Log.d(NETWORK_TAG, "返回数据长度: ${jsonString.length}")

                val jsonObject = ApiClient.gson.fromJson(jsonString, JsonObject::class.java)
                // "code" takes priority over "error_code", and if neither field exists the result
                // is null and the body counts as success. A value that is not a number throws and
                // ends up in the outer catch.
                val code = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt

                // Any value other than 200 is an error. For example, {"code":0} returns error(0,
                // ...).
                if (code != null && code != 200) {
                    val msg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    if (code == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    NetworkResult.error<T>(code, msg)
                } else {
                    // When T is String, the raw JSON text is returned without being parsed.
                    if (T::class == String::class) {
                        NetworkResult.success(jsonString as T)
                    } else {
                        try {
                            // If this parse fails, the error code is -4. A failure at the earlier
                            // parse, when the text is not a JSON object, goes to the outer catch
                            // instead.
                            val data = ApiClient.gson.fromJson(jsonString, T::class.java)
                            NetworkResult.success(data)
                        } catch (e: JsonSyntaxException) {
                            Log.e(NETWORK_TAG, "JSON 解析错误: $jsonString", e)
                            NetworkResult.error<T>(-4, "数据解析失败", e)
                        }
                    }
                }
            } else {
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            // The error body text is passed along so its message fields can replace the default
            // text.
            handleHttpErrorInternal<T>(responseCode, response.message(), response.errorBody()?.string())
        }

    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}


/**
 * 流式网络请求
 * @param call 网络请求方法
 * @return Flow<StreamEvent>
 */
fun streamApiCall(call: suspend () -> Response<ResponseBody>): Flow<StreamEvent> = flow {

    // Lines are read as server-sent events: a Data event for each payload, then Complete or Error.
    try {
        val response = call()
        if (!response.isSuccessful) {
            // Only the status code is used for the message here. The error body is never read.
            val errorMsg = when (response.code()) {
                401 -> "认证失败，请重新登录"
                403 -> "没有访问权限"
                404 -> "请求的资源不存在"
                500 -> "服务器内部错误"
                else -> "请求失败: ${response.code()}"
            }
            emit(StreamEvent.Error(Exception(errorMsg)))
            return@flow
        }

        val body = response.body()
        if (body == null) {
            emit(StreamEvent.Error(Exception("响应数据为空")))
            return@flow
        }

        // `use` closes the reader, and with it the body stream, on every exit including the early
        // return.
        body.byteStream().bufferedReader().use { reader ->
            for (line in reader.lineSequence()) {
                // Lines without the "data: " prefix, such as blank separators or event names, are
                // skipped.
                if (line.startsWith("data: ")) {
                    // 6 is the length of "data: ", so "data: {\"a\":1}" yields {"a":1}.
                    val data = line.substring(6)
                    if (data == "[DONE]") {
                        emit(StreamEvent.Complete)
                        // Returning here stops the Complete at the end from being emitted a second
                        // time.
                        return@flow
                    }
                    if (data.isNotBlank()) {
                        emit(StreamEvent.Data(data))
                    }
                }
            }
        }
        // A stream that ends without [DONE] still finishes with Complete.
        emit(StreamEvent.Complete)

    } catch (e: CancellationException) {
        // Cancellation is rethrown so the collector stops normally instead of receiving an Error
        // event.
        throw e
    } catch (e: Exception) {
        Log.e(TAG, "流式请求异常", e)
        emit(StreamEvent.Error(e))
    }
}.flowOn(Dispatchers.IO)

// ======================== 错误处理函数 ========================

/**
 * 处理HTTP错误
 */
@PublishedApi
internal fun <T> handleHttpErrorInternal(code: Int, message: String, errorBody: String?): NetworkResult<T> {
    // 尝试从错误体中解析错误信息
    var errorMessage: String? = null
    // Any message in the body (error_msg, then msg, then message) replaces the status-based text
    // below.
    errorBody?.let {
        try {
            val error = ApiClient.gson.fromJson(it, JsonObject::class.java)
            errorMessage = error.get("error_msg")?.asString
                ?: error.get("msg")?.asString
                ?: error.get("message")?.asString
        } catch (e: Exception) {
            // 忽略解析错误
        }
    }

    // 根据HTTP状态码提供友好的错误信息
    val finalMessage = errorMessage ?: when (code) {
        // This check only runs when no message field was found, and it searches the raw body text.
        401 -> if (errorBody?.contains("令牌已过期") == true) {
            "登录已过期，请重新登录"
        } else {
            "认证失败，请重新登录"
        }

        403 -> "没有访问权限"
        404 -> "请求的资源不存在"
        500 -> "服务器繁忙，请稍后再试"
        502, 503 -> "服务器繁忙，请稍后再试"
        else -> "请求失败: $message"
    }

    // 401 单独处理：清除登录信息并通知令牌过期
    if (code == 401) {
        // The login data is cleared on any 401, whichever message was chosen.
        SpUtils.clearLoginData()
        SpUtils.notifyTokenExpired()
    }
    return NetworkResult.error<T>(code, finalMessage)

}

/**
 * 处理网络异常
 */
@PublishedApi
internal fun <T> handleExceptionInternal(e: Exception): NetworkResult<T> {
    Log.e(TAG, "网络请求异常", e)

    // ConnectException is a subclass of SocketException, so it must stay above the SocketException
    // branch to keep its own message. Timeouts map to -3, connection problems to -2, parse errors
    // to -4, and everything else to -1.
    val (errorCode, errorMessage) = when (e) {
        is SocketTimeoutException -> -3 to "连接超时，请检查网络"
        is ConnectException -> -2 to "连接失败，请检查网络"
        is UnknownHostException -> -2 to "网络不可用，请检查网络连接"
        is SocketException -> -2 to "网络连接中断，请重试"
        is com.google.gson.JsonSyntaxException -> -4 to "数据解析失败"
        else -> -1 to (e.message ?: "未知错误")
    }

    return NetworkResult.error<T>(errorCode, errorMessage, e)
}

/**
 * Forwards to the internal version without changes.
 */
private fun <T> handleHttpError(code: Int, message: String, errorBody: String?): NetworkResult<T> {
    return handleHttpErrorInternal(code, message, errorBody)
}

private fun <T> handleException(e: Exception): NetworkResult<T> {
    return handleExceptionInternal(e)
}
