/*
 * Posts a chat request through streamApi and reads the reply as event-stream lines, handing each
 * text fragment to onData as it arrives. Each "data: " line is parsed as ChatStreamResponse, whose
 * text may come as a TEXT_MESSAGE_CHUNK delta or inside choices. A "[DONE]" payload or a
 * RUN_FINISHED event stops reading. onComplete runs after the stream ends or when there is no
 * body. Any exception is logged, passed to onError and rethrown.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.request.ChatCompletionRequest
import gpt.edu.vellavio.cn.model.response.ChatStreamResponse
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.text.Charsets

/**
 * 流式请求方法（通过 streamApi 发起）
 */
suspend fun streamCompletion(
    request: ChatCompletionRequest,
    onComplete: () -> Unit,
    onError: ((Exception) -> Unit)?,
    onData: (String) -> Unit
) {
    try {
        val response = ApiUtils.streamApi.streamCompletion(request)
        if (!response.isSuccessful) {
            // For a 401 the message depends on whether the error body contains the token-expiry
            // phrase; other failures put the status code in the message.
            if (response.code() == 401) {
                val errorBody = response.errorBody()?.string() ?: ""
                val message = when {
                    errorBody.contains("令牌已过期") -> "登录已过期，请重新登录"
                    else -> "认证失败，请重新登录"
                }
                throw Exception(message)
            } else {
                throw Exception("请求失败: ${response.code()}")
            }
        }
        
        response.body()?.let { body ->
            val reader = BufferedReader(InputStreamReader(body.byteStream(), Charsets.UTF_8))
            var line: String?
            try {
            while (reader.readLine().also { line = it } != null) {
                if (line!!.startsWith("data: ")) {
                    // Six is the length of the "data: " prefix, so "data: {...}" leaves "{...}".
                    val jsonData = line!!.substring(6)
                    if (jsonData == "[DONE]") break
                    
                    if (jsonData.isNotBlank()) {
                        try {
                            // 验证是否为有效的JSON格式
                            val trimmedJson = jsonData.trim()
                            // Payloads not wrapped in braces are skipped without logging;
                            // malformed JSON inside braces is logged and skipped, so one bad line
                            // does not end the stream.
                            if (trimmedJson.startsWith("{") && trimmedJson.endsWith("}")) {
                                val streamResponse = ApiUtils.gson.fromJson(trimmedJson, ChatStreamResponse::class.java)
                                
                                // 检查 TEXT_MESSAGE_CHUNK 格式
                                if (streamResponse.type == "TEXT_MESSAGE_CHUNK") {
                                    val delta = streamResponse.delta
                                    if (!delta.isNullOrEmpty()) {
                                        onData(delta)
                                    }
                                } else if (streamResponse.type == "RUN_FINISHED") {
                                    // RUN_FINISHED breaks before its choices are read, while every
                                    // other event, a chunk included, still has its choices
                                    // forwarded.
                                    break
                                }
                                
                                // 检查 choices 格式
                                streamResponse.choices?.forEach { choice ->
                                    val content = choice.delta.content
                                    if (!content.isNullOrEmpty()) {
                                        onData(content)
                                    }
                                }
                            }
                        } catch (e: JsonSyntaxException) {
                            // 忽略无效或不完整的JSON数据
                            Log.w("ApiUtils", "解析流式响应失败: $jsonData", e)
                        }
                    }
                }
            }
            } finally {
                // Closing in finally releases the stream even when onData throws or the loop
                // breaks early.
                reader.close()
            }
        }
        
        onComplete()
    } catch (e: Exception) {
        Log.e("ApiUtils", "流式请求异常", e)
        onError?.invoke(e)
        // Because the exception is rethrown after onError, callers must still catch it, and
        // onComplete is not called on this path.
        throw e
    }
}
