package gpt.edu.vellavio.cn.viewmodel

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.AIMessageAdapter
import gpt.edu.vellavio.cn.manager.ChatStreamingHelper
import gpt.edu.vellavio.cn.manager.MessageAudioHelper
import gpt.edu.vellavio.cn.manager.StreamingAudioPlayer
import gpt.edu.vellavio.cn.manager.VoiceRecordingHelper
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.request.ChatCompletionRequest
import gpt.edu.vellavio.cn.model.request.MultiModal
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class MainViewModel(application: Application) : AndroidViewModel(application) {

    companion object

    // ==================== StateFlow ====================
    private val _state = MutableStateFlow(ChatState())

    // ==================== Events ====================
    private val _events = MutableSharedFlow<ChatEvent>(replay = 0)

    // ==================== Handler ====================
    private val mainHandler = Handler(Looper.getMainLooper())

    // ==================== Helpers（核心逻辑委托） ====================
    private val chatStreamingHelper: ChatStreamingHelper
    private val messageAudioHelper: MessageAudioHelper
    private val voiceRecordingHelper: VoiceRecordingHelper
    private val streamingAudioPlayer: StreamingAudioPlayer

    private val aiMessageAdapter: AIMessageAdapter

    private var streamingJob: Job? = null

    /**
     * 生图 / 生视频 阶段失败时的错误码文案（错误码 → 对应语言 string）。
     * 拿不到文案时返回 null。
     */
    private fun mapImageErrorCode(errorCode: String?, ctx: Context): String? {
        // Unknown or null codes give null, so the caller decides the fallback text.
        return when (errorCode) {
            "INSUFFICIENT_TOKENS" -> ctx.getString(R.string.img_err_insufficient_tokens)
            "INTERNAL_ERROR" -> ctx.getString(R.string.img_err_internal)
            "UPSTREAM_ERROR" -> ctx.getString(R.string.img_err_upstream)
            "INVALID_PARAMS" -> ctx.getString(R.string.img_err_invalid_params)
            "TOKEN_SERVICE_ERROR" -> ctx.getString(R.string.img_err_token_service)
            else -> null
        }
    }

    /**
     * 生成任务的数字错误码 → 对应语言 string，未知错误码返回 null。
     */
    private fun mapGenErrorCode(code: Int, ctx: Context): String? = when (code) {
        500 -> ctx.getString(R.string.gen_error_system)
        601 -> ctx.getString(R.string.gen_error_credits)
        602 -> ctx.getString(R.string.gen_error_model)
        603 -> ctx.getString(R.string.gen_error_upstream)
        604 -> ctx.getString(R.string.gen_error_credits_service)
        605 -> ctx.getString(R.string.gen_error_volcengine)
        606 -> ctx.getString(R.string.gen_error_bad_request)
        607 -> ctx.getString(R.string.prompt_length_must_not_exceed_800_characters)
        608 -> ctx.getString(R.string.reference_image_or_reference_video_exceeds_the_upper_limit)
        else -> null
    }

    /**
     * Safe to call with no active job. It stops the coroutine, the helper request and audio, then
     * resets both streaming flags together.
     */
    fun cancelStreaming() {
        streamingJob?.cancel()
        streamingJob = null

        chatStreamingHelper.cancelStreamingRequest()
        messageAudioHelper.stopPlayback()
        streamingAudioPlayer.endSession()
        _state.update { it.copy(isStreaming = false, isWaitingFirstResponse = false) }
    }

    /**
     * 消息操作：重新生成
     */
    fun handleReload(aiMessageId: String, tempModel: String? = null, tempModelIcon: String? = null) {
        val currentList = aiMessageAdapter.data
        val aiPosition = currentList.indexOfFirst { it.id == aiMessageId }
        if (aiPosition < 0) {
            return
        }

        if (chatStreamingHelper.isStreaming()) {
            chatStreamingHelper.finishStreamingMessage()
        }

        // Walk backwards from the AI reply to the nearest USER message. If none exists, return
        // without regenerating, though any running stream has already been finished above.
        val userMessage = (aiPosition - 1 downTo 0)
            .asSequence()
            .map { currentList[it] }
            .firstOrNull { it.messageType == MessageItem.MessageType.USER }
            ?: return

        // 同步刷新 currentImageUrl，确保重新生图/视频时能找到参考图
        userMessage.imageUrl?.let { setCurrentImageUrl(it) }

        // 99 re-runs image generation and 98 video generation on the same message id with the
        // stored request. Any other type removes the reply and streams a new one.
        when (currentList[aiPosition].aiType) {
            99 -> {
                val originalPrompt = userMessage.content
                val originalMeta = currentList[aiPosition].taskMetadata
                generateImage(originalPrompt, "", reuseMessageId = aiMessageId,
                    originalRequest = originalMeta?.request, threadId = currentList[aiPosition].threadId)
            }
            98 -> {
                // Video edit tasks leave here before the generic video path.
                if (currentList[aiPosition].videoEditTaskType != null) {
                    // 视频编辑任务走单独的重新生成逻辑
                    regenerateVideoEditTask(aiMessageId)
                    return
                }
                val originalPrompt = userMessage.content
                val originalMeta = currentList[aiPosition].taskMetadata
                generateVideo(originalPrompt, "", reuseMessageId = aiMessageId,
                    originalRequest = originalMeta?.request, threadId = currentList[aiPosition].threadId)
            }
            else -> {
                // 移除旧的 AI 消息，刷新剩余的最后一条 AI 消息，再重新发起对话请求
                aiMessageAdapter.data.removeAt(aiPosition)
                aiMessageAdapter.notifyItemRemoved(aiPosition)
                val lastAiIndex = aiMessageAdapter.data.indexOfLast {
                    it.messageType == MessageItem.MessageType.AI
                }
                if (lastAiIndex >= 0) {
                    aiMessageAdapter.notifyItemChanged(lastAiIndex)
                }

                executeStreamingRequest(
                    userInput = userMessage.content,
                    tempModel = tempModel,
                    tempModelIcon = tempModelIcon
                )
            }
        }
    }

    private fun executeStreamingRequest(
        userInput: String,
        tempModel: String? = null,
        tempModelIcon: String? = null
    ) {
        // Both flags start true. cancelStreaming and the error UI are the paths shown that clear
        // them.
        _state.update { it.copy(isStreaming = true, isWaitingFirstResponse = true,
            statusMessage = userInput) }
        messageAudioHelper.setStreamingAudioPlayer(streamingAudioPlayer)

        // Runs on the main looper before touching state or the adapter. It only clears playback if
        // streaming voice is still marked playing, so a completion after a manual stop changes
        // nothing. playingId is read before updateStreamingVoiceState resets it to null.
        streamingAudioPlayer.setOnPlaybackComplete {
            mainHandler.post {
                if (_state.value.isStreamingVoicePlaying) {
                    val playingId = _state.value.playingMessageId
                    updateStreamingVoiceState(false, null)
                    if (playingId != null) {
                        aiMessageAdapter.setPlayingState(playingId, false)
                    }
                    messageAudioHelper.setPlayingMessage(null)
                }
            }
        }

        streamingJob = viewModelScope.launch {
            try {
                withContext(Dispatchers.Main) { prepareStreamingUi(tempModelIcon, tempModel) }
                // The snapshot is read after prepareStreamingUi, so the request sees any state
                // that call changed.
                val state = _state.value

                // Attachments are captured and then cleared, so each file is sent with one request
                // only. An empty list sends empty docs.
                val fileList = fileCardAdapter.data
                val files = fileList.map { it.filePath as String }
                fileCardAdapter.clearData()

                // The shopping code is prefixed only in aiType 6 with a non-empty code. For
                // example, code "A1" and input "shoes" send "A1shoes". Other modes always send
                // userInput unchanged.
                val shoppingCodeUsed = state.aiType == 6 && state.shoppingSearchCode.isNotEmpty()
                val actualUserInput = if (shoppingCodeUsed) {
                    "${state.shoppingSearchCode}$userInput"
                } else {
                    userInput
                }

                val request = if (state.aiType == 6) {
                    ChatCompletionRequest(
                        actualUserInput,
                        threadId = ensureServerThreadId(),
                        taskType = "image_search",
                        multiModal = MultiModal(docs = files)
                    )
                } else {
                    ChatCompletionRequest(
                        userInput,
                        threadId = ensureServerThreadId(),
                        model = tempModel ?: state.aiModel,
                        isVoiceEnabled = state.aiType == 3,
                        false,
                        isNetworkEnabled = state.aiType == 1,
                        enableVoiceReturn = state.isReturnVoice,
                        multiModal = MultiModal(docs = files)
                    )
                }

                withContext(Dispatchers.IO) {
                    sendStreamingRequest(state, request)
                }
            } catch (e: CancellationException) {
                // 请求被取消是正常流程，不弹错误
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showStreamingErrorUi()
                }
                // Falls back to a fixed text when the exception carries no message.
                _events.emit(ChatEvent.Error(e.message ?: "请求失败"))
            }
        }
    }

    fun updateStreamingVoiceState(isPlaying: Boolean, messageId: String?) {
        messageAudioHelper.setStreamingVoicePlaying(isPlaying)
        _state.update { it.copy(isStreamingVoicePlaying = isPlaying, playingMessageId = messageId) }
    }

    /**
     * Streaming is cancelled first so nothing is still using the helpers and players when they are
     * released.
     */
    fun cleanup() {
        cancelStreaming()
        chatStreamingHelper.cleanup()
        streamingAudioPlayer.release()
        messageAudioHelper.release()
        voiceRecordingHelper.destroy()
    }

    /**
     * Drops every pending post, including queued playback-complete callbacks, so none runs after
     * the ViewModel is cleared.
     */
    override fun onCleared() {
        mainHandler.removeCallbacksAndMessages(null)
        super.onCleared()
    }
}
