package gpt.edu.vellavio.cn.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.AIMessageAdapter
import gpt.edu.vellavio.cn.adapter.FileCardAdapter
import gpt.edu.vellavio.cn.manager.ChatStreamingHelper
import gpt.edu.vellavio.cn.manager.MediaPickerHelper
import gpt.edu.vellavio.cn.manager.MessageAudioHelper
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.request.ImageGenRequest
import gpt.edu.vellavio.cn.model.request.VideoGenRequest
import gpt.edu.vellavio.cn.model.response.TaskMetadata
import gpt.edu.vellavio.cn.model.response.TaskRequest
import gpt.edu.vellavio.cn.utils.LocaleHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 主页 ViewModel
 */
class MainViewModel(private val application: Application) : AndroidViewModel(application) {

    // ========== 状态 ==========
    private val _state = MutableStateFlow(ChatState())

    /**
     * Set by pauseAudioForGeneration to the message whose playback it stopped, and cleared in
     * resumeAudioAfterGeneration.
     */
    private var autoPausedAudioMessageId: String? = null
    /**
     * True only while generation has muted return voice. Null means return voice was not muted
     * automatically.
     */
    private var autoMutedReturnVoice: Boolean? = null
    /**
     * Set when the user touches audio while an automatic pause or mute is pending. If set,
     * resumeAudioAfterGeneration will not restart playback.
     */
    private var audioManuallyTouched = false

    // ========== Helpers and Adapters ==========
    private lateinit var chatStreamingHelper: ChatStreamingHelper
    /**
     * These are lateinit, so sending, generating or audio handling before they are assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var messageAudioHelper: MessageAudioHelper
    private lateinit var mediaPickerHelper: MediaPickerHelper
    private lateinit var aiMessageAdapter: AIMessageAdapter
    private lateinit var fileCardAdapter: FileCardAdapter

    // ==================== 工具调用处理 ====================

    private fun addToolResponseMessage(item: MessageItem, prepend: Boolean) {
        // With prepend the item goes to the top of the list, otherwise it is appended at the end.
        if (prepend) aiMessageAdapter.addMessageToTop(item) else aiMessageAdapter.addMessage(item)
    }

    /**
     * Returns (tool_name, task_id) only when both are non-empty. The content field is itself a
     * JSON string and is parsed a second time. Non-string input, a missing field or malformed JSON
     * gives null.
     */
    private fun parseToolResponse(content: Any?): Pair<String, String>? {
        if (content !is String) return null
        return try {
            val json = JSONObject(content)
            val toolName = json.optString("tool_name")
            // A missing content field gives an empty string, which JSONObject rejects, so the
            // catch returns null.
            val contentJson = JSONObject(json.optString("content"))
            val taskId = contentJson.optString("task_id")
            if (toolName.isNotEmpty() && taskId.isNotEmpty()) toolName to taskId else null
        } catch (e: Exception) {
            null
        }
    }

    // ==================== 消息发送 ====================

    /**
     * 发送消息
     */
    fun sendMessage(inputText: String, isAiShop: Boolean = false) {
        if (inputText.isEmpty()) return
        mediaPickerHelper.hideMediaPanel()
        // Attached cards without a file path are dropped from staticUrls.
        val fileStaticUrls = fileCardAdapter.data.mapNotNull { it.filePath }
        // In AI shop mode no user bubble is shown, but the request is still streamed.
        if (!isAiShop) {
            val userMessage = MessageItem(
                id = System.currentTimeMillis().toString(),
                content = inputText,
                type = MessageItem.MessageType.USER,
                staticUrls = fileStaticUrls
            )
            aiMessageAdapter.addMessage(userMessage)
        }
        aiMessageAdapter.lockAllImgMessages()
        chatStreamingHelper.scrollToBottom()
        updateLogoVisibility()
        clearCurrentImageUrl()
        executeStreamingRequest(inputText)
    }

    // ==================== 请求元数据构建 ====================

    private fun videoRequestMetadata(request: VideoGenRequest): TaskMetadata {
        // thread_id from the request is not kept in the metadata.
        return TaskMetadata(
            null,
            TaskRequest(
                prompt = request.prompt,
                model = request.model,
                reference_images = request.reference_images,
                reference_videos = request.reference_videos,
                reference_audios = request.reference_audios,
                mediaType = request.media_type,
                resolution = request.resolution,
                ratio = request.ratio,
                duration = request.duration,
                operateType = request.operate_type,
                sourceVideo = request.source_video,
                language = request.language,
                videoLanguage = request.video_language
            )
        )
    }

    /**
     * Fields that image requests lack are stored as null. ref_images maps to reference_images.
     */
    private fun imageRequestMetadata(request: ImageGenRequest): TaskMetadata {
        return TaskMetadata(
            null,
            TaskRequest(
                prompt = request.prompt,
                model = null,
                reference_images = request.ref_images,
                reference_videos = null,
                reference_audios = null,
                mediaType = null,
                resolution = null,
                ratio = request.ratio,
                duration = null,
                operateType = request.operate_type,
                sourceVideo = null,
                language = null,
                videoLanguage = null
            )
        )
    }

    /** 标记用户手动触摸了音频播放 */
    fun markAudioManuallyTouched() {
        // A touch outside an automatic pause or mute is ignored, so it cannot block a later
        // resume.
        if (autoPausedAudioMessageId != null || autoMutedReturnVoice != null) {
            audioManuallyTouched = true
        }
    }


    // ==================== 生成前后音频控制 ====================

    private fun pauseAudioForGeneration() {
        val playingId = messageAudioHelper.getPlayingMessageId()
        if (playingId != null) {
            autoPausedAudioMessageId = playingId
            messageAudioHelper.handleAudioPlayback(playingId, false)
        }
        if (_state.value.isReturnVoice) {
            autoMutedReturnVoice = true
            setReturnVoice(false)
            messageAudioHelper.handleMuteToggle(true)
        }
        // The flag is cleared only when this call paused or muted something, so generation starts
        // with no stale touch.
        if (autoPausedAudioMessageId != null || autoMutedReturnVoice != null) {
            audioManuallyTouched = false
        }
    }

    /**
     * Both markers are cleared before any early return, so the next generation starts clean.
     */
    private fun resumeAudioAfterGeneration() {
        val pausedId = autoPausedAudioMessageId
        autoPausedAudioMessageId = null
        autoMutedReturnVoice = null
        if (audioManuallyTouched) {
            audioManuallyTouched = false
            return
        }
        if (pausedId == null) return
        val messages = aiMessageAdapter.data
        // The paused message may have been removed during generation. Playback resumes only if
        // that id is still in the list.
        if (messages.isEmpty() || messages.none { it.id == pausedId }) return
        messageAudioHelper.handleAudioPlayback(pausedId, true)
    }

    // ==================== 视频生成 ====================

    /**
     * 生成视频
     * @param prompt 提示词
     * @param displayPrompt 显示文本（为空时显示提示词）
     * @param reuseMessageId 重新生成时的气泡ID
     * @param originalRequest 重新生成时的原始请求
     * @param threadId 服务端 thread_id（为空时自动获取）
     */
    fun generateVideo(
        prompt: String,
        displayPrompt: String? = null,
        reuseMessageId: String? = null,
        originalRequest: TaskRequest? = null,
        threadId: String? = null
    ) {
        // An empty prompt returns before audio is paused or any bubble is added.
        if (prompt.isEmpty()) return
        pauseAudioForGeneration()
        // This snapshot feeds the request, the placeholder and the coroutine, so config changes
        // after this call do not affect it. On regeneration each null field of originalRequest
        // falls back to this snapshot, except language.
        val state = _state.value

        // ====== 判断是否为重新生成 ======
        val isRegenerate = reuseMessageId != null

        if (!isRegenerate) {
            // 首次生成：先显示所选媒体和用户输入
            val videoMediaUrls = state.videoMediaUrls
            if (videoMediaUrls.isNotEmpty()) {
                val mediaMessage = MessageItem(
                    id = System.currentTimeMillis().toString(),
                    content = "",
                    type = MessageItem.MessageType.IMG,
                    staticUrls = videoMediaUrls
                )
                aiMessageAdapter.addMessage(mediaMessage)
            }
            // A null displayPrompt shows the prompt. An empty displayPrompt shows no user bubble
            // at all.
            val displayText = displayPrompt ?: prompt
            if (displayText.isNotEmpty()) {
                val userMessage = MessageItem(
                    id = System.currentTimeMillis().toString(),
                    content = displayText,
                    type = MessageItem.MessageType.USER
                )
                aiMessageAdapter.addMessage(userMessage)
            }
        }

        if (!isRegenerate || originalRequest?.language == null) {
            state.videoLang
        }

        // 使用原始请求还是当前配置
        val request = if (isRegenerate && originalRequest != null) {
            // 重新生成：使用原始请求的参数
            VideoGenRequest(
                prompt = prompt,
                model = originalRequest.model ?: state.videoModel,
                resolution = originalRequest.resolution ?: state.videoResolution,
                ratio = originalRequest.ratio ?: state.videoRatio,
                duration = originalRequest.duration?.toInt() ?: state.videoDuration,
                media_type = originalRequest.mediaType ?: state.videoMediaType,
                reference_images = originalRequest.reference_images ?: state.videoMediaUrls,
                reference_videos = originalRequest.reference_videos ?: emptyList(),
                reference_audios = originalRequest.reference_audios ?: emptyList(),
                language = originalRequest.language,
                video_language = originalRequest.videoLanguage,
                operate_type = originalRequest.operateType ?: "generate",
                source_video = originalRequest.sourceVideo,
                thread_id = threadId ?: ensureServerThreadId()
            )
        } else {
            // 首次生成：使用当前配置
            VideoGenRequest(
                prompt = prompt,
                model = state.videoModel,
                resolution = state.videoResolution,
                ratio = state.videoRatio,
                duration = state.videoDuration,
                media_type = state.videoMediaType,
                reference_images = state.videoMediaUrls,
                reference_videos = emptyList(),
                reference_audios = emptyList(),
                language = state.videoLang.ifEmpty { null },
                video_language = state.videoLanguage,
                thread_id = threadId ?: ensureServerThreadId() // 服务端 thread_id
            )
        }

        // 复用的气泡ID或新建
        val aiMessageId = reuseMessageId ?: ("ai_" + System.currentTimeMillis())

        // Regeneration resets the existing bubble in place instead of appending a new one.
        if (isRegenerate) {
            // 重新生成：将已有消息重置为生成中状态
            resetToGenerating(
                aiMessageId,
                LocaleHelper.getLocalizedContext(application).getString(R.string.generating)
            )
        } else {
            // 首次生成：创建新消息
            // 加入加载 Loading 占位消息
            val loadingMessage = MessageItem(
                id = aiMessageId,
                content = LocaleHelper.getLocalizedContext(application).getString(R.string.generating),
                type = MessageItem.MessageType.AI,
                isLoading = true,
                progress = 98,
                taskMetadata = videoRequestMetadata(request),
                clientRequestId = threadId ?: ensureServerThreadId()
            )
            aiMessageAdapter.addMessage(loadingMessage)
        }
        chatStreamingHelper.scrollToBottom()
        updateLogoVisibility()

        // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            generateVideoCoroutine(request, aiMessageId, state, prompt)
        }
    }
}
