package gpt.edu.vellavio.cn.viewmodel

import android.app.Application
import android.os.Handler
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import gpt.edu.vellavio.cn.Enum.ModelEnum
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.AIMessageAdapter
import gpt.edu.vellavio.cn.adapter.FileCardAdapter
import gpt.edu.vellavio.cn.manager.ChatStreamingHelper
import gpt.edu.vellavio.cn.manager.MessageAudioHelper
import gpt.edu.vellavio.cn.manager.StreamingAudioPlayer
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.request.ChatCompletionRequest
import gpt.edu.vellavio.cn.model.request.MultiModal
import gpt.edu.vellavio.cn.model.response.MediaItemData
import gpt.edu.vellavio.cn.utils.LocaleHelper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class MainViewModel(private val application: Application) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(ChatState())
    val state: StateFlow<ChatState> = _state.asStateFlow()
    
    private val _events = MutableSharedFlow<ChatEvent>()

    
    private val mainHandler: Handler

    // 流式输出相关辅助类
    private val chatStreamingHelper: ChatStreamingHelper
    private val messageAudioHelper: MessageAudioHelper
    private val streamingAudioPlayer: StreamingAudioPlayer
    private var streamingJob: Job? = null

    private val aiMessageAdapter: AIMessageAdapter
    private val fileCardAdapter: FileCardAdapter

    /**
     * 将媒体任务记录追加为消息；进行中的任务会开启轮询。
     */
    fun appendMediaTaskItem(item: MediaItemData): String? {
        val taskId = item.taskId ?: return null
        val isVideo = item.type == "video"
        val prompt = item.taskMetadata?.request?.prompt.orEmpty()
        val refs = item.taskMetadata?.request?.reference_images.orEmpty()
        // Every message appended from this record carries the same imgType, so video and image
        // records stay distinguishable.
        val imgType = if (isVideo) 98 else 99

        // Only PENDING and RUNNING are treated as in progress; any other status, including an
        // unknown one, is rendered as a finished card.
        if (item.taskStatus == "PENDING" || item.taskStatus == "RUNNING") {
            // Only video polling gets a model, which falls back to ModelEnum.高质量 when the request
            // has none.
            val model = if (isVideo) item.taskMetadata?.request?.model ?: ModelEnum.高质量.model else null
            val aiId = appendSubmittedTaskMessage(prompt, refs, isVideo, item.taskMetadata, item.submitTime ?: item.createdAt, taskId)
            pollSubmittedTask(taskId, isVideo, aiId, model)
            return aiId
        }

        // Appending reference images, then the prompt, then the reply is what puts them in display
        // order.
        if (refs.isNotEmpty()) {
            aiMessageAdapter.addMessage(
                MessageItem(
                    id = nextMsgId(), content = "", type = MessageItem.MessageType.IMG,
                    imgType = imgType, imageUrls = refs
                )
            )
        }
        if (prompt.isNotEmpty()) {
            aiMessageAdapter.addMessage(
                MessageItem(
                    id = nextMsgId(), content = prompt, type = MessageItem.MessageType.USER,
                    imgType = imgType, taskMetadata = item.taskMetadata
                )
            )
        }

        val localizedContext = gpt.edu.vellavio.cn.utils.LocaleHelper.getLocalizedContext(application)
        // Any status other than FAILED, including an unrecognized one, gets the completed text.
        val reply = when (item.taskStatus) {
            "FAILED" -> localizedContext.getString(R.string.generation_failed)
            else -> if (isVideo) {
                // A null or non-integer consumedToken, such as "12.5", is shown as 0.
                localizedContext.getString(R.string.video_completed_token, item.consumedToken?.toIntOrNull() ?: 0)
            } else {
                localizedContext.getString(R.string.image_completed_token, item.consumedToken?.toIntOrNull() ?: 0)
            }
        }
        // The "ai_" prefix keeps this id apart from the plain ids of the image and prompt
        // messages.
        val aiId = "ai_${nextMsgId()}"
        aiMessageAdapter.addMessage(
            MessageItem(
                id = aiId, content = reply, type = MessageItem.MessageType.AI,
                isTaskCard = false,
                imgType = imgType,
                videoUrl = if (isVideo) item.urls?.firstOrNull() else null,
                imageUrls = if (isVideo) null else item.origin_image_urls ?: item.urls,
                tokenCost = if (item.taskStatus == "FAILED") item.refundedTokens?.toIntOrNull() else null,
                failReason = if (item.taskStatus == "FAILED") item.errorMessage else null,
                taskMetadata = item.taskMetadata,
                originImageUrls = if (!isVideo) item.urls else null,
                taskId = taskId,
                consumedToken = item.consumedToken
            )
        )
        chatStreamingHelper.scrollToBottom()
        updateLogoVisibility()
        return aiId
    }

    fun setCurrentImageUrl(url: String) {
        _state.update {
            it.copy(
                currentImageUrl = url
            )
        }
        // The state is updated before sending, so the buy prompt goes out with the new image URL.
        if (state.value.aiType == 6) sendMessage(LocaleHelper.getLocalizedContext(application).getString(R.string.buyThisImages), true)
    }

    fun clearCurrentImageUrl() {
        _state.update {
            it.copy(
                currentImageUrl = ""
            )
        }
    }

    fun handleImageAction(actionKey: String, messageId: String) {
        val message = aiMessageAdapter.data.find { it.id == messageId } ?: return
        // Any unrecognized key falls through to OCR.
        when (actionKey) {
            "buy" -> handleImageBuyAction(message)
            "read" -> handleImageReadAction(message)
            "video" -> handleImageVideoAction(message)
            else -> handleImageOcrAction(message)
        }
    }

    private fun handleImageReadAction(messageItem: MessageItem) {
        // Images still uploading are skipped; if none are left, nothing is sent and no state
        // changes.
        val imageUrls = messageItem.imageUrls.orEmpty().filter { messageItem.uploadingImageUrls?.contains(it) != true }
        if (imageUrls.isEmpty()) return
        _state.update {
            it.copy(
                isReadingImage = true, isStreaming = true,
                readAction = LocaleHelper.getLocalizedContext(application).getString(R.string.readThisImage)
            )
        }
        aiMessageAdapter.lockAllImgMessages()
        fileCardAdapter.clearData()
        updateLogoVisibility()
        // 设置播放器
        messageAudioHelper.setStreamingAudioPlayer(streamingAudioPlayer)
        // 设置播放完成回调
        streamingAudioPlayer.setOnPlaybackComplete {
            mainHandler.post {
                // This guard makes a completion that arrives after voice playback was already
                // reset do nothing.
                if (_state.value.isStreamingVoicePlaying) {
                    // The id is read first because the update below passes null for the playing
                    // message.
                    val playingId = _state.value.playingMessageId
                    // 音频播放完成,更新状态
                    updateStreamingVoiceState(false, null)
                    playingId?.let { aiMessageAdapter.setPlayingState(it, false) }
                    messageAudioHelper.setPlayingMessage(null)
                }
            }
        }
        streamingJob = viewModelScope.launch {
            // Cancellation is swallowed silently. Any other failure restores the UI on the main
            // thread and then emits an error, using "请求失败" when the exception has no message.
            try {
                withContext(Dispatchers.Main) {
                    prepareReadOnMain()
                }
                // The state is read after prepareReadOnMain so the request sees the prepared
                // values.
                val currentState = _state.value
                val request = ChatCompletionRequest(
                    query = LocaleHelper.getLocalizedContext(application).getString(R.string.readThisImage),
                    taskId = ensureServerThreadId(),
                    modelId = currentState.aiModel,
                    isPrompt = false,
                    isVoice = currentState.isReturnVoice,
                    multiModal = MultiModal(imgUrls = imageUrls)
                )
                withContext(Dispatchers.IO) {
                    sendReadRequest(request)
                }
            } catch (_: CancellationException) {
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    restoreReadError()
                }
                // The shared flow has no buffer, so with no collector this event is dropped.
                _events.emit(ChatEvent.Error(e.message ?: "请求失败"))
            }
        }
    }

}
