package gpt.edu.vellavio.cn.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.AIMessageAdapter
import gpt.edu.vellavio.cn.manager.ChatStreamingHelper
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.request.ImageGenRequest
import gpt.edu.vellavio.cn.model.response.TaskRequest
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

class MainViewModel(private val application: Application) : AndroidViewModel(application) {
    /**
     * Must be assigned before any update or generate call; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var chatStreamingHelper: ChatStreamingHelper
    private lateinit var aiMessageAdapter: AIMessageAdapter
    private val _state = MutableStateFlow(ChatState())

    // Looks up an expired task in the media list and applies its final state to the AI message.
    // Returns true when the task had finished (succeeded or failed).
    private suspend fun resolveExpiredTaskFromMediaList(
        aiMessageId: String,
        taskId: String,
        isVideo: Boolean
    ): Boolean {
        val localizedContext = LocaleHelper.getLocalizedContext(application)
        val response = ApiUtils.getMediaListSafe("all")
        if (response is NetworkResult.Success) {
            // A missing item list or an unknown taskId reports "not finished" so the caller can
            // keep treating the task as pending.
            val mediaList = response.data.data?.items ?: return false
            val item = mediaList.find { it.taskId == taskId } ?: return false
            val alertType = if (isVideo) "video" else "image"

            // Any status other than SUCCEEDED or FAILED falls through to the final return false,
            // since the task is still running.
            when (item.taskStatus) {
                "SUCCEEDED" -> {
                    val fetchedUrls = item.urls ?: emptyList()
                    if (isVideo) {
                        val successText = localizedContext.getString(
                            R.string.video_completed_token,
                            item.consumedToken?.toIntOrNull() ?: 0
                        )
                        updateVideoAiMessage(
                            aiMessageId,
                            successText,
                            fetchedUrls.firstOrNull(),
                            consumedToken = item.consumedToken
                        )
                        notifyTaskAlert(aiMessageId, taskId, alertType, "SUCCEEDED", fetchedUrls)
                    } else {
                        // Images prefer origin_image_urls for display and keep the plain urls as
                        // the watermarked set; if the originals are absent, both are the same
                        // list.
                        val effectiveUrls = item.origin_image_urls ?: fetchedUrls
                        val successText = localizedContext.getString(
                            R.string.image_completed_token,
                            item.consumedToken?.toIntOrNull() ?: 0
                        )
                        updateImageAiMessage(
                            aiMessageId,
                            successText,
                            effectiveUrls,
                            watermarkImageUrls = fetchedUrls
                        )
                        notifyTaskAlert(aiMessageId, taskId, alertType, "SUCCEEDED", effectiveUrls)
                    }
                    return true
                }
                "FAILED" -> {
                    val errorText = item.errorMessage ?: localizedContext.getString(R.string.generation_failed)
                    if (isVideo) {
                        updateVideoAiMessage(
                            aiMessageId,
                            errorText,
                            null,
                            refundedTokens = item.refundedTokens?.toIntOrNull()
                        )
                    } else {
                        updateImageAiMessage(
                            aiMessageId,
                            errorText,
                            emptyList(),
                            refundedTokens = item.refundedTokens?.toIntOrNull()
                        )
                    }
                    notifyTaskAlert(aiMessageId, taskId, alertType, "FAILED", null)
                    return true
                }
            }
        }
        return false
    }

    private fun updateImageAiMessage(aiMessageId: String, newContent: String, imageUrls: List<String>, showTokenCard: Boolean = false, refundedTokens: Int? = null, watermarkImageUrls: List<String>? = null) {
        // If the message is no longer in the adapter, the update is silently dropped.
        val index = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
        if (index >= 0) {
            val originalItem = aiMessageAdapter.data[index]
            val localizedContext = LocaleHelper.getLocalizedContext(application)
            val fallback = localizedContext.getString(R.string.generation_failed)
            val (cleanContent, parsedRefunded) = extractRefundedTokens(newContent, fallback)
            val updatedItem = originalItem.copy(
                text = cleanContent,
                isGenerating = false,
                imageUrls = imageUrls,
                watermarkImageUrls = watermarkImageUrls,
                showTokenCard = showTokenCard,
                refundedTokens = refundedTokens ?: parsedRefunded,
                failureReason = null
            )
            aiMessageAdapter.data[index] = updatedItem
            aiMessageAdapter.notifyItemChanged(index)
            chatStreamingHelper.scrollToBottomIfAtBottom()  // 只在已经在底部时才跟随滚动
        }
    }

    private fun updateVideoAiMessage(aiMessageId: String, newContent: String, videoUrl: String?, showTokenCard: Boolean = false, refundedTokens: Int? = null, consumedToken: String? = null) {
        val index = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
        if (index >= 0) {
            val originalItem = aiMessageAdapter.data[index]
            val localizedContext = LocaleHelper.getLocalizedContext(application)
            val fallback = localizedContext.getString(R.string.generation_failed)
            val (cleanContent, parsedRefunded) = extractRefundedTokens(newContent, fallback)
            val updatedItem = originalItem.copy(
                text = cleanContent,
                isGenerating = false,
                videoUrl = videoUrl,
                showTokenCard = showTokenCard,
                refundedTokens = refundedTokens ?: parsedRefunded,
                failureReason = null,
                consumedToken = consumedToken ?: originalItem.consumedToken
            )
            aiMessageAdapter.data[index] = updatedItem
            aiMessageAdapter.notifyItemChanged(index)
            chatStreamingHelper.scrollToBottomIfAtBottom()
        }
    }

    // Strips a {"refunded_tokens": N} fragment from the text and returns the cleaned text with N.
    private fun extractRefundedTokens(raw: String, fallback: String): Pair<String, Int?> {
        // Braces and the trailing comma are optional, so both {"refunded_tokens": 12} and
        // "refunded_tokens":12, match. Digits too large for Int give a null count.
        val regex = Regex("\\{?\\s*\"refunded_tokens\"\\s*:\\s*(\\d+)\\s*,?\\s*\\}?")
        val match = regex.find(raw)
        if (match != null) {
            val value = match.groupValues[1].toIntOrNull()
            // Every match is removed, but only the first match's number is returned. Trimming also
            // strips the full-width comma.
            val cleaned = raw.replace(regex, "")
                .trim(' ', '\n', '\t', '{', '}', ',', '"', '，')
                .trim()
            // Example: "{"refunded_tokens": 5}" alone cleans to "", so the text becomes the
            // generation_failed fallback with count 5.
            val finalText = if (cleaned.isEmpty()) fallback else cleaned
            return finalText to value
        }
        return raw to null
    }

    fun generateImage(prompt: String, displayPrompt: String? = null, reuseMessageId: String? = null, originalRequest: TaskRequest? = null, threadId: String? = null) {
        // An empty prompt is ignored, so nothing is added to the chat.
        if (prompt.isEmpty()) return
        pauseAudioForGeneration()
        val currentState = _state.value
        val isRegenerate = reuseMessageId != null
        // Original parameters are used only when both reuseMessageId and originalRequest are
        // given. A reuse id without a request builds from the current state but still counts as a
        // regeneration.
        val generateRequest = if (isRegenerate && originalRequest != null) {
            // 重新生成，使用原始请求中的所有参数和生成的图片引用
            ImageGenRequest(
                prompt = prompt,
                ratio = originalRequest.ratio ?: currentState.imageRatio,
                resolution = 4,  // resolution
                stream = true,
                requestType = "",
                reference_images = originalRequest.reference_images ?: currentState.imageRefUrls,
                operateType = originalRequest.operateType ?: "generate",
                serverThreadId = threadId ?: ensureServerThreadId()
            )
        } else {
            // 首次生成，使用当前状态的参数和图片引用
            val request = ImageGenRequest(
                prompt = prompt,
                ratio = currentState.imageRatio,
                resolution = 4,  // resolution
                stream = true,
                requestType = "",
                reference_images = currentState.imageRefUrls,
                serverThreadId = threadId ?: ensureServerThreadId()
            )
            request
        }
        
        // 添加图片引用消息（如果有引用图片且不是重新生成）
        if (!isRegenerate && currentState.imageRefUrls.isNotEmpty()) {
            val refImageMessage = MessageItem(
                id = System.currentTimeMillis().toString(),
                text = "",  // 空文本，只显示图片
                type = MessageItem.MessageType.IMG,
                imageUrls = currentState.imageRefUrls
            )
            aiMessageAdapter.addMessage(refImageMessage)
        }

        if (!isRegenerate) {
            val promptText = displayPrompt ?: prompt
            if (promptText.isNotEmpty()) {
                val userMessage = MessageItem(
                    id = System.currentTimeMillis().toString(),
                    text = promptText,
                    type = MessageItem.MessageType.USER,
                    taskType = 99,
                    metadata = imageRequestMetadata(generateRequest)
                )
                aiMessageAdapter.addMessage(userMessage)
            }
        }

        // The "ai_" prefix keeps the AI message id apart from the plain millisecond ids of user
        // and image messages.
        val aiMessageId = reuseMessageId ?: "ai_${System.currentTimeMillis()}"
        if (isRegenerate) {
            resetToGenerating(aiMessageId, LocaleHelper.getLocalizedContext(application).getString(R.string.generating))
        } else {
            val aiMessage = MessageItem(
                id = aiMessageId,
                text = LocaleHelper.getLocalizedContext(application).getString(R.string.generating),
                type = MessageItem.MessageType.AI,
                isGenerating = true,
                taskType = 99,
                metadata = imageRequestMetadata(generateRequest),
                serverThreadId = threadId ?: ensureServerThreadId()
            )
            aiMessageAdapter.addMessage(aiMessage)
        }
        chatStreamingHelper.scrollToBottom()
        updateLogoVisibility()

        // The generation runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            runImageGeneration(generateRequest, this@MainViewModel, aiMessageId, prompt)
        }
    }

}
