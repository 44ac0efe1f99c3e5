/*
 * Uploads one or two bitmaps, compressed to JPEG multipart parts, through apiService and turns the
 * text body of the reply into StreamResponse values. The three upload methods build their parts
 * the same way and differ only in what they hand back. uploadImages and uploadImagesMessages
 * return one selected event as a Result. uploadImagesMessagesStream feeds every event line to
 * callbacks on the main thread. A 401, whether sent as the HTTP status or as a "code":401 inside a
 * 200 body on the message paths, calls notifyTokenExpired before failing, while text search is
 * handed to CircleChatService and tool-call contents are split into web or product results.
 */
package gpt.edu.vellavio.vellavio.network

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import gpt.edu.vellavio.cn.model.WebSearchResult
import gpt.edu.vellavio.vellavio.circle.notifyTokenExpired
import gpt.edu.vellavio.vellavio.circle.utils.ImageCompressor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class ImageRepository(private val context: Context) {

    /**
     * Every request method below goes through this service, except aiTextSearch, which uses
     * aiChatService.
     */
    internal val apiService = CircleApiClient.apiService
    private val aiChatService = CircleChatService()
    private val gson = Gson()
    /**
     * The charset in the header makes the message form field go out as UTF-8 text.
     */
    private val textPlainUtf8 = "text/plain; charset=utf-8".toMediaType()

    /**
     * 将 multipart 表单中的 message 转为 RequestBody。
     * message 为必填字段，空值直接返回 null，由调用方决定错误回调。
     */
    private fun buildRequiredMessageBody(message: String?): RequestBody? {
        // A null message becomes empty here, so null, "" and "   " all return null. Otherwise the
        // trimmed text is what gets sent, so "  hi " sends "hi".
        val trimmed = message?.trim().orEmpty()
        if (trimmed.isBlank()) {
            Log.w("ImageRepository", "voice_fast_chat_with_image called without message")
            return null
        }
        return trimmed.toRequestBody(textPlainUtf8)
    }

    // 压缩到 290KB 以内
    internal fun compressBitmapToUnder300KB(bitmap: Bitmap): ByteArray {
        // 296960 bytes is 290 × 1024. How that size is reached is left to ImageCompressor.
        return ImageCompressor.compressToSize(bitmap, 296960)
    }

    internal fun parseSSEStream(responseBody: String): StreamResponse? {
        return try {
            // Only lines that start exactly with "data: " (space included) count as events. Other
            // lines, such as event names or blank separators, are dropped.
            val lines = responseBody.lines().filter { it.startsWith("data: ") }
            // 从最后一个事件往前找第一个关键事件
            for (line in lines.reversed()) {
                // Walking backwards returns the latest matching event. With lines CHUNK, CHUNK,
                // END followed by an unlisted type, END is returned and the earlier chunks are
                // never looked at.
                val json = line.removePrefix("data: ").trim()
                try {
                    // A line whose JSON is the literal null yields a null response, and reading
                    // its type throws into the catch below. That line is skipped like any other
                    // unparsable one.
                    val response = gson.fromJson(json, StreamResponse::class.java)
                    if (response.type == "RUN_ERROR" ||
                        (response.type == "CUSTOM" && response.name == "product_recognition_result") ||
                        (response.type == "CUSTOM" && response.name == "image_recognition_result") ||
                        (response.type == "CUSTOM" && response.name == "text_ocr_result") ||
                        response.type == "TEXT_MESSAGE_CHUNK" ||
                        response.type == "TEXT_MESSAGE_END" ||
                        response.type == "TOOL_CALL_RESULT"
                    ) {
                        return response
                    }
                } catch (e: Exception) {
                    Log.w("ImageRepository", "Failed to parse SSE event: $json", e)
                }
            }
            // Reached when no line carries one of the listed types. Callers turn this into a
            // "Failed to parse SSE stream" failure.
            null
        } catch (e: Exception) {
            Log.e("ImageRepository", "Error parsing SSE stream", e)
            null
        }
    }


    /**
     * AI 文字搜索，流式返回
     */
    suspend fun aiTextSearch(
        userMessage: String,
        conversationId: String = "",
        imageUrl: String? = null,
        onChunk: (StreamResponse) -> Unit,
        onEnd: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Pure pass-through: the thread the callbacks run on and the error messages are whatever
        // CircleChatService uses.
        aiChatService.aiTextSearch(
            userMessage = userMessage,
            conversationId = conversationId,
            imageUrl = imageUrl,
            onChunk = onChunk,
            onEnd = onEnd,
            onError = onError
        )
    }

    /**
     * 获取商品链接
     */
    suspend fun getGoodsUrl(
        goodSign: String
    ): Result<GoodsUrlResponse> = withContext(Dispatchers.IO) {
        // There are three outcomes. A 2xx with success == true returns the whole body. A 2xx with
        // a null body or success not true fails. A non-2xx fails with its status code. Thrown
        // exceptions come back as the failure itself.
        try {
            val response = apiService.getGoodsUrl(goodSign = goodSign)

            if (response.isSuccessful) {
                val body = response.body()

                if (body?.success == true) {
                    Log.d("ImageRepository", "Got goods URL successfully")
                    return@withContext Result.success(body)
                } else {
                    // With a null body the code is null, so no token notice is sent and only the
                    // generic failure is returned.
                    val errorCode = body?.code
                    if (errorCode == 401) {
                        notifyTokenExpired()
                    }
                    return@withContext Result.failure(Exception("Failed to get goods URL"))
                }
            } else {
                if (response.code() == 401) {
                    notifyTokenExpired()
                }
                return@withContext Result.failure(Exception("Error ${response.code()}"))
            }
        } catch (e: Exception) {
            Log.e("ImageRepository", "Error getting goods URL", e)
            return@withContext Result.failure(e)
        }
    }

    /**
     * 解析 tool_call_result 内容：JSON 数组为网页结果，否则为商品结果
     */
    fun parseToolCallResultContent(content: String?): ToolCallResult? {
        // A null content and content that fails to parse both end as null, so callers cannot tell
        // the two cases apart.
        if (content == null) return null
        return try {
            val trimmed = content.trim()
            // After trimming, a leading "[" selects the web-result list and anything else is
            // parsed as a product object. The list is read into typed WebSearchResult items.
            if (trimmed.startsWith("[")) {
                // Any JSON syntax or shape error in either branch is caught below rather than
                // thrown to the caller.
                val webItems = gson.fromJson<List<WebSearchResult>>(trimmed, WebSearchResultListType().type)
                ToolCallResult.WebResult(webItems)
            } else {
                val contentResult = gson.fromJson(trimmed, ToolCallResultContent::class.java)
                ToolCallResult.ProductResult(contentResult)
            }
        } catch (e: Exception) {
            Log.e("ImageRepository", "Failed to parse tool call result content", e)
            null
        }
    }

    /**
     * 上传图片并获取流式SSE响应
     */
    suspend fun uploadImages(
        fullScreenBitmap: Bitmap?,
        inCircleBitmap: Bitmap?
    ): Result<StreamResponse> = withContext(Dispatchers.IO) {
        try {
            // Either bitmap may be null on its own, and a null one simply yields a null part
            // below.
            if (fullScreenBitmap == null && inCircleBitmap == null) {
                return@withContext Result.failure(
                    Exception("At least one image must be provided")
                )
            }

            // Each bitmap is compressed separately and gets its own form field and file name, so
            // each part is held to the 296960-byte target on its own.
            val fullScreenImagePart = fullScreenBitmap?.let {
                val imageBytes = compressBitmapToUnder300KB(it)
                val requestFile = imageBytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                MultipartBody.Part.createFormData("full_screen_image", "full_screen_image.jpg", requestFile)
            }

            val inCircleImagePart = inCircleBitmap?.let {
                val imageBytes = compressBitmapToUnder300KB(it)
                val requestFile = imageBytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                MultipartBody.Part.createFormData("in_circle_image", "in_circle_image.jpg", requestFile)
            }

            val response = apiService.uploadImages(fullScreenImagePart, inCircleImagePart)

            if (response.isSuccessful) {
                // The body is read whole into a string before any event is examined, so nothing is
                // parsed until the server has finished sending.
                val responseBody = response.body()?.string()
                    ?: return@withContext Result.failure(Exception("Response body is null"))

                // Whatever key event parseSSEStream picks, RUN_ERROR included, comes back as
                // success, so callers must check its type. This path does no check for a 401
                // inside a 200 body.
                val streamResponse = parseSSEStream(responseBody)
                    ?: return@withContext Result.failure(Exception("Failed to parse SSE stream"))

                Result.success(streamResponse)
            } else {
                if (response.code() == 401) {
                    notifyTokenExpired()
                }
                Result.failure(Exception("Error ${response.code()}"))
            }
        } catch (e: Exception) {
            // Failures from compression, the call or reading the body all end here, with no log
            // line.
            Result.failure(e)
        }
    }

    /**
     * 上传图片和消息并解析 SSE 响应
     */
    suspend fun uploadImagesMessages(
        message: String?,
        fullScreenBitmap: Bitmap?,
        inCircleBitmap: Bitmap?
    ): Result<StreamResponse> = withContext(Dispatchers.IO) {
        try {
            // The message is checked before the images, so a call missing both reports "Message is
            // required".
            val messageBody = buildRequiredMessageBody(message)
                ?: return@withContext Result.failure(Exception("Message is required"))

            if (fullScreenBitmap == null && inCircleBitmap == null) {
                return@withContext Result.failure(
                    Exception("At least one image must be provided")
                )
            }

            // 准备全屏图片
            val fullScreenImagePart = fullScreenBitmap?.let {
                val imageBytes = compressBitmapToUnder300KB(it)
                val requestFile = imageBytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                MultipartBody.Part.createFormData("full_screen_image", "full_screen_image.jpg", requestFile)
            }

            // 准备圈选图片
            val inCircleImagePart = inCircleBitmap?.let {
                val imageBytes = compressBitmapToUnder300KB(it)
                val requestFile = imageBytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                MultipartBody.Part.createFormData("in_circle_image", "in_circle_image.jpg", requestFile)
            }

            // 发送请求
            val response = apiService.uploadImagesMessage(
                message = messageBody,
                fullScreenImage = fullScreenImagePart,
                inCircleImage = inCircleImagePart
            )

            if (response.isSuccessful) {
                val responseBody = response.body()?.string()
                    ?: return@withContext Result.failure(Exception("Response body is null"))

                // 检查 token 过期（HTTP 200 但业务错误码 401）
                if (responseBody.contains("\"code\":401") || responseBody.contains("\"code\": 401")) {
                    notifyTokenExpired()
                    return@withContext Result.failure(Exception("Token expired"))
                }

                // 解析 SSE 流
                val streamResponse = parseSSEStream(responseBody)
                    ?: return@withContext Result.failure(Exception("Failed to parse SSE stream"))

                // Only the two text types succeed. parseSSEStream can also pick TOOL_CALL_RESULT
                // or one of the recognition results, which land in else. A body whose last key
                // event is TOOL_CALL_RESULT therefore fails with "Unknown response type:
                // TOOL_CALL_RESULT".
                when (streamResponse.type) {
                    "TEXT_MESSAGE_CHUNK" ->
                        Result.success(streamResponse)
                    "TEXT_MESSAGE_END" ->
                        Result.success(streamResponse)
                    "RUN_ERROR" ->
                        Result.failure(Exception(streamResponse.message ?: "Unknown error"))
                    else -> Result.failure(Exception("Unknown response type: ${streamResponse.type}"))
                }
            } else {
                val errorBody = response.errorBody()?.string()
                if (response.code() == 401) {
                    notifyTokenExpired()
                }
                // Only the status code reaches the caller in the failure message.
                Result.failure(Exception("Error ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 流式上传图片并实时返回聊天内容（回调在主线程）
     * 使用协程包装支持取消
     */
    suspend fun uploadImagesMessagesStream(
        message: String?,
        fullScreenBitmap: Bitmap?,
        inCircleBitmap: Bitmap?,
        onChunk: (StreamResponse) -> Unit,
        onEnd: () -> Unit,
        onError: (String) -> Unit
    ) {
        // All work runs on IO. Each callback is switched to Main and awaited, so callbacks fire in
        // line order and the next line is parsed only after the previous callback returns. Every
        // return@withContext leaves this block, which ends the function.
        withContext(Dispatchers.IO) {
            try {
                val messageBody = buildRequiredMessageBody(message)
                if (messageBody == null) {
                    // Validation failures report through onError instead of throwing, so callers
                    // never see an exception from this method.
                    withContext(Dispatchers.Main) { onError("Message is required") }
                    return@withContext
                }

                if (fullScreenBitmap == null && inCircleBitmap == null) {
                    withContext(Dispatchers.Main) { onError("At least one image must be provided") }
                    return@withContext
                }

                // 准备图片并压缩
                val fullScreenImagePart = fullScreenBitmap?.let {
                    val imageBytes = compressBitmapToUnder300KB(it)
                    val requestFile = imageBytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                    MultipartBody.Part.createFormData("full_screen_image", "full_screen_image.jpg", requestFile)
                }

                val inCircleImagePart = inCircleBitmap?.let {
                    val imageBytes = compressBitmapToUnder300KB(it)
                    val requestFile = imageBytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                    MultipartBody.Part.createFormData("in_circle_image", "in_circle_image.jpg", requestFile)
                }

                // 发送请求
                val response = apiService.uploadImagesMessage(
                    message = messageBody,
                    fullScreenImage = fullScreenImagePart,
                    inCircleImage = inCircleImagePart
                )

                // A non-2xx response, including 401, ends with one onError carrying the status
                // code. onEnd is not called.
                if (!response.isSuccessful) {
                    if (response.code() == 401) {
                        notifyTokenExpired()
                    }
                    withContext(Dispatchers.Main) { onError("Upload failed: ${response.code()}") }
                    return@withContext
                }

                val responseBody = response.body()?.string()
                // The full body is logged at debug level before any checks run.
                Log.d("ImageRepository", "Response body: $responseBody")

                if (responseBody == null) {
                    withContext(Dispatchers.Main) { onError("Empty response body") }
                    return@withContext
                }

                // 检查 token 过期（HTTP 200 但业务错误码 401）
                if (responseBody.contains("\"code\":401") || responseBody.contains("\"code\": 401")) {
                    notifyTokenExpired()
                    withContext(Dispatchers.Main) { onError("Token expired") }
                    return@withContext
                }

                // 逐行解析SSE事件并实时回调
                val lines = responseBody.lines().filter { it.startsWith("data: ") }
                // Lines are read front to back, unlike parseSSEStream, so every chunk is delivered
                // in the order received.
                for (line in lines) {
                    // 检查协程是否已取消
                    if (!isActive) {
                        Log.d("ImageRepository", "Request cancelled, stopping response processing")
                        return@withContext
                    }

                    val json = line.removePrefix("data: ").trim()
                    try {
                        val item = gson.fromJson(json, StreamResponse::class.java)
                        Log.d("ImageRepository", "StreamResponse: type=${item.type}, delta=${item.delta}")

                        // Other types, such as the recognition results or TOOL_CALL_RESULT, are
                        // ignored. If no TEXT_MESSAGE_END or RUN_ERROR line appears, the loop ends
                        // without calling onEnd or onError.
                        when (item.type) {
                            "TEXT_MESSAGE_CHUNK" -> {
                                withContext(Dispatchers.Main) { onChunk(item) }
                            }
                            "TEXT_MESSAGE_END" -> {
                                withContext(Dispatchers.Main) { onEnd() }
                                return@withContext
                            }
                            "RUN_ERROR" -> {
                                withContext(Dispatchers.Main) { onError(item.message ?: "Unknown error") }
                                return@withContext
                            }
                        }
                    } catch (e: Exception) {
                        // A bad line is only logged, and the stream carries on with the next line.
                        Log.w("ImageRepository", "Failed to parse SSE event: $json", e)
                    }
                }

            } catch (e: Exception) {
                Log.e("ImageRepository", "Upload error", e)
                // The exception text is embedded as is, so an exception with no message yields
                // "Upload error: null".
                withContext(Dispatchers.Main) { onError("Upload error: ${e.message}") }
            }
        }
    }
}
