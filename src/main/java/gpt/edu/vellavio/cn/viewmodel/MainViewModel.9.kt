package gpt.edu.vellavio.cn.viewmodel

import android.app.Application
import android.os.Handler

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.AIMessageAdapter
import gpt.edu.vellavio.cn.manager.ChatStreamingHelper
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.response.ImageToolCallResult
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val application: Application = application
    private lateinit var _state: MutableStateFlow<ChatState>
    private lateinit var _events: MutableSharedFlow<ChatEvent>
    private lateinit var mainHandler: Handler
    private lateinit var chatStreamingHelper: ChatStreamingHelper
    lateinit var aiMessageAdapter: AIMessageAdapter
        private set

    internal fun pollImageTaskStatus(taskId: String, aiMessageId: String) {
        viewModelScope.launch {
            var retryCount = 0
            val maxRetries = 3

            // 1000ms 间隔轮询，成功/失败立即停止
            while (true) {
                // 检查消息是否仍存在，连续3次不存在则放弃
                val checkIdx = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
                // The existence check runs before each delay, and a found message resets the
                // count, so only three misses in a row end polling. For example, with misses on
                // checks 1, 2 and 3, the loop returns on the third check, after two requests and
                // about two seconds.
                if (checkIdx < 0) {
                    retryCount++
                    if (retryCount >= maxRetries) return@launch
                } else {
                    retryCount = 0
                }
                // The wait comes before each request, so the first status query goes out about one
                // second after polling starts.
                delay(1000)

                // Polling ends only on SUCCEEDED, FAILED, error code 601, or a missing message.
                // Other errors, Loading, and any other task_status keep the loop going at
                // one-second intervals.
                when (val result = ApiUtils.getImageTaskStatusSafe(taskId)) {
                    is NetworkResult.Success -> {
                        val taskData = result.data.data
                        if (taskData != null) {
                            when (taskData.task_status) {
                                "SUCCEEDED" -> {
                                    // origin_image_urls is preferred for the shown result and
                                    // image_urls is passed separately. If both are null, an empty
                                    // list is used and no URL polling starts.
                                    val imageUrls = taskData.origin_image_urls ?: taskData.image_urls ?: emptyList()
                                    val ctx = LocaleHelper.getLocalizedContext(application)
                                    updateImageAiMessage(aiMessageId, ctx.getString(R.string.image_completed_token, taskData.consumed_token ?: 0), imageUrls, imageUrls = taskData.image_urls)
                                    notifyTaskAlert(aiMessageId, taskId, "image", "SUCCEEDED", imageUrls)
                                    resumeAudioAfterGeneration()
                                    if (imageUrls.isNotEmpty()) {
                                        // This runs in a separate coroutine so this polling loop
                                        // can return at once.
                                        viewModelScope.launch { pollImageTaskStatusUrls(imageUrls, this@MainViewModel) }
                                    }
                                    return@launch
                                }
                                "FAILED" -> {
                                    // A refunded_tokens value that is not numeric becomes null.
                                    updateImageAiMessage(aiMessageId, taskData.error_message ?: "图片生成失败", emptyList(), tokens = taskData.refunded_tokens?.toIntOrNull())
                                    notifyTaskAlert(aiMessageId, taskId, "image", "FAILED", null)
                                    resumeAudioAfterGeneration()
                                    fetchRefundedTokens(aiMessageId, taskId)
                                    return@launch
                                }
                            }
                            // submit_time 纠偏：仅差异>1s时更新RecyclerView
                            val serverTime = parseTaskTimeMs(taskData.submit_time)
                            if (serverTime != null) {
                                val timeIdx = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
                                if (timeIdx >= 0) {
                                    val msg = aiMessageAdapter.data[timeIdx]
                                    // This only applies while the message is still streaming, and
                                    // needs a gap of more than 1000 ms. For example, a local
                                    // 10_000 against a server 10_800 is left alone, but against
                                    // 11_500 the timestamp is replaced.
                                    if (msg.isStreaming && kotlin.math.abs(msg.timestamp - serverTime) > 1000) {
                                        aiMessageAdapter.data[timeIdx] = msg.copy(timestamp = serverTime)
                                        aiMessageAdapter.notifyItemChanged(timeIdx)
                                    }
                                }
                            }
                        }
                    }
                    is NetworkResult.Error -> {
                        // 任务过期，调用媒体文件列表恢复
                        if (result.code == 601) {
                            // For code 601 (expired task), the media file list is tried first.
                            // Audio resumes whether or not recovery worked.
                            val recovered = resolveExpiredTaskFromMediaList(aiMessageId, taskId, isVideo = false)
                            if (!recovered) {
                                updateImageAiMessage(aiMessageId, result.message, emptyList())
                                notifyTaskAlert(aiMessageId, taskId, "image", "FAILED", null)
                            }
                            resumeAudioAfterGeneration(); return@launch
                        }
                        // 其他错误不中断轮询，继续重试
                    }
                    is NetworkResult.Loading -> {
                        // 继续轮询
                    }
                }
            }
        }
    }

    internal fun handleToolCallStart(toolCallName: String) {
        when (toolCallName) {
            "generate_image" -> {
                // The index is looked up inside the posted block, so it matches the list as it is
                // when the block runs.
                mainHandler.post {
                    val msgId = chatStreamingHelper.streamingMessageId ?: return@post
                    val index = aiMessageAdapter.data.indexOfFirst { it.id == msgId }
                    if (index < 0) return@post
                    val oldItem = aiMessageAdapter.data[index]
                    val ctx = LocaleHelper.getLocalizedContext(application)
                    // mediaType 99 marks the image placeholder and 98 the video placeholder, the
                    // same values the result handlers set.
                    aiMessageAdapter.data[index] = oldItem.copy(content = ctx.getString(R.string.image_generating), isStreaming = true, mediaType = 99)
                    aiMessageAdapter.notifyItemChanged(index)
                    chatStreamingHelper.scrollToBottom()
                }
            }
            "generate_video" -> {
                mainHandler.post {
                    val msgId = chatStreamingHelper.streamingMessageId ?: return@post
                    val index = aiMessageAdapter.data.indexOfFirst { it.id == msgId }
                    if (index < 0) return@post
                    val oldItem = aiMessageAdapter.data[index]
                    val ctx = LocaleHelper.getLocalizedContext(application)
                    aiMessageAdapter.data[index] = oldItem.copy(content = ctx.getString(R.string.video_generating), isStreaming = true, mediaType = 98)
                    aiMessageAdapter.notifyItemChanged(index)
                    chatStreamingHelper.scrollToBottom()
                }
            }
        }
    }

    internal fun handleVideoToolCallResult(result: ImageToolCallResult) {
        // 错误码映射
        val ctx = LocaleHelper.getLocalizedContext(application)
        // A null success counts as failure, and so does a missing or empty task_id.
        if (result.success != true || result.task_id.isNullOrEmpty()) {
            if (result.error_code == "INSUFFICIENT_TOKENS") {
                // For insufficient tokens, only the VIP dialog event is sent and no error text is
                // appended.
                viewModelScope.launch { _events.emit(ChatEvent.ShowVipDialog) }; return
            }
            // The fallback order is the mapped error code, then the server message, then the
            // generic system error.
            val errorMsg = mapImageErrorCode(result.error_code, ctx) ?: result.message ?: ctx.getString(R.string.gen_error_system)
            mainHandler.post {
                chatStreamingHelper.appendContent(errorMsg); chatStreamingHelper.flushPendingContent(); chatStreamingHelper.scheduleSmartScroll()
            }
            return
        }
        val taskId = result.task_id

        val videoMediaText = videoGeneratingText(result.model, result.duration)
        // With no model in the result, the video model from the current state is used.
        val videoModel = result.model ?: _state.value.videoModel

        mainHandler.post {
            val streamingId = chatStreamingHelper.detachStreamingMessage()
            if (streamingId != null) {
                val index = aiMessageAdapter.data.indexOfFirst { it.id == streamingId }
                if (index >= 0) {
                    val old = aiMessageAdapter.data[index]
                    aiMessageAdapter.data[index] = old.copy(content = videoMediaText, isStreaming = true, mediaType = 98, taskId = taskId)
                    aiMessageAdapter.notifyItemChanged(index); chatStreamingHelper.scrollToBottom()
                    // Polling starts only if the detached message is still in the list.
                    pollVideoTaskStatus(taskId, videoModel, streamingId)
                }
            } else {
                // With no streaming message to reuse, a new AI message is added as the
                // placeholder.
                val aiMessageId = "ai_" + System.currentTimeMillis()
                aiMessageAdapter.addMessage(MessageItem(id = aiMessageId, content = videoMediaText, type = MessageItem.MessageType.AI, isStreaming = true, mediaType = 98, taskId = taskId))
                chatStreamingHelper.scrollToBottom(); updateLogoVisibility()
                pollVideoTaskStatus(taskId, videoModel, aiMessageId)
            }
        }
    }

    internal fun handleImageToolCallResult(result: ImageToolCallResult) {
        val ctx = LocaleHelper.getLocalizedContext(application)

        if (result.success == true && !result.task_id.isNullOrEmpty()) {
            val taskId = result.task_id
            mainHandler.post {
                val streamingId = chatStreamingHelper.detachStreamingMessage()
                if (streamingId != null) {
                    val index = aiMessageAdapter.data.indexOfFirst { it.id == streamingId }
                    if (index >= 0) {
                        val old = aiMessageAdapter.data[index]
                        aiMessageAdapter.data[index] = old.copy(content = ctx.getString(R.string.image_generating), isStreaming = false, mediaType = 99, taskId = taskId)
                        aiMessageAdapter.notifyItemChanged(index); chatStreamingHelper.scrollToBottom(); pollImageTaskStatus(taskId, streamingId)
                    }
                }
            }
            return
        }
        if (result.error_code == "INSUFFICIENT_TOKENS") {
            viewModelScope.launch { _events.emit(ChatEvent.ShowVipDialog) }; return
        }
        val errorMsg = mapImageErrorCode(result.error_code, ctx) ?: result.message ?: ctx.getString(R.string.gen_error_system)
        mainHandler.post {
            chatStreamingHelper.appendContent(errorMsg); chatStreamingHelper.flushPendingContent(); chatStreamingHelper.scheduleSmartScroll()
        }
    }
}
