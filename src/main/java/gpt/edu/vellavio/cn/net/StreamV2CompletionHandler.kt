/*
 * Reads a server-sent-event chat stream from either the shopping endpoint or the V2 completion
 * endpoint and dispatches each parsed event to the caller's callbacks. run() resets the shared
 * cancel flag in ApiUtils and drives streamResponse(). streamResponse() reads lines, keeps only
 * "data: " payloads and hands each JSON object to handleEvent(). Three instance flags span these
 * calls: suppressText mutes later text and voice, runFinished drops non-CUSTOM events after
 * RUN_FINISHED, and completeCalled keeps onComplete to one call. The flags are never reset, so
 * each instance serves a single run.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.ProductItem
import gpt.edu.vellavio.cn.model.WebSearchResult
import gpt.edu.vellavio.cn.model.request.ChatCompletionRequest
import gpt.edu.vellavio.cn.model.response.ChatStreamResponse
import gpt.edu.vellavio.cn.model.response.ImageToolCallResult
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.SocketException
import java.net.SocketTimeoutException

/**
 * V2 流式对话的 SSE 读取与事件分发
 */
internal class StreamV2CompletionHandler(
    private val request: ChatCompletionRequest,
    private val isShopping: Boolean,
    private val onComplete: () -> Unit,
    private val onError: ((Exception) -> Unit)?,
    private val onData: (String) -> Unit,
    private val onVoice: ((String) -> Unit)?,
    private val onMessagePersisted: ((String, Long) -> Unit)?,
    private val onToolCallStart: ((String) -> Unit)?,
    private val onImageTaskResult: ((ImageToolCallResult) -> Unit)?,
    private val onWebResults: ((List<WebSearchResult>) -> Unit)?,
    private val onProducts: ((List<ProductItem>) -> Unit)?
) {
    /**
     * Becomes true after a successful image result with llm_continue_generate_text_response false.
     * From then on, TEXT_MESSAGE_CHUNK deltas, choices deltas and voice values are no longer
     * forwarded.
     */
    private var suppressText = false
    /**
     * Shared by run() and the RUN_FINISHED branch, so onComplete fires whichever path reaches it
     * first and never fires twice.
     */
    private var completeCalled = false
    /**
     * After RUN_FINISHED, only CUSTOM events still pass, so message-persisted ids sent after the
     * finish are still delivered.
     */
    private var runFinished = false

    /**
     * On a cancelled stream, the exception is only logged. After completion, errors are swallowed.
     * Otherwise socket errors are mapped to readable messages, passed to onError and then
     * rethrown, so the caller must handle the exception as well.
     */
    suspend fun run() {
        try {
            // The flag lives in ApiUtils and is global, so a cancellation left over from an
            // earlier stream would otherwise end this loop at once.
            ApiUtils.isStreamCancelled = false
            streamResponse()
            // A cancelled stream returns without calling onComplete.
            if (ApiUtils.isStreamCancelled) return
            if (!completeCalled) {
                completeCalled = true
                onComplete()
            }
        } catch (e: Exception) {
            if (ApiUtils.isStreamCancelled) {
                Log.d("ApiUtils", "流式请求已被用户取消")
            } else if (completeCalled) {
                // 已正常结束，不回调错误
            } else {
                val errorMessage = when (e) {
                    is SocketException -> Exception("网络连接中断，请重试")
                    is SocketTimeoutException -> Exception("连接超时，请检查网络后重试")
                    else -> e
                }
                Log.e("ApiUtils", "流式请求异常", e)
                onError?.invoke(errorMessage)
                // The mapped exception is thrown, not the original, so a SocketException reaches
                // the caller as a plain Exception.
                throw errorMessage
            }
        }
    }

    private suspend fun streamResponse() {
        Log.d("ApiUtils", "请求体: ${ApiUtils.gson.toJson(request)}")
        val response = if (isShopping) {
            ApiUtils.streamApi.streamShoppingAgent(request)
        } else {
            ApiUtils.streamApi.streamV2Completion(request)
        }

        // For a non-2xx response, the code picks the message. A 401 whose body contains the
        // token-expired text gets the re-login message. A 422 includes the error body. Any other
        // code shows only the status number. The thrown exception reaches onError through run().
        if (!response.isSuccessful) {
            val errorBody = response.errorBody()?.string()
            val errorMessage = when (response.code()) {
                401 -> {
                    if (errorBody?.contains("令牌已过期") == true) {
                        "登录已过期，请重新登录"
                    } else {
                        "认证失败，请重新登录"
                    }
                }
                422 -> "请求格式错误: $errorBody"
                else -> "请求失败: ${response.code()}"
            }
            throw Exception(errorMessage)
        }

        // A successful response with no body returns quietly, and run() then still calls
        // onComplete.
        val body = response.body() ?: return
        Log.d("ApiUtils", "ResponseBody 获取成功，contentType=${body.contentType()}")
        // Published only while reading; the finally block clears it again.
        ApiUtils.currentStreamBody = body
        val reader = BufferedReader(InputStreamReader(body.byteStream(), Charsets.UTF_8))

        try {
            Log.d("ApiUtils", "开始读取流式数据行...")
            var lineNumber = 0
            // The cancel flag is checked only between lines, and readLine blocks. Cancellation
            // therefore takes effect when the next line arrives or the read fails.
            while (!ApiUtils.isStreamCancelled) {
                val line = reader.readLine() ?: break
                lineNumber++
                println("ddddddd=======读取第 $lineNumber 行: $line")
                // Event names, ids, comments and blank separator lines are skipped. For example,
                // "data: {\"type\":\"RUN_FINISHED\"}" becomes the JSON text after the
                // six-character prefix.
                if (!line.startsWith("data: ")) continue
                val data = line.substring(6)
                if (data == "[DONE]") {
                    Log.d("ApiUtils", "收到 [DONE] 信号，结束读取")
                    break
                }
                if (data.isBlank()) continue
                // Only JsonSyntaxException is caught here. Exceptions thrown by callbacks leave
                // the loop and reach run().
                try {
                    handleEvent(data.trim())
                } catch (e: JsonSyntaxException) {
                    Log.w("ApiUtils", "解析流式响应失败: $data", e)
                }
            }
        } finally {
            // Close failures are ignored so they cannot replace an exception already leaving the
            // try block.
            ApiUtils.currentStreamBody = null
            try {
                reader.close()
            } catch (_: Exception) {
            }
            try {
                body.close()
            } catch (_: Exception) {
            }
        }
    }

    private suspend fun handleEvent(json: String) {
        // Payloads that are not brace-delimited objects are dropped before Gson is called.
        if (!json.startsWith("{") || !json.endsWith("}")) return
        val response = ApiUtils.gson.fromJson(json, ChatStreamResponse::class.java)

        if (runFinished && response.type != "CUSTOM") return

        when (response.type) {
            "TEXT_MESSAGE_CHUNK" -> {
                val deltaValue = response.delta
                if (!deltaValue.isNullOrEmpty() && !suppressText) {
                    Log.d("ApiUtils", "收到文本数据[${deltaValue.length}字符]: ${deltaValue.take(50)}${if (deltaValue.length > 50) "..." else ""}")
                    onData(deltaValue)
                }
            }
            "TOOL_CALL_START" -> {
                val toolCallName = response.toolCallName
                if (toolCallName != null) {
                    Log.d("ApiUtils", "收到工具调用开始: $toolCallName")
                    onToolCallStart?.invoke(toolCallName)
                }
            }
            "TOOL_CALL_RESULT" -> {
                // The parsers are tried in order: image, then web search, then products. The first
                // one that yields a result takes the content. Products are delivered only through
                // the parser's callback, and only when the list is non-empty.
                val content = response.content
                Log.d("ApiUtils", "收到工具调用结果: content长度=${content?.length}")
                if (content != null) {
                    System.out.println("dddddd===content===$content")
                    val imageResult = ApiUtils.parseImageToolCallResult(content)
                    if (imageResult != null) {
                        Log.d("ApiUtils", "解析到图片生成结果: success=${imageResult.success}, status=${imageResult.task_status}, error=${imageResult.error_code}")
                        // The explicit == false and == true checks treat a null flag as "do not
                        // suppress".
                        if (imageResult.llm_continue_generate_text_response == false && imageResult.success == true) {
                            suppressText = true
                        }
                        onImageTaskResult?.invoke(imageResult)
                    } else {
                        val webResults = ApiUtils.parseWebSearchResults(content)
                        if (webResults.isEmpty()) {
                            ApiUtils.parseProductsWithTranslation(content) { products ->
                                if (products.isNotEmpty()) {
                                    Log.d("ApiUtils", "解析到 ${products.size} 个商品")
                                    onProducts?.invoke(products)
                                }
                            }
                        } else {
                            Log.d("ApiUtils", "解析到 ${webResults.size} 个网页搜索结果")
                            onWebResults?.invoke(webResults)
                        }
                    }
                }
            }
            "RUN_FINISHED" -> {
                Log.d("ApiUtils", "收到 RUN_FINISHED 信号")
                // A repeated RUN_FINISHED is ignored.
                if (!runFinished) {
                    runFinished = true
                    // Completing here marks completeCalled, so run() skips its own onComplete when
                    // the stream ends.
                    if (!ApiUtils.isStreamCancelled && !completeCalled) {
                        completeCalled = true
                        onComplete()
                    }
                }
            }
            "CUSTOM" -> {
                val name = response.name
                when (name) {
                    "user_message_persisted", "assistant_message_persisted" -> {
                        Log.d("DeleteMsgDebug", "收到持久化事件: name=${response.name} value=${response.value}")
                        val valueJson = response.value
                        // message_id may come as a map entry of any Number type or as a JSON
                        // string. For example, "{\"message_id\":42}" yields 42. A malformed string
                        // is logged and yields null, and then no callback fires.
                        val messageId: Long? = when (valueJson) {
                            is Map<*, *> -> {
                                (valueJson["message_id"] as? Number)?.toLong()
                            }
                            is String -> {
                                try {
                                    JsonParser.parseString(valueJson).asJsonObject.get("message_id")?.asLong
                                } catch (e: Exception) {
                                    Log.e("ApiUtils", "解析消息持久化事件失败: name=${response.name}", e)
                                    null
                                }
                            }
                            else -> null
                        }
                        if (messageId != null) {
                            // name is non-null here because it matched one of the two literals.
                            onMessagePersisted?.invoke(response.name!!, messageId)
                        }
                    }
                    "voice" -> {
                        val voiceValue = response.value as? String
                        // Voice is muted together with text once suppressText is set.
                        if (!voiceValue.isNullOrEmpty() && !suppressText) {
                            onVoice?.invoke(voiceValue)
                        }
                    }
                }
            }
            else -> {
                Log.d("ApiUtils", "收到其他类型: ${response.type}")
            }
        }

        // Choices are checked after the type dispatch for every event that gets this far. A
        // payload carrying both delta and choices content therefore emits text twice.
        response.choices?.forEach { choice ->
            val deltaContent = choice.delta.content
            if (!deltaContent.isNullOrEmpty() && !suppressText) {
                onData(deltaContent)
            }
        }
    }
}
