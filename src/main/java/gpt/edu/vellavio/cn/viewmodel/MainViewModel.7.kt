package gpt.edu.vellavio.cn.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.AIMessageAdapter
import gpt.edu.vellavio.cn.manager.ChatStreamingHelper
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainViewModel(private val application: Application) : AndroidViewModel(application) {

    val aiMessageAdapter: AIMessageAdapter = AIMessageAdapter()

    private val chatStreamingHelper: ChatStreamingHelper = ChatStreamingHelper(aiMessageAdapter)

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    fun pollVideoTaskStatus(taskId: String, model: String?, aiMessageId: String) {
        viewModelScope.launch {
            val pollStartTime = System.currentTimeMillis()
            val timeoutSeconds = 30
            var msgNotFoundCount = 0
            while (true) {
                // 检测占位消息是否已被移除，连续 3 次不存在则停止轮询
                val messageExists =
                    aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId } >= 0
                // Misses must be consecutive, because finding the message again resets the count.
                // Polling stops at the third missing check in a row, before any further request.
                if (!messageExists) {
                    msgNotFoundCount++
                    if (msgNotFoundCount >= 3) break
                } else {
                    msgNotFoundCount = 0
                }

                // The wait is 5000 ms while less than 30 s have passed since polling began, then
                // 10000 ms. For example, at 12 s it waits 5 s and at 45 s it waits 10 s. Polling
                // has no overall limit: it stops only on a final status, on error code 601, or
                // when the message stays missing.
                delay(if (System.currentTimeMillis() - pollStartTime < timeoutSeconds * 1000L) 5000L else 10000L)
                when (val result = ApiUtils.getVideoTaskStatusSafe(taskId, model)) {
                    is NetworkResult.Success -> {
                        val taskData = result.data.data
                        if (taskData != null) {
                            // Any status other than SUCCEEDED or FAILED falls through and only
                            // updates the timestamp, so polling continues.
                            when (taskData.task_status) {
                                "SUCCEEDED" -> {
                                    // A missing URL becomes an empty string here, but the alert
                                    // gets an empty list through listOfNotNull.
                                    val videoUrl = taskData.video_url ?: ""
                                    val success = LocaleHelper.getLocalizedContext(application).getString(
                                        R.string.video_completed_token,
                                        taskData.consumed_token ?: 0
                                    )
                                    updateVideoAiMessage(
                                        aiMessageId, success, videoUrl,
                                        consumedTokens = taskData.consumed_token?.toString()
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
                            if (submitMs != null) {
                                val idx = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
                                if (idx >= 0) {
                                    val old = aiMessageAdapter.data[idx]
                                    // The timestamp is only changed while the message is still
                                    // streaming and differs by more than 1000 ms. This avoids
                                    // redrawing the item on every poll.
                                    if (old.isStreaming && abs(old.timestamp - submitMs) > 1000L) {
                                        aiMessageAdapter.data[idx] = old.copy(timestamp = submitMs)
                                        aiMessageAdapter.notifyItemChanged(idx)
                                    }
                                }
                            }
                        }
                    }

                    is NetworkResult.Error -> {
                        // Only code 601 ends polling. Any other error is ignored, and the next
                        // round retries after the usual delay.
                        if (result.code == 601) {
                            // The fallback failure text and alert are used only when this call
                            // returns false.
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
        if (timeStr.isNullOrEmpty()) return null
        return try {
            // A string with an offset is read as given. A string without an offset is read as UTC,
            // and any other format gives null.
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
        val idx = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
        val found = idx >= 0
        // No alert is raised if the message has already been removed from the adapter.
        if (!found) return

        viewModelScope.launch {
            alertTaskStatus(status, taskId, type, urls, this@MainViewModel)
        }
    }

    /** 更新 AI 占位消息内容（保持 aiMessageId 不变） */
    fun updateGeneratingMessage(aiMessageId: String, newContent: String) {
        val index = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
        if (index >= 0) {
            val old = aiMessageAdapter.data[index]
            // The message keeps its isStreaming flag and timestamp. Only the text and the done
            // flag change.
            aiMessageAdapter.data[index] = old.copy(
                content = newContent,
                isTaskDone = false
            )
            aiMessageAdapter.notifyItemChanged(index)
            // 如果用户停留在底部，自动跟随滚动；否则不打扰
            chatStreamingHelper.scrollToBottomIfAtBottom()
        }
    }

    /** 在主线程为指定消息填入 taskId */
    fun fillTaskId(aiMessageId: String, taskId: String) {
        // Posted to the main looper because adapter data is also changed there. This only updates
        // the data and does not notify the adapter.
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
        val index = aiMessageAdapter.data.indexOfFirst { it.id == aiMessageId }
        if (index >= 0) {
            val old = aiMessageAdapter.data[index]
            // Earlier results, such as the video, references and token counts, are cleared so a
            // reused message shows nothing from a previous run.
            aiMessageAdapter.data[index] = old.copy(
                content = generatingText,
                isStreaming = true,
                timestamp = System.currentTimeMillis(),
                references = emptyList(),
                videoUrl = null,
                isTaskDone = false,
                refundedTokens = null,
                consumedTokens = null
            )
            aiMessageAdapter.notifyItemChanged(index)
            chatStreamingHelper.scrollToBottom()
        }
    }
    /** 从任务列表中异步获取精确的 refundedTokens 并更新到指定消息 */
    private fun fetchRefundedTokens(aiMessageId: String, taskId: String) {
        viewModelScope.launch {
            // Any failed result is ignored, so the message keeps whatever refund value it already
            // had.
            when (val result = ApiUtils.getMediaListSafe("all")) {
                is NetworkResult.Success -> {
                    // The message is left unchanged if the task is not in the list or its refund
                    // is not a whole number.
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
}
