package gpt.edu.vellavio.cn.viewmodel

import android.app.Application
import android.os.Handler
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.AIMessageAdapter
import gpt.edu.vellavio.cn.adapter.FileCardAdapter
import gpt.edu.vellavio.cn.manager.ChatStreamingHelper
import gpt.edu.vellavio.cn.manager.MessageAudioHelper
import gpt.edu.vellavio.cn.manager.StreamingAudioPlayer
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.request.ChatCompletionRequest
import gpt.edu.vellavio.cn.model.request.DeleteMessageRequest
import gpt.edu.vellavio.cn.model.request.MultiModal
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 主页面的ViewModel
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {

    // ==================== StateFlow 状态管理 ====================
    private val _state = MutableStateFlow(ChatState())
    private val _events = MutableSharedFlow<ChatEvent>()

    // Application上下文引用
    private val application: Application = application

    private lateinit var aiMessageAdapter: AIMessageAdapter

    // 文件卡片适配器
    private lateinit var fileCardAdapter: FileCardAdapter

    private lateinit var chatStreamingHelper: ChatStreamingHelper

    // 语音消息管理器
    private lateinit var messageAudioHelper: MessageAudioHelper

    // 流式音频播放器
    private lateinit var streamingAudioPlayer: StreamingAudioPlayer

    // 流式聊天任务Job
    private var streamingJob: Job? = null

    private lateinit var mainHandler: Handler

    /**
     * 处理IMG消息的"购买此图"动作，向API发送带图片的购买请求。
     */
    private fun handleImageBuyAction(messageItem: MessageItem) {
        var imageUrls = messageItem.imageUrls ?: emptyList()
        // URLs still listed as uploading are dropped; if none remain, the action does nothing and
        // state is left unchanged.
        imageUrls = imageUrls.filter { url -> messageItem.uploadingImageUrls?.contains(url) != true }
        if (imageUrls.isEmpty()) return

        val buyPrompt = LocaleHelper.getLocalizedContext(application).getString(R.string.buyThisImages)
        _state.update {
            it.copy(
                isStreamingInProgress = true,
                currentPrompt = buyPrompt,
                isShoppingInProgress = true
            )
        }

        aiMessageAdapter.lockAllImgMessages()
        fileCardAdapter.clearData()
        updateLogoVisibility()

        messageAudioHelper.setStreamingAudioPlayer(streamingAudioPlayer)
        // The callback may come off the main thread, so the reset is posted; it only clears state
        // when voice playback is still marked as playing.
        streamingAudioPlayer.setOnPlaybackComplete {
            mainHandler.post {
                if (_state.value.isStreamingVoicePlaying) {
                    val msgId = _state.value.playingMessageId
                    updateStreamingVoiceState(false, null)
                    msgId?.let { aiMessageAdapter.setPlayingState(it, false) }
                    messageAudioHelper.setPlayingMessage(null)
                }
            }
        }

        // Kept in streamingJob so the running purchase request can be cancelled later.
        streamingJob = viewModelScope.launch {
            try {
                withContext(Dispatchers.Main) {
                    buy2dImageStepOne(this@MainViewModel)
                }
                // The search code is read only after step one has finished on the main thread, so
                // a value it stores is included; an empty code sends the prompt alone.
                val code = _state.value.shoppingSearchCode
                val text = if (code.isNotEmpty()) code + buyPrompt else buyPrompt

                val request = ChatCompletionRequest(
                    text = text,
                    threadId = ensureServerThreadId(),
                    multiModal = MultiModal(imageUrls = imageUrls)
                )

                withContext(Dispatchers.IO) {
                    buy2dImageStepTwo(request, this@MainViewModel)
                }
            } catch (e: CancellationException) {
                return@launch
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    buy2dImageStepError(this@MainViewModel)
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
        var imageUrls = messageItem.imageUrls ?: emptyList()
        imageUrls = imageUrls.filter { url -> messageItem.uploadingImageUrls?.contains(url) != true }
        if (imageUrls.isEmpty()) return

        // 将图片URL写入视频模式的媒体字段，供图生视频流程使用
        setVideoMediaUrls(imageUrls)

        // 锁定所有图片消息的动作按钮并移除图片消息和卡片
        aiMessageAdapter.lockAllImgMessages()
        // Unlike the purchase flow, image messages are removed here, because the URLs now live in
        // the video media field.
        aiMessageAdapter.removeImgMessages()
        fileCardAdapter.clearData()
        updateLogoVisibility()

        // 使用默认提示词并触发视频生成
        val defaultPrompt = LocaleHelper.getLocalizedContext(application).getString(R.string.video_from_image_prompt)
        generateVideo(prompt = defaultPrompt, model = "")
    }

    private fun handleImageOcrAction(messageItem: MessageItem) {
        // 使用消息中的本地图片路径
        val allPaths = messageItem.localImagePaths

        if (allPaths.isNullOrEmpty()) return

        aiMessageAdapter.lockAllImgMessages()
        fileCardAdapter.clearData()
        updateLogoVisibility()

        chatStreamingHelper.setCurrentModelIcon(_state.value.aiModelIcon)
        chatStreamingHelper.startStreamingMessage()
        chatStreamingHelper.scrollToBottom()

        viewModelScope.launch {
            runImageOcr(allPaths, this@MainViewModel)
        }
    }

    private suspend fun deleteMessagesOnServer(items: List<MessageItem>): Boolean {
        val threadId = _state.value.conversationId
        // With no conversation id there is nothing on the server to delete, so this counts as
        // success and local removal still happens.
        if (threadId.isEmpty()) return true

        val userIds = mutableListOf<Long>()
        val assistantIds = mutableListOf<Long>()
        items.forEach { item ->
            when (item.messageType) {
                gpt.edu.vellavio.cn.model.MessageItem.MessageType.USER -> item.persistedMessageId?.let { userIds.add(it) }
                gpt.edu.vellavio.cn.model.MessageItem.MessageType.AI -> item.persistedMessageId?.let { assistantIds.add(it) }
                // IMG messages, and any message without a persisted id, send no id to the server.
                gpt.edu.vellavio.cn.model.MessageItem.MessageType.IMG -> Unit
            }
        }

        // 只有在同时没有 userIds 与 assistantIds 时才直接返回成功,否则发送删除请求
        if (userIds.isEmpty() && assistantIds.isEmpty()) return true

        return try {
            Log.e("DeleteMessages", "数据:  userIds=$userIds assistantIds=$assistantIds")
            val response = ApiClient.streamApi.deleteConversationMessages(
                conversationId = threadId,
                request = DeleteMessageRequest(userMessageIds = userIds, assistantMessageIds = assistantIds)
            )
            // A non-2xx reply does not throw, so it is checked here and reported as failure.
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
        if (items.isEmpty()) return
        // Snapshot so later changes to the caller's list don't affect the delete running in the
        // coroutine.
        val itemsCopy = items.toList()
        Log.d("DeleteMsgDebug",
            "deleteMessages: threadId=${_state.value.conversationId} items=${itemsCopy.joinToString {
                "(${it.messageType} persisted=${it.persistedMessageId} taskId=${it.taskId})"
            }}")
        viewModelScope.launch {
            val ok = deleteMessagesOnServer(itemsCopy)
            mainHandler.post {
                // On failure nothing is removed locally and only a toast is shown, so the list
                // stays in sync with the server.
                if (ok) {
                    // Task ids are saved as deleted before the messages are removed locally.
                    val taskIds = itemsCopy.mapNotNull { it.taskId }
                    // 持久化已删除的 taskId
                    if (taskIds.isNotEmpty()) gpt.edu.vellavio.cn.utils.SpUtils.addDeletedMediaTaskIds(taskIds)
                    getAiMessageAdapter().removeMessagesLocally(itemsCopy.map { it.id })
                } else {
                    val msg = LocaleHelper.getLocalizedContext(application).getString(R.string.gen_error_system)
                    ToastUtils.show(msg)
                }
            }
        }
    }

}
