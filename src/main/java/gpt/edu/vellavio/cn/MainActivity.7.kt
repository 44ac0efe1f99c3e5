package gpt.edu.vellavio.cn

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import gpt.edu.vellavio.cn.activity.VideoPlayerActivity
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.controller.InputController
import gpt.edu.vellavio.cn.databinding.ActivityMainBinding
import gpt.edu.vellavio.cn.dialog.NewVipPurchaseDialog
import gpt.edu.vellavio.cn.dialog.VideoInputDialog
import gpt.edu.vellavio.cn.dialog.VideoInputDialogHelper
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.response.TaskMetadata
import gpt.edu.vellavio.cn.realtime.RealtimeRelayActivity
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.viewmodel.MainViewModel
import gpt.edu.vellavio.cn.window.MessageActionPopup
import gpt.edu.vellavio.cn.window.ModelSwitchWindow
import java.io.Serializable
import kotlinx.coroutines.launch

// This file holds one section of the MainActivity class: the handlers for chat message
// taps, audio playback, image and video actions, model switching, call and realtime
// entry points, and the quick action bindings. Members declared in other sections and used here:
//   fun login(): Boolean
//   private fun showVideoInputDialogForImages(imageUrls: List<String>)
//   private fun showVideoInputDialogForItem(item: MessageItem)
class MainActivity : BaseActivity<ActivityMainBinding>() {

    /**
     * Raw screen coordinates passed to the message popup on an AI long press. Both start at 0, so
     * the popup gets 0,0 if nothing updates them first.
     */
    private var lastRawX = 0f
    private var lastRawY = 0f

    companion object

    // 输入控制器
    private lateinit var inputController: InputController

    // 消息操作弹窗
    private lateinit var messageActionPopup: MessageActionPopup

    // 模型切换弹窗
    private lateinit var modelSwitchWindow: ModelSwitchWindow

    // 主界面 ViewModel
    lateinit var viewModel:MainViewModel

    // 语言状态标记位。true代表是乌语。
    private var isLangUy: Boolean = LocaleHelper.isUyghur()

    // ================== 消息操作处理 ==================

    /**
     * 显示模型切换弹窗
     */
    fun handleModelSwitchClick(view: View, s: String) {
        modelSwitchWindow.showAsDropDown(view)
    }

    private fun handleChatMessageLongClick(
        chatActivity: MainActivity,
        anchorView: View,
        bubbleView: BaseAdapter<*>,
        messageId: Int,
        clickedItem: MessageItem?
    ): Boolean {
        // Only user messages, and AI messages that have finished streaming, consume the long
        // press. A null item, an AI reply still streaming, or any other type returns false, so the
        // press is not handled here.
        when {
            // 用户消息：进入删除模式
            clickedItem?.messageType == MessageItem.MessageType.USER -> {
                val userMessageId = clickedItem.id

                // 直接进入删除模式（选中相关消息）
                viewModel.aiMessageAdapter.enterDeleteMode(userMessageId)
                return true
            }

            // AI消息：显示详细的操作菜单
            clickedItem?.messageType == MessageItem.MessageType.AI && !clickedItem.isStreaming -> {
                val aiMessageId = clickedItem.id

                // 先清除对话框中所有消息的可选中状态，避免文本点击时上一次选中的文本淡蓝色残留
                viewModel.aiMessageAdapter.clearTextSelectable()

                // 取消当前文本选择，消除选中背景色
                val tvMessageContent = anchorView.findViewById<TextView>(R.id.tvMessageContent)
                // Selection is cleared before the popup opens so the light blue highlight does not
                // stay under the menu.
                if (tvMessageContent != null) {
                    tvMessageContent.clearFocus()
                    if (tvMessageContent.isTextSelectable) {
                        tvMessageContent.setTextIsSelectable(false)
                    }
                }
                // 显示消息操作弹窗（传入保存的位置）
                messageActionPopup.show(
                    anchorView,
                    clickedItem,
                    lastRawX.toInt(),
                    lastRawY.toInt()
                )

                return true
            }

            else -> return false
        }
    }

    private fun handleAudioButtonClick(chatActivity: MainActivity, messageId: String, isPlaying: Boolean) {
        Log.d("AudioClick", "=== 点击音频按钮 ===")

        // 标记音频已被手动点击过
        viewModel.markAudioManuallyTouched()
        Log.d("AudioClick", "messageId=$messageId, isPlaying=$isPlaying")
        Log.d("AudioClick", "state.isStreamingVoicePlaying=${viewModel.state.value.isStreamingVoicePlaying}")
        Log.d("AudioClick", "helper.isStreamingVoicePlaying=${viewModel.messageAudioHelper.isStreamingVoicePlaying()}")
        Log.d("AudioClick", "helper.playingMessageId=${viewModel.messageAudioHelper.playingMessageId}")
        Log.d("AudioClick", "player.isStopped=${viewModel.streamingAudioPlayer.isStopped()}")

        // Helper state is read only after handleAudioPlayback runs. Reading it earlier would copy
        // the pre-click state into the ViewModel.
        viewModel.messageAudioHelper.handleAudioPlayback(messageId, isPlaying)

        Log.d("AudioClick", "handleAudioPlayback后: isStreaming=${viewModel.messageAudioHelper.isStreamingVoicePlaying()}, playingId=${viewModel.messageAudioHelper.playingMessageId}")

        // 同步播放状态到 ViewModel
        val isStreamingPlaying = viewModel.messageAudioHelper.isStreamingVoicePlaying()
        val playingMessageId = viewModel.messageAudioHelper.playingMessageId
        viewModel.updateStreamingVoiceState(isStreamingPlaying, playingMessageId)
    }

    /**
     * 处理重新生成回调
     * 当用户点击AI消息气泡上的刷新图标时调用
     */
    private fun handleReloadRequest(chatActivity: MainActivity, aiMessageId: String) {
        viewModel.handleReload(aiMessageId)
    }

    private fun handleRetryVipAction(chatActivity: MainActivity, source: String) {
        // The callback retries the pending video first, then the pending image.
        NewVipPurchaseDialog.show(this) {
            // 购买回调：重新发送之前失败的消息
            viewModel.retryPendingVideo()
            viewModel.retryPendingImage()
        }
    }

    private fun handleEditMessage(chatActivity: MainActivity, content: String, item: MessageItem) {
        // Items with aiType 98 or 99 are edited in the video dialog rather than the text box.
        if (item.aiType == 98||item.aiType == 99){
            showVideoInputDialogForItem(item)
        } else {
            // Switch the input area from voice to text mode before filling it. Otherwise the
            // restored text would sit in a hidden field.
            binding.inputArea.btnVoice.setImageResource(R.drawable.ic_ai_voice)
            binding.inputArea.voiceTxt.visibility = View.GONE
            binding.inputArea.etInput.visibility = View.VISIBLE

            binding.inputArea.etInput.setText(content)
            // Put the cursor at the end of the restored text, e.g. index 5 for "hello".
            binding.inputArea.etInput.setSelection(content.length)
            binding.inputArea.etInput.requestFocus()
        }
    }

    /**
     * 处理图片消息上的操作按钮
     */
    private fun handleImageMessageAction(chatActivity: MainActivity, actionKey: String, messageId: String) {
        // 特殊处理"制作视频"按钮，显示视频输入对话框
        if (actionKey == "video") {
            // 从适配器数据中查找当前消息的图片URL
            val item = viewModel.aiMessageAdapter.data.firstOrNull { it.id == messageId }
            // If the id is no longer in the adapter data, nothing is shown. Null image URLs become
            // an empty list.
            if (item != null) {
                showVideoInputDialogForImages(item.imageUrls ?: emptyList())
            }
        } else {
            // 其他图像操作交给ViewModel处理
            viewModel.handleImageAction(actionKey, messageId)
        }
    }

    private fun openVideoPlayer(
        mainActivity: MainActivity,
        videoUrl: String,
        videoId: TaskMetadata?,
        threadId: String?,
        consumedToken: String?,
        model: String?
    ) {
        // 跳转到内置视频播放页面
        val intent = Intent(mainActivity, VideoPlayerActivity::class.java).apply {
            putExtra("videoUrl", videoUrl)
            // Null arguments are left out rather than put as null extras, so the player sees those
            // keys as absent.
            videoId?.let { putExtra("taskMetadata", it as Serializable) }
            threadId?.let { putExtra("thread_id", it) }
            consumedToken?.let { putExtra("consumed_token", it) }
            model?.let { putExtra("taskId", it) }
        }
        mainActivity.startActivity(intent)
    }

    private fun launchVideoPlayback(mainActivity: MainActivity, videoUrl: String) {
        // Runs on lifecycleScope, so the launch is cancelled if the activity is destroyed before
        // it starts.
        lifecycleScope.launch {
            // 进入视频播放页面
            openVideoPlayer(mainActivity, videoUrl, null, null, null, null)
        }
    }

    private fun presentVideoInputDialog(mainActivity: MainActivity, item: MessageItem) {
        // 显示新设计的视频输入对话框
        val dialog = VideoInputDialog(mainActivity).apply {
            setSkipTempRestore(true)
            setMergeDraftMedia(true)
            setInitialData(item.imageUrls ?: emptyList(), "")
            setInitialTaskMetadata(null, true)
        }
        VideoInputDialogHelper.present(mainActivity, dialog)
    }

    /**
     * Default model name sent to the realtime page.
     */
    private var aiModel:String = "vellavio-ai"

    private fun handleCallClick(mainActivity: MainActivity, view: View) {
        // Reuses the button's own click listener, so this path runs the same logic as tapping the
        // button.
        binding.inputArea.btnCall.callOnClick()
    }

    private fun handleCallAndAddClick(mainActivity: MainActivity, view: View) {
        // The call action runs before the add action.
        binding.inputArea.btnCall.callOnClick()
        binding.inputArea.btnAdd.callOnClick()
    }

    private fun handleRealtimeClick(mainActivity: MainActivity, view: View) {
        // Without a login, return before touching audio or the input UI.
        if (!login()) return
        // Stop all playback before the realtime page starts.
        viewModel.messageAudioHelper.stopAllAudioAndUpdateUI()

        // 切换输入区UI
        inputController.selectVideoImgUi()

        // 启动实时语音对话页面（默认音频模式，不是视频）
        val intent = Intent(this, RealtimeRelayActivity::class.java)
        intent.putExtra("isVideo", false)  // 明确设置为音频模式
        intent.putExtra("model", aiModel)
        // Chooses the Uyghur or Chinese icon by the current language flag. It is null when no
        // model is selected.
        val modelIcon = viewModel.state.value.aiCurrentModel?.let { if(isLangUy) it.icon else it.icon_zh }
        intent.putExtra("modelIcon", modelIcon)
        startActivity(intent)
    }

    /**
     * 统一语言切换处理方法
     * 处理所有语言切换时的逻辑，确保顺序性
     * @param isLangUy 是否切换为乌语
     */
    private fun handleLanguageChange(chatActivity: MainActivity, isLangUy: Boolean) {
        // 取消正在进行的流式请求
        viewModel.cancelStreaming()

        // 1. 更新语言状态标记位
        this.isLangUy = isLangUy

        // 2. 通知语音识别助手语言已切换
        viewModel.voiceRecordingHelper.setLangUyghur(isLangUy)

        // 3. 清空Dialog和主页面输入框
        binding.inputArea.etInput.text.clear()
        // Both the main input and the expanded input are cleared, so no text in the old language
        // carries over.
        binding.expanded.edExpandedInput.text.clear()

        // 4. 重置 aiType 为 0
        viewModel.setAiType(0)
        // The input UI is reset together with aiType 0, so the two stay consistent.
        inputController.selectVideoImgUi()

        // 5. 新建聊天框
        viewModel.startNewConversation()
    }

    /**
     * 初始化快捷操作
     */
    private fun initQuickActions() {
        // The drawer action goes through the same button listener, so both paths start a
        // conversation and hide the button.
        binding.drawer.setOnNewDialogClickListener { binding.btnNewDialog.callOnClick() }

        binding.btnNewDialog.setOnClickListener {
            // 开始新对话
            viewModel.startNewConversation()
            binding.btnNewDialog.visibility = View.GONE
        }

        // 滚动到底部按钮
        binding.btnScrollToBottom.setOnClickListener {
            // 使用 Helper 方法滚动到底部
            viewModel.chatStreamingHelper.scrollToBottom()
            binding.btnScrollToBottom.visibility = View.GONE
        }
    }
    
}
