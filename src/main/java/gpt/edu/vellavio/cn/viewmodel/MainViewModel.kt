package gpt.edu.vellavio.cn.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import gpt.edu.vellavio.cn.adapter.AIMessageAdapter
import gpt.edu.vellavio.cn.adapter.FileCardAdapter
import gpt.edu.vellavio.cn.manager.ChatStreamingHelper
import gpt.edu.vellavio.cn.manager.MediaPickerHelper
import gpt.edu.vellavio.cn.manager.MessageAudioHelper
import gpt.edu.vellavio.cn.manager.StreamingAudioPlayer
import gpt.edu.vellavio.cn.manager.VoiceRecordingHelper
import gpt.edu.vellavio.cn.model.response.ChatModel
import gpt.edu.vellavio.cn.model.response.UnreadTaskItem
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class MainViewModel(
    private val application: Application,
    val chatStreamingHelper: ChatStreamingHelper,
    val messageAudioHelper: MessageAudioHelper,
    val mediaPickerHelper: MediaPickerHelper,
    val voiceRecordingHelper: VoiceRecordingHelper,
    val streamingAudioPlayer: StreamingAudioPlayer,
    val aiMessageAdapter: AIMessageAdapter,
    val fileCardAdapter: FileCardAdapter
) : AndroidViewModel(application) {
    companion object {
        private const val KEYBOARD_BOTTOM_OFFSET = 82
        private val msgIdSeq = AtomicLong(0)
    }

    /**
     * Ids join the current time in milliseconds with a counter shared by every instance, so two
     * ids made in the same millisecond still differ, as in 12345_1 and 12345_2.
     */
    private fun nextMsgId(): String = "${System.currentTimeMillis()}_${msgIdSeq.incrementAndGet()}"

    private var streamingJob: Job? = null
    private var streamingToolCallName: String? = null

    private val _state = MutableStateFlow(ChatState())
    val state: StateFlow<ChatState> = _state.asStateFlow()

    private val _events = MutableSharedFlow<ChatEvent>()
    val events: SharedFlow<ChatEvent> = _events.asSharedFlow()

    private val mainHandler = Handler(Looper.getMainLooper())

    private var autoPausedAudioMessageId: String? = null
    private var autoMutedReturnVoice: Boolean? = null
    var onTaskAlert: ((UnreadTaskItem) -> Unit)? = null

    private var audioManuallyTouched = false


    // ──────────────────────────────────────── UI State ────────────────────────────────────────

    fun setReturnVoice(returnVoice: Boolean) {
        _state.update { it.copy(returnVoice = returnVoice) }
    }

    fun setShoppingSearchCode(shoppingSearch: String) {
        _state.update { it.copy(shoppingSearchCode = shoppingSearch) }
    }

    fun setShoppingPlatformKey(key: String) {
        _state.update { it.copy(shoppingPlatformKey = key) }
    }

    fun setVideoDuration(duration: Int) {
        _state.update { it.copy(videoDuration = duration) }
    }

    fun setVideoRatio(ratio: String) {
        _state.update { it.copy(videoRatio = ratio) }
    }

    fun setVideoModel(model: String) {
        _state.update { it.copy(videoModel = model) }
    }

    fun setVideoResolution(resolution: String) {
        _state.update { it.copy(videoResolution = resolution) }
    }

    fun setVideoLanguage(language: String) {
        _state.update { it.copy(videoLanguage = language) }
    }

    /** 视频配置用的语言标识 */
    fun setVideoLang(lang: String) {
        _state.update { it.copy(videoLang = lang) }
    }

    /** 用待处理的提示词重新生成视频 */
    fun retryPendingVideo() {
        // Does nothing when no prompt is pending. The prompt is cleared before generateVideo runs,
        // so any pending prompt that generateVideo sets is not wiped afterwards.
        val prompt = _state.value.pendingVideoPrompt ?: return
        _state.update { it.copy(pendingVideoPrompt = null) }
        generateVideo(prompt)
    }

    fun setVideoMediaUrls(urls: List<String>) {
        // An empty list also resets the reference type to "", so the type is "reference_image"
        // only while reference URLs exist.
        val refType = if (urls.isNotEmpty()) "reference_image" else ""
        _state.update { it.copy(videoMediaUrls = urls, videoReferenceType = refType) }
    }

    fun setImageRatio(ratio: String) {
        _state.update { it.copy(imageRatio = ratio) }
    }

    /** 文生图模型选择 */
    fun setImageModel(model: String) {
        _state.update { it.copy(imageModel = model) }
    }

    /** 设置图生图参考图片URL */
    fun setImageRefUrls(urls: List<String>) {
        _state.update { it.copy(imageRefUrls = urls) }
    }

    /** 用待处理的提示词重新生成图片 */
    fun retryPendingImage() {
        // Does nothing when no prompt is pending. The prompt is cleared before generateImage runs,
        // so any pending prompt that generateImage sets is not wiped afterwards.
        val prompt = _state.value.pendingImagePrompt ?: return
        _state.update { it.copy(pendingImagePrompt = null) }
        generateImage(prompt)
    }

    /** 语言切换通知录音助手 */

    fun setLanguage(isUyghur: Boolean) {
        voiceRecordingHelper.setLangUyghur(isUyghur)

    }

    fun setModel(model: ChatModel) {
        // The key and icon are copied from the model in the same update, so they never disagree
        // with the selected model.
        _state.update { it.copy(selectedModel = model, modelKey = model.key, modelIcon = model.small_icon) }
    }

    fun setAiType(type: Int) {
        _state.update { it.copy(aiType = type) }
    }

    fun setConversationOldId(conversationOldId: String) {
        _state.update { it.copy(conversationOldId = conversationOldId) }
    }

    fun startNewConversation(keepMessages: Boolean = false) {
        // Streaming is cancelled before the adapters are cleared, so a running stream stops before
        // its messages go away.
        cancelStreaming()
        if (!keepMessages) {
            aiMessageAdapter.clearData()
            aiMessageAdapter.resetHiddenImageActions()
        }
        // With keepMessages, the thread id and logo state are kept and conversationId takes the
        // thread id. The draft and sending flag are always reset.
        _state.update {
            it.copy(
                serverThreadId = if (keepMessages) it.serverThreadId else "",
                conversationId = if (keepMessages) it.serverThreadId else "",
                showLogo = if (keepMessages) it.showLogo else true,
                draftText = "",
                isSending = false
            )
        }
        fileCardAdapter.clearData()
        messageAudioHelper.stopPlayback()
    }

    fun setConversationId(id: String) {
        // Both ids always take the same value, here and in setServerThreadId.
        _state.update { it.copy(conversationId = id, serverThreadId = id) }
    }

    fun setServerThreadId(id: String) {
        _state.update { it.copy(conversationId = id, serverThreadId = id) }
    }


    fun updateKeyboardVisibility(isShowing: Boolean) {
        _state.update { it.copy(keyboardVisible = isShowing) }
    }

    fun updateLogoVisibility() {
        // The logo shows only while the adapter holds no messages.
        _state.update { it.copy(showLogo = aiMessageAdapter.data.isEmpty()) }
    }

    fun updateScrollToBottomVisibility(isUserAtBottom: Boolean) {
        _state.update { it.copy(showScrollToBottom = !isUserAtBottom) }
    }
}
