/*
 * Keeps the chat screen's state in a StateFlow and one-off events in a SharedFlow, and edits the
 * message adapter's list directly. Text chat and the image read and buy actions launch a job kept
 * in streamingJob, which cancelStreaming stops. Image and video generation add a user message and
 * a streaming AI placeholder. A polling coroutine then queries the task by id until it reaches a
 * terminal status, gets a 601 error, or finds no placeholder on three checks in a row. loadHistory
 * rebuilds the list from server messages and task metadata and restarts polling for tasks that
 * have not finished.
 */
package gpt.edu.vellavio.cn.viewmodel

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import gpt.edu.vellavio.cn.Enum.ModelEnum
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.AIMessageAdapter
import gpt.edu.vellavio.cn.adapter.FileCardAdapter
import gpt.edu.vellavio.cn.manager.ChatStreamingHelper
import gpt.edu.vellavio.cn.manager.MediaPickerHelper
import gpt.edu.vellavio.cn.manager.MessageAudioHelper
import gpt.edu.vellavio.cn.manager.StreamingAudioPlayer
import gpt.edu.vellavio.cn.manager.VoiceRecordingHelper
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.request.ChatCompletionRequest
import gpt.edu.vellavio.cn.model.request.DeleteMessageRequest
import gpt.edu.vellavio.cn.model.request.ImageGenRequest
import gpt.edu.vellavio.cn.model.request.MultiModal
import gpt.edu.vellavio.cn.model.request.VideoGenRequest
import gpt.edu.vellavio.cn.model.response.ChatModel
import gpt.edu.vellavio.cn.model.response.ConversationMessageItem
import gpt.edu.vellavio.cn.model.response.ConversationMessagesData
import gpt.edu.vellavio.cn.model.response.ConversationTaskInfo
import gpt.edu.vellavio.cn.model.response.ConversationVideoEditTaskInfo
import gpt.edu.vellavio.cn.model.response.ImageToolCallResult
import gpt.edu.vellavio.cn.model.response.MediaItemData
import gpt.edu.vellavio.cn.model.response.TaskMetadata
import gpt.edu.vellavio.cn.model.response.TaskRequest
import gpt.edu.vellavio.cn.model.response.UnreadTaskItem
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 主页面的ViewModel
 */
class MainViewModel(
    internal val application: Application,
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
        /**
         * Lives in the companion, so every instance of this view model draws from the same
         * counter.
         */
        private val msgIdSeq = AtomicLong(0)
    }

    /**
     * Ids are millis, an underscore, then the counter. Two calls in the same millisecond 1000 give
     * "1000_1" and "1000_2", so they stay distinct. Placeholders built from "ai_" plus
     * System.currentTimeMillis alone do not have this guarantee.
     */
    private fun nextMsgId(): String = "${System.currentTimeMillis()}_${msgIdSeq.incrementAndGet()}"

    /**
     * Holds the job of the current chat, image read or image buy stream. Each new stream
     * overwrites it. Polling coroutines are launched separately and are never stored here, so
     * cancelStreaming leaves them running.
     */
    private var streamingJob: Job? = null
    internal var streamingToolCallName: String? = null

    /**
     * Every change in this class goes through update, which applies the copy atomically. Two
     * updates racing from different threads therefore both land instead of one overwriting the
     * other.
     */
    internal val _state = MutableStateFlow(ChatState())
    val state: StateFlow<ChatState> = _state.asStateFlow()

    /**
     * Built with no replay and no extra buffer. emit suspends until current collectors take the
     * event, and an event emitted while nothing collects is dropped.
     */
    internal val _events = MutableSharedFlow<ChatEvent>()
    val events: SharedFlow<ChatEvent> = _events.asSharedFlow()

    /**
     * Work coming back from IO callbacks is posted through this handler so adapter edits run on
     * the main thread. onCleared removes anything still queued.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    private val app get() = getApplication<Application>()

    /**
     * Set by pauseAudioForGeneration to the message it paused. resumeAudioAfterGeneration reads it
     * and clears it.
     */
    private var autoPausedAudioMessageId: String? = null
    /**
     * Becomes true only when pauseAudioForGeneration itself turned return voice off. It stays null
     * when return voice was already off, so resume never switches on a voice the user had
     * disabled.
     */
    private var autoMutedReturnVoice: Boolean? = null
    var onTaskAlert: ((UnreadTaskItem) -> Unit)? = null

    /**
     * Set by markAudioManuallyTouched while an automatic pause or mute is pending. It makes
     * resumeAudioAfterGeneration skip restoring audio.
     */
    private var audioManuallyTouched = false


    // ──────────────────────────────────────── UI State ────────────────────────────────────────

    fun setReturnVoice(returnVoice: Boolean) {
        _state.update { it.copy(isReturnVoice = returnVoice) }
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
        // The pending prompt is cleared before generateVideo runs. A second call made before a new
        // prompt is stored returns at once.
        val prompt = _state.value.pendingVideoPrompt ?: return
        _state.update { it.copy(pendingVideoPrompt = null) }
        generateVideo(prompt)
    }

    fun setVideoMediaUrls(urls: List<String>) {
        // An empty list also resets videoMediaType to an empty string. Any non-empty list marks
        // the media as reference images, and generateVideo copies that type into the request's
        // media_type.
        val refType = if (urls.isNotEmpty()) "reference_image" else ""
        _state.update { it.copy(videoMediaUrls = urls, videoMediaType = refType) }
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
        // Mirrors retryPendingVideo: the prompt is taken, then cleared, so each stored prompt is
        // retried at most once.
        val prompt = _state.value.pendingImagePrompt ?: return
        _state.update { it.copy(pendingImagePrompt = null) }
        generateImage(prompt)
    }

    /** 语言切换通知录音助手 */

    fun setLanguage(isUyghur: Boolean) {
        // Only forwards the flag to the recording helper. Nothing in the state changes.
        voiceRecordingHelper.setLangUyghur(isUyghur)

    }

    fun setModel(model: ChatModel) {
        // One update writes all three model fields together. Collectors never see the new key
        // paired with the old icon.
        _state.update { it.copy(aiCurrentModel = model, aiModel = model.key, aiModelIcon = model.small_icon) }
    }

    fun setAiType(type: Int) {
        _state.update { it.copy(aiType = type) }
    }

    fun setConversationOldId(conversationOldId: String) {
        _state.update { it.copy(conversationOldId = conversationOldId) }
    }

    fun startNewConversation(keepMessages: Boolean = false) {
        // Any stream in flight is stopped before the list is cleared. Its output would otherwise
        // land in the fresh conversation.
        cancelStreaming()
        if (!keepMessages) {
            aiMessageAdapter.clearData()
            aiMessageAdapter.resetHiddenImageActions()
        }
        // With keepMessages, the thread id and logo state are kept and conversationId takes the
        // thread id.
        _state.update {
            // Without keepMessages both ids become empty. The next ensureServerThreadId call then
            // creates a fresh thread id.
            it.copy(
                serverThreadId = if (keepMessages) it.serverThreadId else "",
                conversationId = if (keepMessages) it.serverThreadId else "",
                showLogo = if (keepMessages) it.showLogo else true
            )
        }
        // File cards and playback are cleared in both modes, including when messages are kept.
        fileCardAdapter.clearData()
        messageAudioHelper.stopPlayback()
    }

    /** 登录成功 / 令牌过期：换了账号，开始新会话 */
    fun onLoginSuccess() = startNewConversation()

    /**
     * Same reset as onLoginSuccess: a new conversation with an empty list.
     */
    fun onTokenExpired() = startNewConversation()

    /** 侧边菜单的历史在抽屉打开时自行加载；这里刷新首页随会话变化的状态 */
    fun reloadSideMenu() = updateLogoVisibility()

    fun setConversationId(id: String) {
        // conversationId and serverThreadId are always written together here. setServerThreadId
        // below does exactly the same.
        _state.update { it.copy(conversationId = id, serverThreadId = id) }
    }

    fun setServerThreadId(id: String) {
        _state.update { it.copy(conversationId = id, serverThreadId = id) }
    }


    fun updateKeyboardVisibility(isShowing: Boolean) {
        _state.update { it.copy(isKeyboardShowing = isShowing) }
    }

    fun updateLogoVisibility() {
        // The logo is shown only while the adapter holds no messages. Callers run this after each
        // add or remove.
        _state.update { it.copy(showLogo = aiMessageAdapter.data.isEmpty()) }
    }

    fun updateScrollToBottomVisibility(isUserAtBottom: Boolean) {
        // The flag is inverted: the button shows when the user is not at the bottom.
        _state.update { it.copy(scrollToBottomVisible = !isUserAtBottom) }
    }


    // ========== 画图/视频任务提交 + 轮询 ==========

    /**
     * 返回当前会话的服务端线程 ID：serverThreadId 为空时沿用 conversationId；
     * 两者都为空则生成新的 ID 并同时写入 conversationId 与 serverThreadId。
     */
    fun ensureServerThreadId(): String {
        val current = _state.value
        // For example, serverThreadId "" and conversationId "abc" give "abc", and "abc" is then
        // written into serverThreadId. A non-empty serverThreadId always wins over conversationId.
        val existing = current.serverThreadId.ifEmpty { current.conversationId }
        if (existing.isNotEmpty()) {
            // 已有线程 ID：同步到 serverThreadId
            if (current.serverThreadId != existing) {
                // Written only when the two values differ, which avoids a redundant emission to
                // collectors.
                _state.update { it.copy(serverThreadId = existing) }
            }
            return existing
        }
        // 没有线程 ID，生成新的并设为当前线程
        val newServerId = UUID.randomUUID().toString().replace("-", "")
        // The new id is a random UUID with its four dashes removed, which leaves 32 hex
        // characters. It becomes both ids, so later requests and placeholders in this session
        // share it.
        _state.update {
            it.copy(
                conversationId = newServerId,
                serverThreadId = newServerId,
            )
        }
        return newServerId
    }

    /** 将提示词和参考图作为本地消息填入，再加入生成中的 AI 占位消息并滚到底部，返回 AI 消息 ID。 */
    fun appendSubmittedTaskMessage(
        prompt: String,
        refImageUrls: List<String>,
        isVideo: Boolean,
        taskMetadata: TaskMetadata? = null,
        submitTime: String? = null,
        taskId: String? = null,
    ): String {
        // In this class 98 marks video task messages and 99 marks image task messages.
        // handleReload branches on this value to choose how to regenerate.
        val localId = if (isVideo) 98 else 99
        // The order is the reference-image bubble, then the prompt bubble, then the AI
        // placeholder. An empty reference list or an empty prompt skips its bubble.
        if (refImageUrls.isNotEmpty()) {
            aiMessageAdapter.addMessage(
                MessageItem(
                    id = nextMsgId(),
                    content = "",
                    messageType = MessageItem.MessageType.IMG,
                    imageUrls = refImageUrls,
                    aiType = localId
                )
            )
        }
        if (prompt.isNotEmpty()) {
            aiMessageAdapter.addMessage(
                MessageItem(
                    id = nextMsgId(),
                    content = prompt,
                    messageType = MessageItem.MessageType.USER,
                    aiType = localId,
                    taskMetadata = taskMetadata
                )
            )
        }
        // The "ai_" prefix plus nextMsgId gives a unique id. pollSubmittedTask later uses it to
        // find this placeholder.
        val aiMsgId = "ai_${nextMsgId()}"
        // For video, the model and duration from taskMetadata choose between a time-range text and
        // the plain generating text. For images the text is fixed.
        val pendingText = if (isVideo) {
            videoGeneratingText(taskMetadata?.request?.model, taskMetadata?.request?.duration)
        } else {
            LocaleHelper.getLocalizedContext(application).getString(R.string.image_generating)
        }
        // Called before the placeholder is built so that the placeholder records the thread. It
        // may create and store a new thread id when none exists yet.
        val threadId = ensureServerThreadId()
        // 以提交时间作为卡片时间，解析不到时用当前时间
        val timeMs = parseTaskTimeMs(submitTime) ?: System.currentTimeMillis()
        // isStreaming true marks the card as still in progress. The pollers change the timestamp
        // only while this flag is set, and updateVideoAiMessage or updateImageAiMessage clear it.
        aiMessageAdapter.addMessage(
            MessageItem(
                id = aiMsgId,
                content = pendingText,
                messageType = MessageItem.MessageType.AI,
                isStreaming = true,
                timestamp = timeMs,
                aiType = localId,
                taskMetadata = taskMetadata,
                taskId = taskId,
                threadId = threadId
            )
        )
        // Always scrolls here, unlike the pollers' updates, which scroll only when the user is
        // already at the bottom.
        chatStreamingHelper.scrollToBottom()
        updateLogoVisibility()
        return aiMsgId
    }

    /**
     * Builds the video pending text. A null duration gives the generic text, and a negative
     * duration counts as 15 seconds.
     */
    internal fun videoGeneratingText(model: String?, duration: Int?): String {
        val localizedCtx = LocaleHelper.getLocalizedContext(application)
        if (duration == null) return localizedCtx.getString(R.string.video_generating)
        // For example, -1 becomes 15. With ModelEnum.高质量 that gives ceil(7.5)=8 and
        // ceil(12.495)=13 seconds.
        val seconds = if (duration < 0) 15 else duration
        // 按模型估算生成耗时范围
        val range = when (model) {
            // With a duration of 10, ModelEnum.高质量 gives ceil(5.0)=5 to ceil(8.33)=9, and
            // ModelEnum.快速 gives 4 to 6. Any other model returns the generic text directly from
            // inside the when.
            ModelEnum.高质量.model -> Math.ceil(seconds * 0.5).toInt() to Math.ceil(seconds * 0.833).toInt()
            ModelEnum.快速.model -> Math.ceil(seconds * 0.4).toInt() to Math.ceil(seconds * 0.6).toInt()
            else -> return localizedCtx.getString(R.string.video_generating)
        }
        // The two ints fill the placeholders of video_generating_range in the localized resources.
        return localizedCtx.getString(
            R.string.video_generating_range,
            range.first,
            range.second
        )
    }

    /** 按任务类型开始轮询：视频任务需要 model，缺失时不轮询。 */
    fun pollSubmittedTask(taskId: String, isVideo: Boolean, aiMessageId: String, model: String?) {
        // A video task without a model returns silently. Its placeholder then stays in the
        // generating state with no poller.
        if (isVideo) {
            val videoModel = model ?: return
            pollVideoTaskStatus(
                taskId = taskId,
                model = videoModel,
                aiMessageId = aiMessageId
            )
        } else {
            pollImageTaskStatus(
                taskId = taskId,
                aiMessageId = aiMessageId
            )
        }
    }

    /** 字幕擦除/修改发音提交后，将 AI 占位消息填入并滚到底部，返回 AI 消息 ID。 */
    fun appendVideoEditTaskMessage(
        taskId: String,
        taskType: String,
        sourceTaskId: String? = null,
        wrongText: String? = null
    ): String {
        // 用 LocaleHelper 包装的 Context 取文案，使其跟随应用内语言
        val ctx = LocaleHelper.getLocalizedContext(application)
        // The id carries the same "ai_" prefix as other placeholders. pollVideoEditTaskStatus
        // looks the message up by this id.
        val aiMsgId = "ai_${nextMsgId()}"
        // Any taskType other than "subtitle_erase" gets the pronunciation-repair text.
        // regenerateVideoEditTask makes the same choice.
        val pendingText = if (taskType == "subtitle_erase") {
            ctx.getString(R.string.subtitle_erasing)
        } else {
            ctx.getString(R.string.creation_card_pronunciation_repairing)
        }
        // aiType 98 sends a reload into handleReload's video branch. The non-null
        // videoEditTaskType then diverts it to regenerateVideoEditTask. The source task id and
        // wrong text stored here are what that regeneration reads back.
        aiMessageAdapter.addMessage(
            MessageItem(
                id = aiMsgId,
                content = pendingText,
                messageType = MessageItem.MessageType.AI,
                isStreaming = true,
                aiType = 98,
                taskId = taskId,
                threadId = ensureServerThreadId(),
                videoEditTaskType = taskType,
                videoEditSourceTaskId = sourceTaskId,
                videoEditWrongText = wrongText
            )
        )
        chatStreamingHelper.scrollToBottom()
        updateLogoVisibility()
        return aiMsgId
    }

    /**
     * 重新生成视频编辑任务（字幕擦除 / 修改发音）：把卡片重置为生成中，
     * 再用原始 source_task_id 重新提交编辑任务。
     */
    private fun regenerateVideoEditTask(aiMessageId: String) {
        // Reads the card by id. It returns without change when the card is gone, has no edit type,
        // or has no source task id.
        val adapterData = aiMessageAdapter.data
        val idx = adapterData.indexOfFirst { it.id == aiMessageId }
        if (idx < 0) return
        val item = adapterData[idx]
        val taskType = item.videoEditTaskType ?: return
        val sourceTaskId = item.videoEditSourceTaskId
        if (sourceTaskId.isNullOrEmpty()) return

        // 与 appendVideoEditTaskMessage 一致：用本地化 Context 取文案
        val ctx = LocaleHelper.getLocalizedContext(application)
        val pendingText = if (taskType == "subtitle_erase") {
            ctx.getString(R.string.subtitle_erasing)
        } else {
            ctx.getString(R.string.creation_card_pronunciation_repairing)
        }
        // The card is reset before launching so it shows generating at once. resetToGenerating
        // also clears its video URL and token counts.
        resetToGenerating(aiMessageId, pendingText)
        // The item passed along is the snapshot taken before the reset. It still carries the old
        // field values.
        viewModelScope.launch {
            // 重新提交后拿到新任务 ID 继续轮询
            regenerateVideoEditTask(taskType, sourceTaskId, item, aiMessageId, ctx)
        }
    }

    /** 注册视频编辑任务的轮询协程并更新 AI 消息（成功回填视频 URL，失败回填错误）。 */
    fun pollVideoEditTaskStatus(taskId: String, aiMessageId: String) {
        // Each pass looks for the message, queries the status, and handles terminal states. Only
        // then does it sleep, so the first query happens immediately.
        viewModelScope.launch {
            val startTime = System.currentTimeMillis()
            var consecutiveMisses = 0
            // Only a return leaves this loop: on SUCCEEDED, on FAILED, on error code 601, or after
            // three misses.
            while (true) {
                // 连续 3 次在列表中找不到该消息则停止轮询
                val curIdx = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
                if (curIdx < 0) {
                    consecutiveMisses++
                    if (consecutiveMisses >= 3) return@launch
                } else {
                    consecutiveMisses = 0
                }
                // Statuses other than SUCCEEDED and FAILED, and a null data object, fall through
                // to the delay and another poll.
                val result = ApiUtils.getVideoEditTaskStatusSafe(taskId)
                when (result) {
                    is NetworkResult.Success -> {
                        val data = result.data.data
                        val taskStatus = data?.task_status
                        when (taskStatus) {
                            "SUCCEEDED" -> {
                                // A null consumed_token shows as 0 in the completed text.
                                val doneText = LocaleHelper.getLocalizedContext(application)
                                    .getString(R.string.video_completed_token, data?.consumed_token ?: 0)
                                // A null video_url is passed as an empty string, which still ends
                                // the streaming state of the card.
                                updateVideoAiMessage(aiMessageId, doneText, data?.video_url ?: "", consumedToken = data?.consumed_token?.toString())
                                notifyTaskAlert(aiMessageId, taskId, "video", "SUCCEEDED", listOfNotNull(data?.video_url))
                                resumeAudioAfterGeneration()
                                return@launch
                            }
                            "FAILED" -> {
                                val failMsg = data?.error_message
                                    ?: LocaleHelper.getLocalizedContext(application).getString(R.string.generation_failed)
                                // refunded_tokens arrives as a string. A non-numeric value gives
                                // null, and updateVideoAiMessage then falls back to any count
                                // written in the failure text.
                                updateVideoAiMessage(aiMessageId, failMsg, null, refundedTokens = data?.refunded_tokens?.toIntOrNull())
                                notifyTaskAlert(aiMessageId, taskId, "video", "FAILED", null)
                                resumeAudioAfterGeneration()
                                // Runs after the card is updated, so the refunded count is
                                // corrected later if the media list has an exact value.
                                fetchRefundedTokens(aiMessageId, taskId)
                                return@launch
                            }
                        }
                    }
                    is NetworkResult.Error -> {
                        // 601：任务已过期，改从媒体列表中查找结果
                        if (result.code == 601) {
                            // Returns false when the media list has no terminal record for the
                            // task. The server's error message is then shown as the card's text.
                            val resolved = resolveExpiredTaskFromMediaList(aiMessageId, taskId, isVideo = true)
                            if (!resolved) {
                                updateVideoAiMessage(aiMessageId, result.message, null)
                                notifyTaskAlert(aiMessageId, taskId, "video", "FAILED", null)
                            }
                            resumeAudioAfterGeneration()
                            return@launch
                        }
                    }
                    is NetworkResult.Loading -> { /* continue */ }
                }
                // 前 30 秒每 5 秒查询一次，之后每 10 秒
                val elapsed = System.currentTimeMillis() - startTime
                // For example, a poll finishing at 29 s elapsed still waits 5 s. The next one, at
                // about 34 s, waits 10 s. Each wait adds to the time of the request itself.
                val delayMs = if (elapsed < 30000L) 5000L else 10000L
                delay(delayMs)
            }
        }
    }


    /**
     * 将媒体任务记录追加为消息；进行中的任务会开启轮询。
     */
    fun appendMediaTaskItem(item: MediaItemData): String? {
        // A record without taskId adds nothing and returns null.
        val taskId = item.taskId ?: return null
        // Any type other than "video" is handled as an image task.
        val isVideo = item.type == "video"
        val prompt = item.taskMetadata?.request?.prompt.orEmpty()
        val refs = item.taskMetadata?.request?.reference_images.orEmpty()
        val imgType = if (isVideo) 98 else 99

        // Unfinished tasks reuse appendSubmittedTaskMessage and start polling, so they look like
        // tasks submitted in this session.
        if (item.taskStatus == "PENDING" || item.taskStatus == "RUNNING") {
            // When the request names no model, the video poll uses ModelEnum.高质量. Image tasks pass
            // null because the image poller needs no model.
            val model = if (isVideo) item.taskMetadata?.request?.model ?: ModelEnum.高质量.model else null
            // The card time comes from submitTime, then createdAt, then the current time.
            val aiId = appendSubmittedTaskMessage(prompt, refs, isVideo, item.taskMetadata, item.submitTime ?: item.createdAt, taskId)
            pollSubmittedTask(taskId, isVideo, aiId, model)
            return aiId
        }

        // Finished tasks get the same bubble order as new ones: reference images, prompt, then the
        // AI result card.
        if (refs.isNotEmpty()) {
            aiMessageAdapter.addMessage(
                MessageItem(
                    id = nextMsgId(), content = "", messageType = MessageItem.MessageType.IMG,
                    aiType = imgType, imageUrls = refs
                )
            )
        }
        if (prompt.isNotEmpty()) {
            aiMessageAdapter.addMessage(
                MessageItem(
                    id = nextMsgId(), content = prompt, messageType = MessageItem.MessageType.USER,
                    aiType = imgType, taskMetadata = item.taskMetadata
                )
            )
        }

        val localizedContext = gpt.edu.vellavio.cn.utils.LocaleHelper.getLocalizedContext(application)
        // Only "FAILED" gives the failure text. Every other status, unknown ones included, is
        // shown as completed.
        val reply = when (item.taskStatus) {
            "FAILED" -> localizedContext.getString(R.string.generation_failed)
            else -> if (isVideo) {
                // consumedToken is a string. A missing or non-numeric value shows as 0.
                localizedContext.getString(R.string.video_completed_token, item.consumedToken?.toIntOrNull() ?: 0)
            } else {
                localizedContext.getString(R.string.image_completed_token, item.consumedToken?.toIntOrNull() ?: 0)
            }
        }
        val aiId = "ai_${nextMsgId()}"
        // A video takes its first URL. An image shows origin_image_urls when present, else urls,
        // and always keeps urls as the watermark list. This card sets no threadId, unlike the card
        // for unfinished tasks.
        aiMessageAdapter.addMessage(
            MessageItem(
                id = aiId, content = reply, messageType = MessageItem.MessageType.AI,
                aiType = imgType,
                videoUrl = if (isVideo) item.urls?.firstOrNull() else null,
                imageUrls = if (isVideo) null else item.origin_image_urls ?: item.urls,
                refundedTokens = if (item.taskStatus == "FAILED") item.refundedTokens?.toIntOrNull() else null,
                errorMessage = if (item.taskStatus == "FAILED") item.errorMessage else null,
                taskMetadata = item.taskMetadata,
                watermarkImageUrls = if (!isVideo) item.urls else null,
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
        // With aiType 6 the buy prompt is sent at once, and isAiShop true suppresses the user
        // bubble. On that path sendMessage resets currentImageUrl to empty before its request
        // starts.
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
        // An id that is no longer in the list makes this a no-op.
        val message = aiMessageAdapter.data.find { it.id == messageId } ?: return
        // Any key other than buy, read and video goes to the OCR action.
        when (actionKey) {
            "buy" -> handleImageBuyAction(message)
            "read" -> handleImageReadAction(message)
            "video" -> handleImageVideoAction(message)
            else -> handleImageOcrAction(message)
        }
    }

    private fun handleImageReadAction(messageItem: MessageItem) {
        // URLs still listed in uploadingImageUrls are dropped. If nothing remains, no request is
        // made and no state changes.
        val imageUrls = messageItem.imageUrls.orEmpty().filter { messageItem.uploadingImageUrls?.contains(it) != true }
        if (imageUrls.isEmpty()) return
        // isStreaming is raised before the job starts. cancelStreaming or the failure path lowers
        // it again.
        _state.update {
            it.copy(isStreaming = true)
        }
        // Locks the action buttons on every IMG message, so a second action cannot start while
        // this one streams.
        aiMessageAdapter.lockAllImgMessages()
        fileCardAdapter.clearData()
        updateLogoVisibility()
        // 设置播放器
        messageAudioHelper.streamingAudioPlayer = streamingAudioPlayer
        // 设置播放完成回调
        streamingAudioPlayer.onPlaybackComplete = {
            mainHandler.post {
                // The callback runs on the player's thread, so its work is posted to the main
                // thread. It only resets when a streaming voice is marked as playing, so a late
                // callback after a manual stop changes nothing.
                if (_state.value.isStreamingVoicePlaying) {
                    val playingId = _state.value.playingMessageId
                    // 音频播放完成,更新状态
                    updateStreamingVoiceState(false, null)
                    playingId?.let { aiMessageAdapter.setPlayingState(it, false) }
                    messageAudioHelper.setPlayingMessage(null)
                }
            }
        }
        // Stored in streamingJob so that cancelStreaming, startNewConversation and handleReload's
        // finish path can stop it.
        streamingJob = viewModelScope.launch {
            try {
                // The session setup touches UI-bound helpers, so it runs on Main before the
                // request is built.
                withContext(Dispatchers.Main) {
                    startImageReadSession(this@MainViewModel)
                }
                // The state is read after startImageReadSession so the request sees the
                // prepared values.
                val currentState = _state.value
                // The user message is the localized "read this image" text, and the images are the
                // filtered URLs. returnVoice follows the current toggle.
                val request = ChatCompletionRequest(
                    userMessage = LocaleHelper.getLocalizedContext(application).getString(R.string.readThisImage),
                    conversationId = ensureServerThreadId(),
                    modelProvider = currentState.aiModel,
                    returnVoice = currentState.isReturnVoice,
                    multiModal = MultiModal(images = imageUrls)
                )
                // The streaming call blocks for the whole response, so it runs on IO.
                withContext(Dispatchers.IO) {
                    streamImageReadCompletion(this@MainViewModel, request)
                }
            } catch (_: CancellationException) {
            } catch (e: Exception) {
                // A CancellationException is swallowed without UI changes. Any other failure
                // finishes the streaming UI on Main and then emits an Error event.
                withContext(Dispatchers.Main) {
                    finishImageReadStreaming()
                }
                _events.emit(ChatEvent.Error(e.message ?: "请求失败"))
            }
        }
    }


    /**
     * 处理IMG消息的"购买此图"动作，向API发送带图片的购买请求。
     */
    private fun handleImageBuyAction(messageItem: MessageItem) {
        // Uses the same upload filter as the read action.
        var imageUrls = messageItem.imageUrls ?: emptyList()
        imageUrls = imageUrls.filter { url -> messageItem.uploadingImageUrls?.contains(url) != true }
        if (imageUrls.isEmpty()) return

        // Resolved once, before the job, through the in-app locale context, so the text matches
        // the chosen app language.
        val buyPrompt = LocaleHelper.getLocalizedContext(application).getString(R.string.buyThisImages)
        _state.update {
            it.copy(isStreaming = true)
        }

        aiMessageAdapter.lockAllImgMessages()
        fileCardAdapter.clearData()
        updateLogoVisibility()

        messageAudioHelper.streamingAudioPlayer = streamingAudioPlayer
        // Same completion handling as the read action. Each stream installs its own callback and
        // replaces the previous one.
        streamingAudioPlayer.onPlaybackComplete = {
            mainHandler.post {
                if (_state.value.isStreamingVoicePlaying) {
                    val msgId = _state.value.playingMessageId
                    updateStreamingVoiceState(false, null)
                    msgId?.let { aiMessageAdapter.setPlayingState(it, false) }
                    messageAudioHelper.setPlayingMessage(null)
                }
            }
        }

        streamingJob = viewModelScope.launch {
            try {
                withContext(Dispatchers.Main) {
                    startImageBuyStreaming()
                }
                // Read after startImageBuyStreaming on Main, so any code set during that setup is
                // used.
                val code = _state.value.shoppingSearchCode
                // For example, code "A7" gives "A7" followed by the buy prompt. An empty code
                // sends the prompt alone.
                val text = if (code.isNotEmpty()) code + buyPrompt else buyPrompt

                // This request carries only the text, the thread and the images. Unlike the read
                // action, no model provider or return-voice flag is set.
                val request = ChatCompletionRequest(
                    userMessage = text,
                    conversationId = ensureServerThreadId(),
                    multiModal = MultiModal(images = imageUrls)
                )

                withContext(Dispatchers.IO) {
                    streamImageBuyCompletion(request)
                }
            } catch (e: CancellationException) {
                // Cancellation ends the job quietly. The UI reset is left to whoever cancelled it.
                return@launch
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    finishImageBuyStream()
                }
                _events.emit(ChatEvent.Error(e.message ?: "请求失败"))
            }
        }
    }

    /**
     * 处理IMG消息的"图生视频"动作。
     * 流程：将图片URL写入视频媒体字段（videoMediaUrls）-> 删除所有图片消息和图片卡片 -> 使用默认提示词复用图生视频提交流程。
     */
    private fun handleImageVideoAction(messageItem: MessageItem) {
        // Uses the same upload filter as the other image actions.
        var imageUrls = messageItem.imageUrls ?: emptyList()
        imageUrls = imageUrls.filter { url -> messageItem.uploadingImageUrls?.contains(url) != true }
        if (imageUrls.isEmpty()) return

        // 将图片URL写入视频模式的媒体字段，供图生视频流程使用
        setVideoMediaUrls(imageUrls)

        // 锁定所有图片消息的动作按钮并移除图片消息和卡片
        aiMessageAdapter.lockAllImgMessages()
        // The image bubbles are removed here. generateVideo then adds one IMG bubble built from
        // videoMediaUrls, so the images show again beside the new prompt.
        aiMessageAdapter.removeImgMessages()
        fileCardAdapter.clearData()
        updateLogoVisibility()

        // 使用默认提示词并触发视频生成
        val defaultPrompt = LocaleHelper.getLocalizedContext(application).getString(R.string.video_from_image_prompt)
        // No displayPrompt is passed, so the localized default prompt is both sent and shown.
        generateVideo(prompt = defaultPrompt)
    }

    private fun handleImageOcrAction(messageItem: MessageItem) {
        // 使用消息中的本地图片路径
        val allPaths = messageItem.localImagePaths

        // OCR works on local file paths, not the uploaded URLs. A message without local paths does
        // nothing.
        if (allPaths.isNullOrEmpty()) return

        // Uses the same lock and cleanup as the other image actions.
        aiMessageAdapter.lockAllImgMessages()
        fileCardAdapter.clearData()
        updateLogoVisibility()

        // The icon is set before startStreamingMessage so the new streaming bubble is created with
        // it.
        chatStreamingHelper.currentModelIcon = _state.value.aiModelIcon
        chatStreamingHelper.startStreamingMessage()
        chatStreamingHelper.scrollToBottom()

        // This job is not stored in streamingJob.
        viewModelScope.launch {
            runImageOcrAction(this@MainViewModel, allPaths)
        }
    }

    private suspend fun deleteMessagesOnServer(items: List<MessageItem>): Boolean {
        // Without a conversation id, nothing exists on the server. The call reports success so the
        // local removal still happens.
        val threadId = _state.value.conversationId
        if (threadId.isEmpty()) return true

        // For example, a USER message with persisted id 11, an AI message with 12, and an IMG
        // message give userIds [11] and assistantIds [12]. Messages without a persisted id add
        // nothing.
        val userIds = mutableListOf<Long>()
        val assistantIds = mutableListOf<Long>()
        items.forEach { item ->
            when (item.messageType) {
                gpt.edu.vellavio.cn.model.MessageItem.MessageType.USER -> item.persistedMessageId?.let { userIds.add(it) }
                gpt.edu.vellavio.cn.model.MessageItem.MessageType.AI -> item.persistedMessageId?.let { assistantIds.add(it) }
                gpt.edu.vellavio.cn.model.MessageItem.MessageType.IMG -> Unit
            }
        }

        // 只有在同时没有 userIds 与 assistantIds 时才直接返回成功,否则发送删除请求
        if (userIds.isEmpty() && assistantIds.isEmpty()) return true

        // A non-2xx response or any thrown exception gives false, which keeps the messages in the
        // list.
        return try {
            Log.e("DeleteMessages", "数据:  userIds=$userIds assistantIds=$assistantIds")
            val response = ApiClient.streamApi.deleteConversationMessages(
                threadId = threadId,
                request = DeleteMessageRequest(userIds = userIds, assistantIds = assistantIds)
            )
            if (!response.isSuccessful) {
                Log.e("DeleteMessages",
                    "删除消息失败: ${response.code()} userIds=$userIds assistantIds=$assistantIds")
                false
            } else true
        } catch (e: Exception) {
            Log.e("DeleteMessages",
                "删除消息请求异常: userIds=$userIds assistantIds=$assistantIds", e)
            false
        }
    }

    fun deleteMessages(items: List<MessageItem>) {
        // An empty selection returns before any logging or network work.
        if (items.isEmpty()) return
        // The copy keeps later changes to the caller's list out of the delete.
        val itemsCopy = items.toList()
        Log.d("DeleteMsgDebug",
            "deleteMessages: threadId=${_state.value.conversationId} items=${itemsCopy.joinToString {
                "(${it.messageType} persisted=${it.persistedMessageId} taskId=${it.taskId})"
            }}")
        viewModelScope.launch {
            val ok = deleteMessagesOnServer(itemsCopy)
            // The result is applied on the main thread because the adapter is changed.
            mainHandler.post {
                if (ok) {
                    // Task ids are stored through SpUtils. appendToolResponseMessage checks that
                    // set, so deleted media cards stay hidden when history is loaded again.
                    val taskIds = itemsCopy.mapNotNull { it.taskId }
                    // 持久化已删除的 taskId
                    if (taskIds.isNotEmpty()) gpt.edu.vellavio.cn.utils.SpUtils.addDeletedMediaTaskIds(taskIds)
                    aiMessageAdapter.removeMessagesLocally(itemsCopy.map { it.id })
                } else {
                    // On failure nothing is removed locally, and only a toast tells the user.
                    val msg = LocaleHelper.getLocalizedContext(application).getString(R.string.gen_error_system)
                    ToastUtils.show(msg)
                }
            }
        }
    }


    /**
     * 将 API 返回的历史消息完整加载到消息列表中
     *
     * 每条消息均携带 threadId。
     */
    fun loadHistory(
        threadId: String,
        historyData: ConversationMessagesData,
        append: Boolean = false,
        prepend: Boolean = false
    ) {
        // Without append, prepend also wipes the list, and the conversation becomes threadId.
        if (!append) {
            aiMessageAdapter.clearData()
            aiMessageAdapter.resetHiddenImageActions()
            _state.update {
                it.copy(
                    conversationId = threadId,
                    serverThreadId = threadId
                )
            }
        }

        // Keys are task ids. toMap keeps the last pair for a repeated key, so an image task
        // overrides a video task with the same id.
        val taskIndexByUrl = historyData.metadata?.generateVideo.orEmpty().filterNotNull()
            .mapNotNull { task -> task.taskId?.let { it to task } }
            .plus(historyData.metadata?.generateImage.orEmpty().filterNotNull().mapNotNull { task -> task.taskId?.let { it to task } })
            .toMap()

        // The edit-task index is built the same way from the pronunciation-repair and
        // subtitle-erase lists. Subtitle-erase entries win on a repeated id.
        val videoEditIndexByUrl = historyData.metadata?.pronunciationRepair.orEmpty().filterNotNull()
            .mapNotNull { task -> task.taskId?.let { it to task } }
            .plus(
                historyData.metadata?.subtitleErase.orEmpty().filterNotNull().mapNotNull { task -> task.taskId?.let { it to task } }
            )
            .toMap()

        // Maps a prompt to its aiType and task. The first task with a prompt wins, and video tasks
        // are scanned before image tasks, so a prompt used for both maps to 98.
        val chatTaskIndexByPrompt = linkedMapOf<String, Pair<Int, ConversationTaskInfo>>()
        historyData.metadata?.generateVideo.orEmpty().filterNotNull().forEach { task ->
            val prompt = task.request?.prompt
            if (!prompt.isNullOrEmpty() && prompt !in chatTaskIndexByPrompt) {
                chatTaskIndexByPrompt[prompt] = 98 to task
            }
        }
        historyData.metadata?.generateImage.orEmpty().filterNotNull().forEach { task ->
            val prompt = task.request?.prompt
            if (!prompt.isNullOrEmpty() && prompt !in chatTaskIndexByPrompt) {
                chatTaskIndexByPrompt[prompt] = 99 to task
            }
        }

        val messages = historyData.messageList.orEmpty()
        // These are the ids of tool responses whose toolCallSource is "agent". An assistant
        // message right after one of them is skipped below.
        val collapsedAgentToolResponseIds = messages
            .filter { item ->
                item.role == "tool_response" &&
                    item.toolCallSource == "agent"
            }
            .mapNotNull { it.id }
            .toSet()

        val orderedMessages: List<IndexedValue<ConversationMessageItem>> =
            messages.mapIndexed(::IndexedValue)
        // addMessageToTop places each item above the one added before it. Walking the list
        // backwards therefore keeps the order: [a, b, c] adds c, then b, then a, giving a, b, c
        // above the old rows.
        val renderOrder = if (prepend) orderedMessages.asReversed() else orderedMessages

        // Each IndexedValue keeps its original position. appendChatHistoryMessage builds message
        // ids from it, so the ids do not depend on the render direction.
        renderOrder.forEach { indexedMessage ->
            val actualIndex = indexedMessage.index
            val item = indexedMessage.value
            when (item.role) {
                "tool_response" -> {
                    appendToolResponseMessage(
                        actualIndex,
                        item,
                        taskIndexByUrl,
                        videoEditIndexByUrl,
                        prepend,
                        threadId
                    )
                }

                "assistant" -> {
                    // assistant 消息紧跟在 agent 调用的 tool_response 之后时不单独展示
                    if (findPrevId(messages, item.id) in collapsedAgentToolResponseIds) {
                        // findPrevId looks at the neighbour in the server order, not the render
                        // order, so the check gives the same answer when prepending.
                        return@forEach
                    }
                    appendChatHistoryMessage(threadId, actualIndex, item, prepend, chatTaskIndexByPrompt)
                }

                else -> {
                    appendChatHistoryMessage(threadId, actualIndex, item, prepend, chatTaskIndexByPrompt)
                }
            }
        }

        updateLogoVisibility()
    }


    /**
     * 查找指定 id 的消息的前一条消息的 id，用于判断 assistant 消息是否紧跟在 tool_response 之后。
     */
    private fun findPrevId(messages: List<ConversationMessageItem>, id: Int?): Int? {
        // A null id, an id not in the list, or the first message all give null. A null never
        // matches the set of tool-response ids.
        if (id == null) return null
        // This is a linear search on each call, so the loadHistory check costs time proportional
        // to the list size for every assistant message.
        val idx = messages.indexOfFirst { it.id == id }
        return if (idx > 0) messages[idx - 1].id else null
    }

    /**
     * 将历史中的 user / assistant 消息追加到消息列表中
     *
     * - 内容为空白的 user 消息会被跳过
     * - user 消息按 prompt 匹配对应的生成任务，以确定 aiType 和任务元数据
     */
    private fun appendChatHistoryMessage(
        threadId: String,
        index: Int,
        chatItem: ConversationMessageItem,
        prepend: Boolean = false,
        taskByPrompt: Map<String, Pair<Int, ConversationTaskInfo>> = emptyMap()
    ) {
        // Any role other than "user" becomes an AI bubble.
        val msgType =
            if (chatItem.role == "user") MessageItem.MessageType.USER else MessageItem.MessageType.AI
        // For list content only the String elements are kept, joined with newlines. Other element
        // types are dropped.
        val textContent = when (val c = chatItem.content) {
            is String -> c
            is List<*> -> c.filterIsInstance<String>().joinToString("\n")
            else -> c.toString()
        }
        if (chatItem.role == "user" && textContent.isBlank()) {
            return
        }
        // Matching needs the user text to equal a task prompt exactly. Unmatched messages take the
        // current state's aiType and carry no task metadata.
        val matchedTask = if (chatItem.role == "user") taskByPrompt[textContent] else null
        val aiType = matchedTask?.first ?: _state.value.aiType
        val taskMetadata = matchedTask?.second?.request?.let { TaskMetadata(null, request = it) }
        // The id is the thread id, an underscore and the server index. Loading the same history
        // again gives the same ids.
        val item = MessageItem(
            id = "${threadId}_${index}",
            content = textContent,
            messageType = msgType,
            persistedMessageId = chatItem.id?.toLong(),
            aiType = aiType,
            taskMetadata = if (matchedTask == null) null else taskMetadata,
            threadId = threadId
        )
        if (prepend) {
            aiMessageAdapter.addMessageToTop(item)
        } else {
            aiMessageAdapter.addMessage(item)
        }
    }

    /**
     * 将后端返回的 tool_response 类型历史消息转换为媒体卡片消息。
     *
     * - pronunciation_repair / subtitle_erase → 在 videoEditInfoById 中查找任务：已完成 / 已失败 / 处理中（处理中继续轮询）
     * - generate_image / generate_video → 在 taskInfoById 中查找任务：已完成 / 已失败 / 生成中（生成中继续轮询）
     * - 生成任务未找到 → 生成失败提示消息
     * - 已被用户删除的任务不展示
     */

    private fun appendToolResponseMessage(
        index: Int,
        msg: ConversationMessageItem,
        taskInfoById: Map<String, ConversationTaskInfo>,
        videoEditInfoById: Map<String, ConversationVideoEditTaskInfo>,
        prepend: Boolean = false,
        threadId: String? = null
    ) {
        // Content that is not a JSON string with both a tool name and a task id adds nothing.
        val toolInfo = parseToolResponse(msg.content) ?: return
        val (toolName, taskId) = toolInfo
        // Task ids that deleteMessages removed are skipped, so deleted cards never come back.
        if (taskId in SpUtils.getDeletedMediaTaskIds()) return

        if (toolName == "pronunciation_repair" || toolName == "subtitle_erase") {
            val ctx = LocaleHelper.getLocalizedContext(app)
            val itemId = "ai_${nextMsgId()}"
            val taskInfo = videoEditInfoById[taskId]
            // JSON numbers may arrive as Int or Double. Any Number is truncated to Int, and
            // anything else counts as 0.
            val tokenCount = (taskInfo?.consumedToken as? Number)?.toInt() ?: 0
            val metadata = taskInfo?.sourceVideoRequest?.let { TaskMetadata(null, request = it) }
            // This holds taskInfo.sourceTaskId. It is stored as videoEditSourceTaskId, which
            // regenerateVideoEditTask needs to resubmit.
            val sourceVideoUrl = taskInfo?.sourceTaskId
            val editAction = toolName
            // A missing taskInfo falls into the else branch. The card is then shown as in progress
            // and polled, unlike the generation branch below, where missing info shows a failure.
            when (taskInfo?.taskStatus) {
                "SUCCEEDED" -> {
                    addToolResponseMessage(
                        MessageItem(
                            id = itemId,
                            content = ctx.getString(R.string.video_completed_token, tokenCount),
                            messageType = MessageItem.MessageType.AI,
                            videoUrl = taskInfo.videoUrl,
                            aiType = 98,
                            taskMetadata = metadata,
                            persistedMessageId = msg.id?.toLong(),
                            taskId = taskId,
                            threadId = threadId,
                            consumedToken = tokenCount.toString(),
                            videoEditTaskType = editAction,
                            videoEditSourceTaskId = sourceVideoUrl
                        ), prepend
                    )
                }

                "FAILED" -> {
                    addToolResponseMessage(
                        MessageItem(
                            id = itemId,
                            content = ctx.getString(R.string.generation_failed),
                            messageType = MessageItem.MessageType.AI,
                            aiType = 98,
                            refundedTokens = (taskInfo.refundedTokens as? Number)?.toInt(),
                            errorMessage = taskInfo.errorMessage,
                            taskMetadata = metadata,
                            persistedMessageId = msg.id?.toLong(),
                            taskId = taskId,
                            threadId = threadId,
                            videoEditTaskType = editAction,
                            videoEditSourceTaskId = sourceVideoUrl
                        ), prepend
                    )
                }

                else -> {
                    addToolResponseMessage(
                        MessageItem(
                            id = itemId,
                            content = when (toolName) {
                                "subtitle_erase" -> ctx.getString(R.string.subtitle_erasing)
                                else -> ctx.getString(R.string.creation_card_pronunciation_repairing)
                            },
                            messageType = MessageItem.MessageType.AI,
                            isStreaming = true,
                            aiType = 98,
                            taskMetadata = metadata,
                            persistedMessageId = msg.id?.toLong(),
                            taskId = taskId,
                            threadId = threadId,
                            videoEditTaskType = editAction,
                            videoEditSourceTaskId = sourceVideoUrl
                        ), prepend
                    )
                    // Polling starts right after the card is added and finds it by itemId.
                    pollVideoEditTaskStatus(taskId, itemId)
                }
            }
            return
        }

        // Only "generate_video" counts as video. Every other non-edit tool name is handled as an
        // image task.
        val isVideo = toolName == "generate_video"
        val taskInfo = taskInfoById[taskId]
        // Same Number handling as in the edit branch: a non-numeric token count shows as 0.
        val tokenCount = (taskInfo?.consumedToken as? Number)?.toInt() ?: 0
        val itemId = "ai_${nextMsgId()}"
        val metadata = taskInfo?.request?.let { TaskMetadata(null, request = it) }
        val aiType = if (isVideo) {
            98
        } else {
            99
        }
        val ctx = LocaleHelper.getLocalizedContext(app)

        // Branch order matters: SUCCEEDED, then FAILED, then a missing task. Anything else, such
        // as a pending or unknown status, is treated as still generating.
        when {
            taskInfo?.taskStatus == "SUCCEEDED" -> {
                // A completed image card prefers originImageUrls for display. The plain imageUrls
                // are kept as the watermark list, with null entries removed from both.
                addToolResponseMessage(
                    MessageItem(
                        id = itemId,
                        content = if (isVideo) ctx.getString(
                            R.string.video_completed_token,
                            tokenCount
                        ) else ctx.getString(R.string.image_completed_token, tokenCount),
                        messageType = MessageItem.MessageType.AI,
                        videoUrl = if (isVideo) taskInfo.videoUrl else null,
                        imageUrls = if (!isVideo) (taskInfo.originImageUrls ?: taskInfo.imageUrls)?.filterNotNull() else null,
                        watermarkImageUrls = if (!isVideo) taskInfo.imageUrls?.filterNotNull() else null,
                        aiType = aiType,
                        taskMetadata = metadata,
                        persistedMessageId = msg.id?.toLong(),
                        taskId = taskId,
                        threadId = threadId,
                        consumedToken = tokenCount.toString()
                    ), prepend
                )
            }

            taskInfo?.taskStatus == "FAILED" -> {
                addToolResponseMessage(
                    MessageItem(
                        id = itemId,
                        content = ctx.getString(R.string.generation_failed),
                        messageType = MessageItem.MessageType.AI,
                        aiType = aiType,
                        refundedTokens = (taskInfo.refundedTokens as? Number)?.toInt(),
                        errorMessage = taskInfo.errorMessage,
                        taskMetadata = metadata,
                        persistedMessageId = msg.id?.toLong(),
                        taskId = taskId,
                        threadId = threadId
                    ), prepend
                )
            }

            // A tool response whose task is absent from the metadata is shown as a failure without
            // metadata, so a later reload falls back to the current settings.
            taskInfo == null -> {
                addToolResponseMessage(
                    MessageItem(
                        id = itemId,
                        content = ctx.getString(R.string.generation_failed),
                        messageType = MessageItem.MessageType.AI,
                        aiType = aiType,
                        persistedMessageId = msg.id?.toLong(),
                        taskId = taskId,
                        threadId = threadId
                    ), prepend
                )
            }

            else -> {
                // The time-range text takes the model and duration from the request first, then
                // from the task itself.
                val genLabel = if (isVideo) {
                    videoGeneratingText(
                        taskInfo.request?.model ?: taskInfo.model,
                        taskInfo.request?.duration ?: taskInfo.duration
                    )
                } else {
                    ctx.getString(R.string.image_generating)
                }
                addToolResponseMessage(
                    MessageItem(
                        id = itemId,
                        content = genLabel,
                        messageType = MessageItem.MessageType.AI,
                        isStreaming = true,
                        timestamp = parseTaskTimeMs(taskInfo.submitTime) ?: System.currentTimeMillis(),
                        aiType = aiType,
                        taskMetadata = metadata,
                        persistedMessageId = msg.id?.toLong(),
                        taskId = taskId,
                        threadId = threadId
                    ), prepend
                )
                // The poll model reads taskInfo.model and falls back to ModelEnum.高质量. It does not
                // read request.model, which the pending text above prefers.
                pollSubmittedTask(
                    taskId,
                    isVideo,
                    itemId,
                    if (isVideo) taskInfo.model ?: ModelEnum.高质量.model else null
                )
            }
        }
    }


    // ==================== 工具调用处理 ====================

    private fun addToolResponseMessage(item: MessageItem, prepend: Boolean) {
        if (prepend) aiMessageAdapter.addMessageToTop(item) else aiMessageAdapter.addMessage(item)
    }

    /**
     * For example, {"tool_name":"generate_image","content":"{\"task_id\":\"t1\"}"} gives
     * ("generate_image", "t1"). The inner content is itself a JSON string. When it is missing,
     * optString gives an empty string, the JSONObject constructor throws, and the result is null.
     */
    private fun parseToolResponse(content: Any?): Pair<String, String>? {
        if (content !is String) return null
        return try {
            val json = JSONObject(content)
            val toolName = json.optString("tool_name")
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
        // Only a truly empty string is ignored. Whitespace-only input is still sent.
        if (inputText.isEmpty()) return
        mediaPickerHelper.hideMediaPanel()
        // The attached file paths are shown on the user bubble. executeStreamingRequest reads the
        // same adapter again to build the request.
        val fileStaticUrls = fileCardAdapter.data.mapNotNull { it.filePath }
        // The AI-shop path sends without a user bubble. The buy prompt then shows only through the
        // reply.
        if (!isAiShop) {
            val userMessage = MessageItem(
                id = System.currentTimeMillis().toString(),
                content = inputText,
                messageType = MessageItem.MessageType.USER,
                imageUrls = fileStaticUrls
            )
            aiMessageAdapter.addMessage(userMessage)
        }
        aiMessageAdapter.lockAllImgMessages()
        chatStreamingHelper.scrollToBottom()
        updateLogoVisibility()
        clearCurrentImageUrl()
        // The request is started after the list and logo are updated, so the user bubble appears
        // before any reply arrives.
        executeStreamingRequest(inputText)
    }

    // ==================== 请求元数据构建 ====================

    private fun videoRequestMetadata(request: VideoGenRequest): TaskMetadata {
        // The request's fields are copied into the metadata so that handleReload can pass
        // taskMetadata.request back to generateVideo as originalRequest.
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

    private fun imageRequestMetadata(request: ImageGenRequest): TaskMetadata {
        // Video-only fields are null. On regeneration generateImage reads only ratio,
        // reference_images and operateType back.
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
        // A touch counts only while an automatic pause or mute is pending. Touches at other times
        // leave the flag unchanged.
        if (autoPausedAudioMessageId != null || autoMutedReturnVoice != null) {
            audioManuallyTouched = true
        }
    }


    // ==================== 生成前后音频控制 ====================

    private fun pauseAudioForGeneration() {
        // The playing message id is recorded before pausing, so resume knows which message to
        // restart.
        val playingId = messageAudioHelper.playingMessageId
        if (playingId != null) {
            autoPausedAudioMessageId = playingId
            messageAudioHelper.handleAudioPlayback(playingId, false)
        }
        // The mute is recorded only when return voice was on. The helper is muted alongside the
        // state flag.
        if (_state.value.isReturnVoice) {
            autoMutedReturnVoice = true
            setReturnVoice(false)
            messageAudioHelper.handleMuteToggle(true)
        }
        // A new recording resets any earlier manual touch. The flag then reflects only touches
        // made during this generation.
        if (autoPausedAudioMessageId != null || autoMutedReturnVoice != null) {
            audioManuallyTouched = false
        }
    }

    private fun resumeAudioAfterGeneration() {
        // Both records are read and cleared first. When several tasks finish, only the first one
        // restores audio and the later calls find nothing to do.
        val pausedId = autoPausedAudioMessageId
        val mutedVoice = autoMutedReturnVoice
        autoPausedAudioMessageId = null
        autoMutedReturnVoice = null
        // After a manual touch the user's own choice is kept, and neither voice nor playback is
        // restored.
        if (audioManuallyTouched) {
            audioManuallyTouched = false
            return
        }
        if (mutedVoice == true) {
            setReturnVoice(true)
            messageAudioHelper.handleMuteToggle(false)
        }
        if (pausedId == null) return
        val messages = aiMessageAdapter.data
        // Playback resumes only if the paused message is still in the list. A cleared or deleted
        // conversation leaves audio stopped.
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
        // An empty prompt returns before audio is paused, so nothing needs resuming.
        if (prompt.isEmpty()) return
        pauseAudioForGeneration()
        // This one snapshot feeds both request branches. Regenerating with a null originalRequest
        // uses the current configuration, like a first generation, while still reusing the given
        // message.
        val state = _state.value

        // ====== 判断是否为重新生成 ======
        val isRegenerate = reuseMessageId != null

        // Only a first generation adds bubbles. A regeneration reuses the existing card and adds
        // nothing above it.
        if (!isRegenerate) {
            // 首次生成：先显示所选媒体和用户输入
            val videoMediaUrls = state.videoMediaUrls
            if (videoMediaUrls.isNotEmpty()) {
                // The selected media are shown as an IMG bubble with the same URLs that the
                // request sends as reference_images.
                val mediaMessage = MessageItem(
                    id = nextMsgId(),
                    content = "",
                    messageType = MessageItem.MessageType.IMG,
                    imageUrls = videoMediaUrls
                )
                aiMessageAdapter.addMessage(mediaMessage)
            }
            // A non-null empty displayPrompt hides the user bubble while the prompt is still sent.
            val displayText = displayPrompt ?: prompt
            if (displayText.isNotEmpty()) {
                val userMessage = MessageItem(
                    id = nextMsgId(),
                    content = displayText,
                    messageType = MessageItem.MessageType.USER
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

        // Regeneration resets the existing card in place, which clears its old video URL and token
        // counts.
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
                messageType = MessageItem.MessageType.AI,
                isStreaming = true,
                aiType = 98,
                taskMetadata = videoRequestMetadata(request),
                threadId = threadId ?: ensureServerThreadId()
            )
            // The user message added above has no aiType or task metadata, unlike the image flow.
            aiMessageAdapter.addMessage(loadingMessage)
        }
        chatStreamingHelper.scrollToBottom()
        updateLogoVisibility()

        // The state snapshot taken at the start is passed along. Settings changed after this call
        // do not affect the submission.
        viewModelScope.launch {
            generateVideoAndReport(request, state, aiMessageId, prompt)
        }
    }


    /**
     * Unlike the edit poller, this loop sleeps before each query, so the first status check comes
     * about 5 s after launch.
     */
    fun pollVideoTaskStatus(taskId: String, model: String, aiMessageId: String) {
        viewModelScope.launch {
            val pollStartTime = System.currentTimeMillis()
            val timeoutSeconds = 30
            var msgNotFoundCount = 0
            // The loop ends through break on SUCCEEDED or FAILED, on the third consecutive miss,
            // or by returning on a 601 error. Other errors and non-terminal statuses keep polling.
            while (true) {
                // 检测占位消息是否已被移除，连续 3 次不存在则停止轮询
                val messageExists =
                    aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId } >= 0
                // A miss still goes on to the query below. Only the third miss in a row stops
                // polling.
                if (!messageExists) {
                    msgNotFoundCount++
                    if (msgNotFoundCount >= 3) break
                } else {
                    msgNotFoundCount = 0
                }

                // With timeoutSeconds 30 the limit is 30000 ms. The wait is 5000 ms before that
                // and 10000 ms after.
                delay(if (System.currentTimeMillis() - pollStartTime < timeoutSeconds * 1000L) 5000L else 10000L)
                when (val result = ApiUtils.getVideoTaskStatusSafe(taskId, model)) {
                    is NetworkResult.Success -> {
                        val taskData = result.data.data
                        if (taskData != null) {
                            when (taskData.task_status) {
                                "SUCCEEDED" -> {
                                    // A null video_url becomes an empty string, so the card still
                                    // leaves the streaming state.
                                    val videoUrl = taskData.video_url ?: ""
                                    val success = LocaleHelper.getLocalizedContext(application).getString(
                                        R.string.video_completed_token,
                                        taskData.consumed_token ?: 0
                                    )
                                    updateVideoAiMessage(
                                        aiMessageId, success, videoUrl,
                                        consumedToken = taskData.consumed_token?.toString()
                                    )
                                    notifyTaskAlert(
                                        aiMessageId,
                                        taskId,
                                        "video",
                                        "SUCCEEDED",
                                        listOfNotNull(taskData.video_url)
                                    )
                                    // 生成结束后恢复音频
                                    resumeAudioAfterGeneration()
                                    break
                                }

                                "FAILED" -> {
                                    // A null error_message shows a fixed fallback text.
                                    val errorMsg = taskData.error_message ?: "视频生成失败"
                                    updateVideoAiMessage(
                                        aiMessageId, errorMsg, null,
                                        refundedTokens = taskData.refunded_tokens?.toIntOrNull()
                                    )
                                    notifyTaskAlert(aiMessageId, taskId, "video", "FAILED", null)
                                    // 生成结束后恢复音频
                                    resumeAudioAfterGeneration()
                                    // 异步刷新任务列表并从中获取精确的 refundedTokens
                                    fetchRefundedTokens(aiMessageId, taskId)
                                    break
                                }
                            }
                            // 更新占位消息的时间戳（非终态）
                            val submitMs = parseTaskTimeMs(taskData.submit_time)
                            // For example, a card stamped 12000 and a server time of 10000 differ
                            // by 2000 ms, so the card is restamped. A difference of 1000 ms or
                            // less causes no redraw.
                            if (submitMs != null) {
                                val idx = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
                                if (idx >= 0) {
                                    val old = aiMessageAdapter.data[idx]
                                    if (old.isStreaming && abs(old.timestamp - submitMs) > 1000L) {
                                        aiMessageAdapter.data[idx] = old.copy(timestamp = submitMs)
                                        aiMessageAdapter.notifyItemChanged(idx)
                                    }
                                }
                            }
                        }
                    }

                    is NetworkResult.Error -> {
                        // Only error code 601 ends polling through the media list. Every other
                        // error is retried at the next interval.
                        if (result.code == 601) {
                            if (!resolveExpiredTaskFromMediaList(aiMessageId, taskId, true))
                            {
                                updateVideoAiMessage(aiMessageId, result.message, null)
                                // 托底：终态通知
                                notifyTaskAlert(aiMessageId, taskId, "video", "FAILED", null)
                            }
                            // 生成结束后恢复音频
                            resumeAudioAfterGeneration()
                            return@launch
                        }
                    }

                    is NetworkResult.Loading -> {}
                }
            }
        }
    }


    /** 将任务时间字符串解析为毫秒时间戳，失败返回 null */
    private fun parseTaskTimeMs(timeStr: String?): Long? {
        // An empty or null string gives null, and callers fall back to the current time.
        if (timeStr.isNullOrEmpty()) return null
        return try {
            // Text with an offset, such as one ending in "Z" or "+08:00", is parsed first. Text
            // without an offset is read as UTC in the fallback below.
            OffsetDateTime.parse(timeStr).toInstant().toEpochMilli()
        } catch (_: Exception) {
            try {
                LocalDateTime.parse(timeStr).toInstant(ZoneOffset.UTC).toEpochMilli()
            } catch (_: Exception) {
                null
            }
        }
    }

    // ==================== 托底机制 ====================

    /**
     * 任务终态提示
     * @param urls 媒体 URL 列表，可为空
     * @param type 任务类型（如 "video"）
     */
    private fun notifyTaskAlert(
        aiMessageId: String,
        taskId: String,
        type: String,
        status: String,
        urls: List<String>?
    ) {
        // Nothing is sent when the card has already been removed from the list.
        val idx = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
        val found = idx >= 0
        if (!found) return

        viewModelScope.launch {
            // The suspend overload takes the status first and receives an empty list when urls is
            // null.
            notifyTaskAlert(status, taskId, type, urls.orEmpty())
        }
    }

    /** 更新 AI 占位消息内容（保持 aiMessageId 不变） */
    fun updateGeneratingMessage(aiMessageId: String, newContent: String) {
        // Only the text changes. isStreaming and the media fields keep their values. An unknown id
        // is a no-op.
        val index = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
        if (index >= 0) {
            val old = aiMessageAdapter.data[index]
            aiMessageAdapter.data[index] = old.copy(
                content = newContent
            )
            aiMessageAdapter.notifyItemChanged(index)
            // 如果用户停留在底部，自动跟随滚动；否则不打扰
            chatStreamingHelper.scrollToBottomIfAtBottom()
        }
    }

    /** 在主线程为指定消息填入 taskId */
    fun fillTaskId(aiMessageId: String, taskId: String) {
        // Posted to the main thread, so callers on any thread can use it. The item is replaced
        // with a copy that carries the task id.
        mainHandler.post {
            val index = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
            if (index >= 0) {
                val old = aiMessageAdapter.data[index]
                aiMessageAdapter.data[index] = old.copy(taskId = taskId)
            }
        }

    }

    /** 将消息重置为生成中状态，时间戳使用当前时间 */
    private fun resetToGenerating(aiMessageId: String, generatingText: String) {
        // Clears the result fields listed below and restamps the card with the current time.
        // Fields not listed, such as imageUrls and taskMetadata, are kept.
        val index = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
        if (index >= 0) {
            val old = aiMessageAdapter.data[index]
            aiMessageAdapter.data[index] = old.copy(
                content = generatingText,
                isStreaming = true,
                timestamp = System.currentTimeMillis(),
                webResults = emptyList(),
                videoUrl = null,
                refundedTokens = null,
                consumedToken = null
            )
            aiMessageAdapter.notifyItemChanged(index)
            // Always scrolls so the regenerated card comes into view.
            chatStreamingHelper.scrollToBottom()
        }
    }
    /** 从任务列表中异步获取精确的 refundedTokens 并更新到指定消息 */
    private fun fetchRefundedTokens(aiMessageId: String, taskId: String) {
        viewModelScope.launch {
            // Fetches the whole media list of type "all" and searches it for the task. A failed
            // fetch, a missing task or a non-numeric value leaves the card unchanged.
            when (val result = ApiUtils.getMediaListSafe("all")) {
                is NetworkResult.Success -> {
                    val refunded = result.data.data?.items
                        ?.find { it.taskId == taskId }
                        ?.refundedTokens?.toIntOrNull() ?: return@launch
                    val idx = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
                    if (idx >= 0) {
                        val old = aiMessageAdapter.data[idx]
                        aiMessageAdapter.data[idx] = old.copy(refundedTokens = refunded)
                        aiMessageAdapter.notifyItemChanged(idx)
                    }
                }
                else -> {}
            }
        }
    }


    // Looks up an expired task in the media list and applies its final state to the AI message.
    // Returns true when the task had finished (succeeded or failed).
    private suspend fun resolveExpiredTaskFromMediaList(
        aiMessageId: String,
        taskId: String,
        isVideo: Boolean
    ): Boolean {
        // Returns false when the fetch fails, the list is null, the task is absent, or its status
        // is neither SUCCEEDED nor FAILED. The callers then show the original error.
        val localizedContext = LocaleHelper.getLocalizedContext(application)
        val response = ApiUtils.getMediaListSafe("all")
        if (response is NetworkResult.Success) {
            val mediaList = response.data.data?.items ?: return false
            val item = mediaList.find { it.taskId == taskId } ?: return false
            val alertType = if (isVideo) "video" else "image"

            when (item.taskStatus) {
                "SUCCEEDED" -> {
                    // A missing urls list becomes empty. A video then gets a null URL from
                    // firstOrNull.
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
                        // Images prefer origin_image_urls for display. The plain urls become the
                        // watermark list, and the alert reports the displayed URLs.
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
                    // The server's error message is preferred over the localized failure text.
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

    /**
     * Ends the streaming state and replaces the images. An explicit refundedTokens wins over a
     * count parsed from the text, and errorMessage is always cleared.
     */
    internal fun updateImageAiMessage(aiMessageId: String, newContent: String, imageUrls: List<String>, showTokenCard: Boolean = false, refundedTokens: Int? = null, watermarkImageUrls: List<String>? = null) {
        val index = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
        if (index >= 0) {
            val originalItem = aiMessageAdapter.data[index]
            val localizedContext = LocaleHelper.getLocalizedContext(application)
            val fallback = localizedContext.getString(R.string.generation_failed)
            // The fallback text replaces the message when stripping the refund fragment leaves
            // nothing.
            val (cleanContent, parsedRefunded) = extractRefundedTokens(newContent, fallback)
            val updatedItem = originalItem.copy(
                content = cleanContent,
                isStreaming = false,
                imageUrls = imageUrls,
                watermarkImageUrls = watermarkImageUrls,
                showTokenCard = showTokenCard,
                refundedTokens = refundedTokens ?: parsedRefunded,
                errorMessage = null
            )
            aiMessageAdapter.data[index] = updatedItem
            aiMessageAdapter.notifyItemChanged(index)
            chatStreamingHelper.scrollToBottomIfAtBottom()  // 只在已经在底部时才跟随滚动
        }
    }

    /**
     * Same flow as updateImageAiMessage. A null consumedToken keeps the card's earlier value
     * instead of erasing it.
     */
    internal fun updateVideoAiMessage(aiMessageId: String, newContent: String, videoUrl: String?, showTokenCard: Boolean = false, refundedTokens: Int? = null, consumedToken: String? = null) {
        val index = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
        if (index >= 0) {
            val originalItem = aiMessageAdapter.data[index]
            val localizedContext = LocaleHelper.getLocalizedContext(application)
            val fallback = localizedContext.getString(R.string.generation_failed)
            val (cleanContent, parsedRefunded) = extractRefundedTokens(newContent, fallback)
            val updatedItem = originalItem.copy(
                content = cleanContent,
                isStreaming = false,
                videoUrl = videoUrl,
                showTokenCard = showTokenCard,
                refundedTokens = refundedTokens ?: parsedRefunded,
                errorMessage = null,
                consumedToken = consumedToken ?: originalItem.consumedToken
            )
            aiMessageAdapter.data[index] = updatedItem
            aiMessageAdapter.notifyItemChanged(index)
            chatStreamingHelper.scrollToBottomIfAtBottom()
        }
    }

    // Strips a {"refunded_tokens": N} fragment from the text and returns the cleaned text with N.
    private fun extractRefundedTokens(raw: String, fallback: String): Pair<String, Int?> {
        // Matches an optional brace, "refunded_tokens", a colon and digits, with optional spaces,
        // a comma and a closing brace.
        val regex = Regex("\\{?\\s*\"refunded_tokens\"\\s*:\\s*(\\d+)\\s*,?\\s*\\}?")
        val match = regex.find(raw)
        if (match != null) {
            // Digits too large for Int give null here, but the fragment is still removed from the
            // text.
            val value = match.groupValues[1].toIntOrNull()
            // For example, "Failed, {\"refunded_tokens\": 20}" loses the fragment, becoming
            // "Failed, ". The trim then strips the comma and spaces, giving ("Failed", 20). Every
            // match is removed, but only the first supplies the number.
            val cleaned = raw.replace(regex, "")
                .trim(' ', '\n', '\t', '{', '}', ',', '"', '，')
                .trim()
            // Text that was only the fragment, such as {"refunded_tokens": 5}, becomes the
            // fallback paired with 5.
            val finalText = if (cleaned.isEmpty()) fallback else cleaned
            return finalText to value
        }
        return raw to null
    }

    fun generateImage(prompt: String, displayPrompt: String? = null, reuseMessageId: String? = null, originalRequest: TaskRequest? = null, threadId: String? = null) {
        // An empty prompt returns before any audio pause.
        if (prompt.isEmpty()) return
        pauseAudioForGeneration()
        // This one snapshot supplies the ratio and reference images for both branches.
        val currentState = _state.value
        val isRegenerate = reuseMessageId != null
        // Both branches request n = 4. A regeneration takes ratio, reference images and operate
        // type from the original request, falling back to the current state. Without an
        // originalRequest the first-generation branch is used.
        val generateRequest = if (isRegenerate && originalRequest != null) {
            // 重新生成，使用原始请求中的所有参数和生成的图片引用
            ImageGenRequest(
                prompt = prompt,
                ratio = originalRequest.ratio ?: currentState.imageRatio,
                n = 4,  // resolution
                prompt_extend = true,
                negative_prompt = "",
                ref_images = originalRequest.reference_images ?: currentState.imageRefUrls,
                operate_type = originalRequest.operateType ?: "generate",
                thread_id = threadId ?: ensureServerThreadId()
            )
        } else {
            // 首次生成，使用当前状态的参数和图片引用
            val request = ImageGenRequest(
                prompt = prompt,
                ratio = currentState.imageRatio,
                n = 4,  // resolution
                prompt_extend = true,
                negative_prompt = "",
                ref_images = currentState.imageRefUrls,
                thread_id = threadId ?: ensureServerThreadId()
            )
            request
        }
        
        // 添加图片引用消息（如果有引用图片且不是重新生成）
        if (!isRegenerate && currentState.imageRefUrls.isNotEmpty()) {
            // Added only on a first generation. It shows the same URLs that the request sends as
            // ref_images.
            val refImageMessage = MessageItem(
                id = nextMsgId(),
                content = "",  // 空文本，只显示图片
                messageType = MessageItem.MessageType.IMG,
                imageUrls = currentState.imageRefUrls
            )
            aiMessageAdapter.addMessage(refImageMessage)
        }

        // The prompt bubble carries aiType 99 and the request metadata, which the video flow's
        // user bubble does not.
        if (!isRegenerate) {
            val promptText = displayPrompt ?: prompt
            if (promptText.isNotEmpty()) {
                val userMessage = MessageItem(
                    id = nextMsgId(),
                    content = promptText,
                    messageType = MessageItem.MessageType.USER,
                    aiType = 99,
                    taskMetadata = imageRequestMetadata(generateRequest)
                )
                aiMessageAdapter.addMessage(userMessage)
            }
        }

        // A regeneration reuses the given id. A new id uses milliseconds alone after "ai_".
        val aiMessageId = reuseMessageId ?: "ai_${System.currentTimeMillis()}"
        if (isRegenerate) {
            resetToGenerating(aiMessageId, LocaleHelper.getLocalizedContext(application).getString(R.string.generating))
        } else {
            // The placeholder stores the request metadata. handleReload later passes it back as
            // originalRequest.
            val aiMessage = MessageItem(
                id = aiMessageId,
                content = LocaleHelper.getLocalizedContext(application).getString(R.string.generating),
                messageType = MessageItem.MessageType.AI,
                isStreaming = true,
                aiType = 99,
                taskMetadata = imageRequestMetadata(generateRequest),
                threadId = threadId ?: ensureServerThreadId()
            )
            aiMessageAdapter.addMessage(aiMessage)
        }
        chatStreamingHelper.scrollToBottom()
        updateLogoVisibility()

        // The submission runs in its own coroutine. The placeholder is already on screen when it
        // starts.
        viewModelScope.launch {
            generateImageAndReport(generateRequest, aiMessageId, prompt)
        }
    }


    internal fun pollImageTaskStatus(taskId: String, aiMessageId: String) {
        viewModelScope.launch {
            // Three consecutive misses end polling. Only SUCCEEDED, FAILED and error code 601 end
            // it otherwise.
            var retryCount = 0
            val maxRetries = 3

            // 1000ms 间隔轮询，成功/失败立即停止
            while (true) {
                // 检查消息是否仍存在，连续3次不存在则放弃
                val checkIdx = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
                // Same miss counting as the video pollers: the query still runs on a miss.
                if (checkIdx < 0) {
                    retryCount++
                    if (retryCount >= maxRetries) return@launch
                } else {
                    retryCount = 0
                }
                // The wait comes before the query, so the first check is about 1 s after launch.
                delay(1000)

                when (val result = ApiUtils.getImageTaskStatusSafe(taskId)) {
                    is NetworkResult.Success -> {
                        val taskData = result.data.data
                        if (taskData != null) {
                            when (taskData.task_status) {
                                "SUCCEEDED" -> {
                                    // origin_image_urls is preferred for the shown result and
                                    // image_urls is passed separately. If both are null, an empty
                                    // list is used and nothing is copied to the library.
                                    val imageUrls = taskData.origin_image_urls ?: taskData.image_urls ?: emptyList()
                                    // A null consumed_token shows as 0 in the completed text.
                                    val ctx = LocaleHelper.getLocalizedContext(application)
                                    updateImageAiMessage(aiMessageId, ctx.getString(R.string.image_completed_token, taskData.consumed_token ?: 0), imageUrls, watermarkImageUrls = taskData.image_urls)
                                    notifyTaskAlert(aiMessageId, taskId, "image", "SUCCEEDED", imageUrls)
                                    resumeAudioAfterGeneration()
                                    if (imageUrls.isNotEmpty()) {
                                        // The upload runs in a separate coroutine, so it continues
                                        // after this polling coroutine returns.
                                        viewModelScope.launch { uploadImagesToLibrary(imageUrls) }
                                    }
                                    return@launch
                                }
                                "FAILED" -> {
                                    // A null error_message shows a fixed fallback text, and the
                                    // refund count comes from refunded_tokens or from the text.
                                    updateImageAiMessage(aiMessageId, taskData.error_message ?: "图片生成失败", emptyList(), refundedTokens = taskData.refunded_tokens?.toIntOrNull())
                                    notifyTaskAlert(aiMessageId, taskId, "image", "FAILED", null)
                                    resumeAudioAfterGeneration()
                                    fetchRefundedTokens(aiMessageId, taskId)
                                    return@launch
                                }
                            }
                            // submit_time 纠偏：仅差异>1s时更新RecyclerView
                            val serverTime = parseTaskTimeMs(taskData.submit_time)
                            // Uses the same restamping rule as the video poller: only while
                            // streaming, and only for a difference above 1000 ms.
                            if (serverTime != null) {
                                val timeIdx = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
                                if (timeIdx >= 0) {
                                    val msg = aiMessageAdapter.data[timeIdx]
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
                            // On a failed recovery the server message becomes the card text with
                            // an empty image list.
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

    /**
     * Turns the bubble that is streaming into a generating placeholder as soon as the tool call
     * starts. Tool names other than these two are ignored.
     */
    internal fun handleToolCallStart(toolCallName: String) {
        when (toolCallName) {
            "generate_image" -> {
                // Posted to the main thread. A missing streaming id or a bubble no longer in the
                // list ends the post without changes.
                mainHandler.post {
                    val msgId = chatStreamingHelper.getStreamingMessageId() ?: return@post
                    val index = aiMessageAdapter.data.indexOfFirst { it.id == msgId }
                    if (index < 0) return@post
                    val oldItem = aiMessageAdapter.data[index]
                    val ctx = LocaleHelper.getLocalizedContext(application)
                    aiMessageAdapter.data[index] = oldItem.copy(content = ctx.getString(R.string.image_generating), isStreaming = true, aiType = 99)
                    aiMessageAdapter.notifyItemChanged(index)
                    chatStreamingHelper.scrollToBottom()
                }
            }
            "generate_video" -> {
                mainHandler.post {
                    val msgId = chatStreamingHelper.getStreamingMessageId() ?: return@post
                    val index = aiMessageAdapter.data.indexOfFirst { it.id == msgId }
                    if (index < 0) return@post
                    val oldItem = aiMessageAdapter.data[index]
                    val ctx = LocaleHelper.getLocalizedContext(application)
                    aiMessageAdapter.data[index] = oldItem.copy(content = ctx.getString(R.string.video_generating), isStreaming = true, aiType = 98)
                    aiMessageAdapter.notifyItemChanged(index)
                    chatStreamingHelper.scrollToBottom()
                }
            }
        }
    }

    /**
     * Failure means success is not true or the task id is missing or empty.
     */
    internal fun handleVideoToolCallResult(result: ImageToolCallResult) {
        // 错误码映射
        val ctx = LocaleHelper.getLocalizedContext(application)
        if (result.success != true || result.task_id.isNullOrEmpty()) {
            // Insufficient tokens only emit the VIP dialog event. No error text is added to the
            // chat.
            if (result.error_code == "INSUFFICIENT_TOKENS") {
                viewModelScope.launch { _events.emit(ChatEvent.ShowVipDialog) }; return
            }
            // The mapped error code text is preferred, then the server message, then the generic
            // system error. It is appended to the streaming bubble and flushed.
            val errorMsg = mapImageErrorCode(result.error_code, ctx) ?: result.message ?: ctx.getString(R.string.gen_error_system)
            mainHandler.post {
                chatStreamingHelper.appendContent(errorMsg); chatStreamingHelper.flushPendingContent(); chatStreamingHelper.scheduleSmartScroll()
            }
            return
        }
        // task_id is known to be non-empty here after the check above.
        val taskId = result.task_id

        // Computed before posting, from the model and duration the tool result reports.
        val videoMediaText = videoGeneratingText(result.model, result.duration)
        // When the result has no model, the currently selected video model is used for polling.
        val videoModel = result.model ?: _state.value.videoModel

        mainHandler.post {
            // Detaching the bubble hands it over to the task. The streaming helper stops writing
            // to it, and it becomes the video placeholder.
            val streamingId = chatStreamingHelper.detachStreamingMessage()
            if (streamingId != null) {
                val index = aiMessageAdapter.data.indexOfFirst { it.id == streamingId }
                // If the detached bubble is no longer in the list, nothing is updated or polled.
                if (index >= 0) {
                    val old = aiMessageAdapter.data[index]
                    aiMessageAdapter.data[index] = old.copy(content = videoMediaText, isStreaming = true, aiType = 98, taskId = taskId)
                    aiMessageAdapter.notifyItemChanged(index); chatStreamingHelper.scrollToBottom()
                    pollVideoTaskStatus(taskId, videoModel, streamingId)
                }
            } else {
                // With no streaming bubble, a new placeholder is added with a time-based id and
                // polled.
                val aiMessageId = "ai_" + System.currentTimeMillis()
                aiMessageAdapter.addMessage(MessageItem(id = aiMessageId, content = videoMediaText, messageType = MessageItem.MessageType.AI, isStreaming = true, aiType = 98, taskId = taskId))
                chatStreamingHelper.scrollToBottom(); updateLogoVisibility()
                pollVideoTaskStatus(taskId, videoModel, aiMessageId)
            }
        }
    }

    internal fun handleImageToolCallResult(result: ImageToolCallResult) {
        val ctx = LocaleHelper.getLocalizedContext(application)

        // Only the attached streaming bubble is converted. With none attached, nothing is added or
        // polled.
        if (result.success == true && !result.task_id.isNullOrEmpty()) {
            val taskId = result.task_id
            mainHandler.post {
                val streamingId = chatStreamingHelper.detachStreamingMessage()
                if (streamingId != null) {
                    val index = aiMessageAdapter.data.indexOfFirst { it.id == streamingId }
                    if (index >= 0) {
                        val old = aiMessageAdapter.data[index]
                        aiMessageAdapter.data[index] = old.copy(content = ctx.getString(R.string.image_generating), isStreaming = true, aiType = 99, taskId = taskId)
                        aiMessageAdapter.notifyItemChanged(index); chatStreamingHelper.scrollToBottom(); pollImageTaskStatus(taskId, streamingId)
                    }
                }
            }
            return
        }
        // Insufficient tokens only emit the VIP dialog event, as in the video handler.
        if (result.error_code == "INSUFFICIENT_TOKENS") {
            viewModelScope.launch { _events.emit(ChatEvent.ShowVipDialog) }; return
        }
        // The mapped text, then the server message, then the generic system error is appended to
        // the streaming bubble.
        val errorMsg = mapImageErrorCode(result.error_code, ctx) ?: result.message ?: ctx.getString(R.string.gen_error_system)
        mainHandler.post {
            chatStreamingHelper.appendContent(errorMsg); chatStreamingHelper.flushPendingContent(); chatStreamingHelper.scheduleSmartScroll()
        }
    }


    /**
     * 生图 / 生视频 阶段失败时的错误码文案（错误码 → 对应语言 string）。
     * 拿不到文案时返回 null。
     */
    private fun mapImageErrorCode(errorCode: String?, ctx: Context): String? {
        // Unknown or null codes give null, and the callers then fall back to the server message.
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
    internal fun mapGenErrorCode(code: Int, ctx: Context): String? = when (code) {
        // Maps the numeric codes 500 and 601 through 608 to localized texts. Every other code
        // gives null.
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
     * resets the streaming flag.
     */
    fun cancelStreaming() {
        streamingJob?.cancel()
        streamingJob = null

        // The helper's request is cancelled as well as the coroutine.
        chatStreamingHelper.cancelStreamingRequest()
        messageAudioHelper.stopPlayback()
        // The streaming audio session is ended along with the stopped message playback.
        streamingAudioPlayer.endSession()
        // The flag is lowered even when no stream was running.
        _state.update { it.copy(isStreaming = false) }
    }

    /**
     * 消息操作：重新生成
     */
    fun handleReload(aiMessageId: String, tempModel: String? = null, tempModelIcon: String? = null) {
        // The list is read by index below, and the image and video branches read the AI card again
        // after calling into generation.
        val currentList = aiMessageAdapter.data
        val aiPosition = currentList.indexOfFirst { it.id == aiMessageId }
        if (aiPosition < 0) {
            return
        }

        // Any stream in flight is finished first. This happens even when the search below then
        // finds no user message.
        if (chatStreamingHelper.isStreaming) {
            chatStreamingHelper.finishStreamingMessage()
        }

        // Walks backwards from the AI card to the nearest earlier USER message. Without one the
        // reload does nothing.
        val userMessage = (aiPosition - 1 downTo 0)
            .asSequence()
            .map { currentList[it] }
            .firstOrNull { it.messageType == MessageItem.MessageType.USER }
            ?: return

        // 同步刷新 currentImageUrl，确保重新生图/视频时能找到参考图
        userMessage.imageUrl?.let { url -> _state.update { it.copy(currentImageUrl = url) } }

        // Cards with aiType 99 regenerate an image, and cards with 98 regenerate a video or video
        // edit. Any other aiType resends the chat text.
        when (currentList[aiPosition].aiType) {
            // The empty displayPrompt is never shown, because regeneration adds no bubbles. A card
            // without metadata regenerates with the current image settings.
            99 -> {
                val originalPrompt = userMessage.content
                val originalMeta = currentList[aiPosition].taskMetadata
                generateImage(originalPrompt, "", reuseMessageId = aiMessageId,
                    originalRequest = originalMeta?.request, threadId = currentList[aiPosition].threadId)
            }
            // Video edit cards carry videoEditTaskType and are resubmitted from their source task
            // instead of the prompt.
            98 -> {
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
                // The adapter is told about the removal at the same position so the list animates
                // correctly.
                aiMessageAdapter.notifyItemRemoved(aiPosition)
                // The remaining last AI row is rebound after the removal.
                val lastAiIndex = aiMessageAdapter.data.indexOfLast {
                    it.messageType == MessageItem.MessageType.AI
                }
                if (lastAiIndex >= 0) {
                    aiMessageAdapter.notifyItemChanged(lastAiIndex)
                }

                // The old user bubble stays in place, and only a new reply is requested for its
                // text.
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
        // The flag starts true. cancelStreaming and the error UI are the paths shown that clear
        // it.
        _state.update { it.copy(isStreaming = true) }
        // The shared player is handed to the audio helper before the stream starts.
        messageAudioHelper.streamingAudioPlayer = streamingAudioPlayer

        streamingAudioPlayer.onPlaybackComplete = {
            mainHandler.post {
                // Only acts while a streaming voice is marked as playing, so a completion after a
                // manual stop changes nothing.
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

        // Stored in streamingJob so that cancelStreaming and handleReload can stop it.
        streamingJob = viewModelScope.launch {
            try {
                withContext(Dispatchers.Main) { startStreamingSetup(tempModelIcon, tempModel) }
                // The snapshot is read after startStreamingSetup, so the request sees any state
                // that call changed.
                val state = _state.value

                // The file paths are read after setup and then the cards are cleared. The same
                // attachments are not sent twice.
                val fileList = fileCardAdapter.data
                val files = fileList.mapNotNull { it.filePath }
                fileCardAdapter.clearData()

                // For example, aiType 6 with code "A1" and input "hi" sends "A1hi". Any other
                // aiType ignores the code.
                val shoppingCodeUsed = state.aiType == 6 && state.shoppingSearchCode.isNotEmpty()
                val actualUserInput = if (shoppingCodeUsed) {
                    "${state.shoppingSearchCode}$userInput"
                } else {
                    userInput
                }

                // aiType 6 sends an image_search intent with no model provider. Other types pick
                // the model from tempModel or the state, turn on web search for aiType 3 and
                // translation for aiType 1, and follow the return-voice toggle.
                val request = if (state.aiType == 6) {
                    ChatCompletionRequest(
                        actualUserInput,
                        conversationId = ensureServerThreadId(),
                        intent = "image_search",
                        multiModal = MultiModal(images = files)
                    )
                } else {
                    ChatCompletionRequest(
                        userInput,
                        conversationId = ensureServerThreadId(),
                        modelProvider = tempModel ?: state.aiModel,
                        webSearch = state.aiType == 3,
                        false,
                        ugZhTranslate = state.aiType == 1,
                        returnVoice = state.isReturnVoice,
                        multiModal = MultiModal(images = files)
                    )
                }

                // The streaming call runs on IO with the state snapshot taken above.
                withContext(Dispatchers.IO) {
                    runStreamingRequest(state, request)
                }
            } catch (e: CancellationException) {
                // 请求被取消是正常流程，不弹错误
            } catch (e: Exception) {
                // Non-cancellation failures restore the UI on Main before the Error event is
                // emitted. Collectors therefore see the stream already stopped.
                withContext(Dispatchers.Main) {
                    finishStreamingRequest()
                }
                _events.emit(ChatEvent.Error(e.message ?: "请求失败"))
            }
        }
    }

    fun updateStreamingVoiceState(isPlaying: Boolean, messageId: String?) {
        // The helper's flag and the state are set together, so both describe the same playback.
        messageAudioHelper.isStreamingVoicePlaying = isPlaying
        _state.update { it.copy(isStreamingVoicePlaying = isPlaying, playingMessageId = messageId) }
    }

    fun cleanup() {
        // The stream is cancelled before the players are released, so nothing writes to a released
        // player. onCleared does not call this method.
        cancelStreaming()
        chatStreamingHelper.cleanup()
        streamingAudioPlayer.release()
        messageAudioHelper.release()
        voiceRecordingHelper.destroy()
    }

    override fun onCleared() {
        // Queued posts are dropped so no lambda edits the adapter after the view model is cleared.
        mainHandler.removeCallbacksAndMessages(null)
        super.onCleared()
    }
}
