package gpt.edu.vellavio.cn.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.Enum.ModelEnum
import gpt.edu.vellavio.cn.adapter.AIMessageAdapter
import gpt.edu.vellavio.cn.manager.ChatStreamingHelper
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.response.TaskMetadata
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MainViewModel(
    private val application: Application,
    private val chatStreamingHelper: ChatStreamingHelper,
    private val aiMessageAdapter: AIMessageAdapter,
    private val _state: MutableStateFlow<ChatState>,
) : AndroidViewModel(application) {

    // ========== 画图/视频任务提交 + 轮询 ==========

    /**
     * 返回当前会话的服务端线程 ID：serverThreadId 为空时沿用 conversationId；
     * 两者都为空则生成新的 ID 并同时写入 conversationId 与 serverThreadId。
     */
    fun ensureServerThreadId(): String {
        val current = _state.value
        // conversationId is the fallback when serverThreadId is empty.
        val existing = current.serverThreadId.ifEmpty { current.conversationId }
        if (existing.isNotEmpty()) {
            // 已有线程 ID：同步到 serverThreadId
            if (current.serverThreadId != existing) {
                _state.update { it.copy(serverThreadId = existing) }
            }
            return existing
        }
        // 没有线程 ID，生成新的并设为当前线程
        val newServerId = UUID.randomUUID().toString().replace("-", "")
        // Both IDs are written together so the fallback above returns the same value next time.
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
        // Video cards and video-edit cards share localType 98. Image cards use 99.
        val localId = if (isVideo) 98 else 99
        // An empty URL list or an empty prompt adds no message for it, but the AI placeholder is
        // always added.
        if (refImageUrls.isNotEmpty()) {
            aiMessageAdapter.addMessage(
                MessageItem(
                    id = nextMsgId(),
                    text = "",
                    type = MessageItem.MessageType.IMG,
                    images = refImageUrls,
                    localType = localId
                )
            )
        }
        if (prompt.isNotEmpty()) {
            aiMessageAdapter.addMessage(
                MessageItem(
                    id = nextMsgId(),
                    text = prompt,
                    type = MessageItem.MessageType.USER,
                    localType = localId,
                    taskMetadata = taskMetadata
                )
            )
        }
        // Each nextMsgId call yields a separate ID, so the AI message ID never equals the image or
        // prompt IDs.
        val aiMsgId = "ai_${nextMsgId()}"
        val pendingText = if (isVideo) {
            videoGeneratingText(taskMetadata?.request?.model, taskMetadata?.request?.duration)
        } else {
            LocaleHelper.getLocalizedContext(application).getString(R.string.image_generating)
        }
        val threadId = ensureServerThreadId()
        // 以提交时间作为卡片时间，解析不到时用当前时间
        val timeMs = parseTaskTimeMs(submitTime) ?: System.currentTimeMillis()
        aiMessageAdapter.addMessage(
            MessageItem(
                id = aiMsgId,
                text = pendingText,
                type = MessageItem.MessageType.AI,
                generating = true,
                time = timeMs,
                localType = localId,
                taskMetadata = taskMetadata,
                taskId = taskId,
                threadId = threadId
            )
        )
        chatStreamingHelper.scrollToBottom()
        updateLogoVisibility()
        return aiMsgId
    }

    private fun videoGeneratingText(model: String?, duration: Int?): String {
        val localizedCtx = LocaleHelper.getLocalizedContext(application)
        // A null duration, or a model other than the two listed, yields the generic text without a
        // range.
        if (duration == null) return localizedCtx.getString(R.string.video_generating)
        // A negative duration is estimated as 15 seconds.
        val seconds = if (duration < 0) 15 else duration
        // 按模型估算生成耗时范围
        val range = when (model) {
            // Estimated range scales with duration by model: for 10 s, the high-quality model
            // gives ceil(5.0)=5 to ceil(8.33)=9, and the fast model gives ceil(4.0)=4 to
            // ceil(6.0)=6.
            ModelEnum.高质量.model -> Math.ceil(seconds * 0.5).toInt() to Math.ceil(seconds * 0.833).toInt()
            ModelEnum.快速.model -> Math.ceil(seconds * 0.4).toInt() to Math.ceil(seconds * 0.6).toInt()
            else -> return localizedCtx.getString(R.string.video_generating)
        }
        return localizedCtx.getString(
            R.string.video_generating_range,
            range.first,
            range.second
        )
    }

    /** 按任务类型开始轮询：视频任务需要 model，缺失时不轮询。 */
    fun pollSubmittedTask(taskId: String, isVideo: Boolean, aiMessageId: String, model: String?) {
        if (isVideo) {
            // A video task with no model returns without starting any poll.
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
        val aiMsgId = "ai_${nextMsgId()}"
        // Every task type other than "subtitle_erase" gets the pronunciation-repair text.
        val pendingText = if (taskType == "subtitle_erase") {
            ctx.getString(R.string.subtitle_erasing)
        } else {
            ctx.getString(R.string.creation_card_pronunciation_repairing)
        }
        aiMessageAdapter.addMessage(
            MessageItem(
                id = aiMsgId,
                text = pendingText,
                type = MessageItem.MessageType.AI,
                generating = true,
                localType = 98,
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
        val adapterData = aiMessageAdapter.data
        val idx = adapterData.indexOfFirst { it.id == aiMessageId }
        // If the card is gone, isn't a video-edit card, or has no source task ID, nothing is reset
        // or resubmitted.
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
        // The reset happens before the request, so the card shows the pending text while the
        // resubmit is in flight.
        resetToGenerating(aiMessageId, pendingText)
        viewModelScope.launch {
            // 重新提交后拿到新任务 ID 继续轮询
            when (val result = ApiUtils.submitVideoEditTaskSafe(taskType, sourceTaskId, item.videoEditWrongText)) {
                is NetworkResult.Success -> {
                    val newTaskId = result.data.data?.task_id
                    // A successful response without a task ID is shown as a generation failure.
                    if (newTaskId.isNullOrEmpty()) {
                        updateVideoAiMessage(aiMessageId, ctx.getString(R.string.generation_failed), null)
                        return@launch
                    }
                    // The new task ID is polled against the same card, so the card keeps its
                    // message ID.
                    pollVideoEditTaskStatus(newTaskId, aiMessageId)
                }
                is NetworkResult.Error -> {
                    updateVideoAiMessage(aiMessageId, result.message, null)
                }
                is NetworkResult.Loading -> Unit
            }
        }
    }

    /** 注册视频编辑任务的轮询协程并更新 AI 消息（成功回填视频 URL，失败回填错误）。 */
    fun pollVideoEditTaskStatus(taskId: String, aiMessageId: String) {
        viewModelScope.launch {
            val startTime = System.currentTimeMillis()
            var consecutiveMisses = 0
            // The loop ends only on SUCCEEDED, on FAILED, on error code 601, or after three
            // consecutive misses. Any other status, null data or another error code keeps polling.
            while (true) {
                // 连续 3 次在列表中找不到该消息则停止轮询
                val curIdx = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
                // While the message is missing, the status is still queried. The miss counter
                // resets as soon as the message reappears.
                if (curIdx < 0) {
                    consecutiveMisses++
                    if (consecutiveMisses >= 3) return@launch
                } else {
                    consecutiveMisses = 0
                }
                val result = ApiUtils.getVideoEditTaskStatusSafe(taskId)
                when (result) {
                    is NetworkResult.Success -> {
                        val data = result.data.data
                        val taskStatus = data?.task_status
                        when (taskStatus) {
                            "SUCCEEDED" -> {
                                val doneText = LocaleHelper.getLocalizedContext(application)
                                    .getString(R.string.video_completed_token, data?.consumed_token ?: 0)
                                // A missing video_url is passed as an empty string, not null.
                                updateVideoAiMessage(aiMessageId, doneText, data?.video_url ?: "", consumed = data?.consumed_token?.toString())
                                notifyTaskAlert(aiMessageId, taskId, "video", "SUCCEEDED", listOfNotNull(data?.video_url))
                                resumeAudioAfterGeneration()
                                return@launch
                            }
                            "FAILED" -> {
                                val failMsg = data?.error_message
                                    ?: LocaleHelper.getLocalizedContext(application).getString(R.string.generation_failed)
                                // A non-numeric refunded_tokens becomes null.
                                updateVideoAiMessage(aiMessageId, failMsg, null, refunded = data?.refunded_tokens?.toIntOrNull())
                                notifyTaskAlert(aiMessageId, taskId, "video", "FAILED", null)
                                resumeAudioAfterGeneration()
                                fetchRefundedTokens(aiMessageId, taskId)
                                return@launch
                            }
                        }
                    }
                    is NetworkResult.Error -> {
                        // 601：任务已过期，改从媒体列表中查找结果
                        if (result.code == 601) {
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
                // Polls about six times in the first 30 s, then every 10 s with no upper time
                // limit.
                val delayMs = if (elapsed < 30000L) 5000L else 10000L
                delay(delayMs)
            }
        }
    }

}
