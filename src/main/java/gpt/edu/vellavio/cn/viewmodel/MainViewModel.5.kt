package gpt.edu.vellavio.cn.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import gpt.edu.vellavio.cn.Enum.ModelEnum
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.AIMessageAdapter
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.response.ConversationMessageItem
import gpt.edu.vellavio.cn.model.response.ConversationMessagesData
import gpt.edu.vellavio.cn.model.response.ConversationTaskInfo
import gpt.edu.vellavio.cn.model.response.ConversationVideoEditTaskInfo
import gpt.edu.vellavio.cn.model.response.TaskMetadata
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val app get() = getApplication<Application>()

    private val _state = MutableStateFlow(ChatState())


    private val aiMessageAdapter = AIMessageAdapter(
        onStripAspectRatio = { message -> clearAspectRatio(message) },
        onChangeAspectRatio = { message -> showAspectHint(message) },
        onGenerateAgain = { message -> handleGenerateAgain(message) },
        onDeleteMedia = { message -> handleDeleteMedia(message) },
        onRegenerateError = { message -> handleErrorRegenerate(message) },
        onVideoEditSeek = { state, percent ->
            applyVideoEditSeek(
                state,
                percent
            )
        }
    )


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
        // Without append, prepend also wipes the list, and the title is reset to the threadId.
        if (!append) {
            aiMessageAdapter.clearData()
            aiMessageAdapter.resetHiddenImageActions()
            _state.update {
                it.copy(
                    threadId = threadId,
                    title = threadId
                )
            }
        }

        // Keyed by taskId. Video tasks come first and image tasks second, so if both share a
        // taskId, toMap keeps the image entry.
        val taskIndexByUrl = historyData.metadata?.generateVideo.orEmpty()
            .mapNotNull { task -> task.taskId?.let { it to task } }
            .plus(historyData.metadata?.generateImage.orEmpty().mapNotNull { task -> task.taskId?.let { it to task } })
            .toMap()

        val videoEditIndexByUrl = historyData.metadata?.pronunciationRepair.orEmpty()
            .mapNotNull { task -> task.taskId?.let { it to task } }
            .plus(
                historyData.metadata?.subtitleErase.orEmpty().mapNotNull { task -> task.taskId?.let { it to task } }
            )
            .toMap()

        // The first task per prompt wins, and video tasks are scanned before image tasks, so a
        // prompt used for both maps to video. 98 and 99 are the same aiType values the
        // tool_response cards use for video and image.
        val chatTaskIndexByPrompt = linkedMapOf<String, Pair<Int, ConversationTaskInfo>>()
        historyData.metadata?.generateVideo.orEmpty().forEach { task ->
            val prompt = task.request?.prompt
            if (!prompt.isNullOrEmpty() && prompt !in chatTaskIndexByPrompt) {
                chatTaskIndexByPrompt[prompt] = 98 to task
            }
        }
        historyData.metadata?.generateImage.orEmpty().forEach { task ->
            val prompt = task.request?.prompt
            if (!prompt.isNullOrEmpty() && prompt !in chatTaskIndexByPrompt) {
                chatTaskIndexByPrompt[prompt] = 99 to task
            }
        }

        val messages = historyData.messageList.orEmpty()
        // Only agent-sourced tool_response ids are collected. Assistant messages directly after
        // one of these are hidden.
        val collapsedAgentToolResponseIds = messages
            .filter { item ->
                item.role == "tool_response" &&
                    item.toolCallSource == "agent"
            }
            .mapNotNull { it.id }
            .toSet()

        val orderedMessages: List<IndexedValue<ConversationMessageItem>> =
            messages.mapIndexed(::IndexedValue)
        // Each prepended row goes to the top, so walking the list backwards keeps the original
        // order. For example, a, b, c are added as c, b, a, and the top then reads a, b, c.
        val renderOrder = if (prepend) orderedMessages.asReversed() else orderedMessages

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
                        // The check looks only at the immediately preceding message in the full
                        // list, not in render order.
                        return@forEach
                    }
                    appendChatHistoryMessage(threadId, actualIndex, item, prepend, chatTaskIndexByPrompt)
                }

                else -> {
                    appendChatHistoryMessage(threadId, actualIndex, item, prepend, chatTaskIndexByPrompt)
                }
            }
        }

        // Runs once after all rows are added, so it sees the final list.
        updateLogoVisibility()
    }


    /**
     * 查找指定 id 的消息的前一条消息的 id，用于判断 assistant 消息是否紧跟在 tool_response 之后。
     */
    private fun findPrevId(messages: List<ConversationMessageItem>, id: Int?): Int? {
        if (id == null) return null
        // With duplicate ids the first match is used. A first message (idx 0) or an unknown id
        // (idx -1) gives null.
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
        val msgType =
            if (chatItem.role == "user") MessageItem.MessageType.USER else MessageItem.MessageType.AI
        // List content keeps only its String elements, one per line. Non-string parts are dropped.
        val textContent = when (val c = chatItem.content) {
            is String -> c
            is List<*> -> c.filterIsInstance<String>().joinToString("\n")
            else -> c.toString()
        }
        if (chatItem.role == "user" && textContent.isBlank()) {
            return
        }
        // Only user messages are matched against generation tasks, by exact full text. Assistant
        // messages take the current state's aiType.
        val matchedTask = if (chatItem.role == "user") taskByPrompt[textContent] else null
        val aiType = matchedTask?.first ?: _state.value.aiType
        // Metadata is attached only when a task matched and it has a request.
        val taskMetadata = matchedTask?.second?.request?.let { TaskMetadata(request = it) }
        val item = MessageItem(
            id = "${threadId}_${index}",
            content = textContent,
            type = msgType,
            msgId = chatItem.id?.toLong(),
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
        // Content that parseToolResponse rejects produces no row. Tasks in
        // SpUtils.deletedMediaTaskIds are also never shown.
        val toolInfo = parseToolResponse(msg.content) ?: return
        val (toolName, taskId) = toolInfo
        if (taskId in SpUtils.deletedMediaTaskIds) return

        if (toolName == "pronunciation_repair" || toolName == "subtitle_erase") {
            val ctx = LocaleHelper.getLocalizedContext(app)
            // A fresh id on every load, so reloading history gives new item ids. Polling is tied
            // to this id.
            val itemId = "ai_${nextMsgId()}"
            val taskInfo = videoEditInfoById[taskId]
            // A missing task or a non-numeric consumedToken counts as 0.
            val tokenCount = (taskInfo?.consumedToken as? Number)?.toInt() ?: 0
            val metadata = taskInfo?.sourceVideoRequest?.let { TaskMetadata(request = it) }
            val sourceVideoUrl = taskInfo?.sourceTaskId
            val editAction = toolName
            // Unlike generation tasks, a missing edit task (null status) falls to the in-progress
            // branch and is polled.
            when (taskInfo?.taskStatus) {
                "SUCCEEDED" -> {
                    addToolResponseMessage(
                        MessageItem(
                            id = itemId,
                            content = ctx.getString(R.string.video_completed_token, tokenCount),
                            type = MessageItem.MessageType.AI,
                            videoUrl = taskInfo.videoUrl,
                            aiType = 98,
                            taskMetadata = metadata,
                            msgId = msg.id?.toLong(),
                            taskId = taskId,
                            threadId = threadId,
                            consumedToken = tokenCount.toString(),
                            editAction = editAction,
                            sourceVideoUrl = sourceVideoUrl
                        ), prepend
                    )
                }

                "FAILED" -> {
                    addToolResponseMessage(
                        MessageItem(
                            id = itemId,
                            content = ctx.getString(R.string.generation_failed),
                            type = MessageItem.MessageType.AI,
                            aiType = 98,
                            refundedTokenCount = (taskInfo.refundedTokens as? Number)?.toInt(),
                            refundReason = taskInfo.errorMessage,
                            taskMetadata = metadata,
                            msgId = msg.id?.toLong(),
                            taskId = taskId,
                            threadId = threadId,
                            editAction = editAction,
                            sourceVideoUrl = sourceVideoUrl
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
                            type = MessageItem.MessageType.AI,
                            isTaskPlaceholder = true,
                            aiType = 98,
                            taskMetadata = metadata,
                            msgId = msg.id?.toLong(),
                            taskId = taskId,
                            threadId = threadId,
                            editAction = editAction,
                            sourceVideoUrl = sourceVideoUrl
                        ), prepend
                    )
                    // Only in-progress edit tasks are polled. Finished or failed ones are final.
                    pollVideoEditTaskStatus(taskId, itemId)
                }
            }
            // This return keeps edit tools out of the generation handling below.
            return
        }

        // Any tool name other than generate_video, including unknown ones, is handled as an image
        // (aiType 99).
        val isVideo = toolName == "generate_video"
        val taskInfo = taskInfoById[taskId]
        val tokenCount = (taskInfo?.consumedToken as? Number)?.toInt() ?: 0
        val itemId = "ai_${nextMsgId()}"
        val metadata = taskInfo?.request?.let { TaskMetadata(request = it) }
        val aiType = if (isVideo) {
            98
        } else {
            99
        }
        val ctx = LocaleHelper.getLocalizedContext(app)

        when {
            // Status is checked before null, so a taskInfo with a null or unknown status goes to
            // the generating branch and is polled.
            taskInfo?.taskStatus == "SUCCEEDED" -> {
                // Images show originImageUrls when present, else imageUrls. imageUrls is always
                // kept separately for comparison.
                addToolResponseMessage(
                    MessageItem(
                        id = itemId,
                        content = if (isVideo) ctx.getString(
                            R.string.video_completed_token,
                            tokenCount
                        ) else ctx.getString(R.string.image_completed_token, tokenCount),
                        type = MessageItem.MessageType.AI,
                        videoUrl = if (isVideo) taskInfo.videoUrl else null,
                        imageUrls = if (!isVideo) taskInfo.originImageUrls ?: taskInfo.imageUrls else null,
                        compareImageUrls = if (!isVideo) taskInfo.imageUrls else null,
                        aiType = aiType,
                        taskMetadata = metadata,
                        msgId = msg.id?.toLong(),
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
                        type = MessageItem.MessageType.AI,
                        aiType = aiType,
                        refundedTokenCount = (taskInfo.refundedTokens as? Number)?.toInt(),
                        refundReason = taskInfo.errorMessage,
                        taskMetadata = metadata,
                        msgId = msg.id?.toLong(),
                        taskId = taskId,
                        threadId = threadId
                    ), prepend
                )
            }

            // A task absent from metadata is shown as failed, with no metadata and no polling.
            taskInfo == null -> {
                addToolResponseMessage(
                    MessageItem(
                        id = itemId,
                        content = ctx.getString(R.string.generation_failed),
                        type = MessageItem.MessageType.AI,
                        aiType = aiType,
                        msgId = msg.id?.toLong(),
                        taskId = taskId,
                        threadId = threadId
                    ), prepend
                )
            }

            else -> {
                val genLabel = if (isVideo) {
                    videoGeneratingText(
                        taskInfo.request?.model ?: taskInfo.model,
                        taskInfo.request?.duration ?: taskInfo.duration
                    )
                } else {
                    ctx.getString(R.string.image_generating)
                }
                // taskStartMs uses submitTime when it parses, else the time of loading.
                addToolResponseMessage(
                    MessageItem(
                        id = itemId,
                        content = genLabel,
                        type = MessageItem.MessageType.AI,
                        isTaskPlaceholder = true,
                        taskStartMs = parseTaskTimeMs(taskInfo.submitTime) ?: System.currentTimeMillis(),
                        aiType = aiType,
                        taskMetadata = metadata,
                        msgId = msg.id?.toLong(),
                        taskId = taskId,
                        threadId = threadId
                    ), prepend
                )
                // Video polling falls back to ModelEnum.高质量's model when the task has none. Images
                // pass null.
                pollSubmittedTask(
                    taskId,
                    isVideo,
                    itemId,
                    if (isVideo) taskInfo.model ?: ModelEnum.高质量.model else null
                )
            }
        }
    }

}
