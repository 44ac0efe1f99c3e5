package gpt.edu.vellavio.cn

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityMainBinding
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.viewmodel.MainViewModel
import gpt.edu.vellavio.cn.window.MessageActionPopup
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MainActivity : BaseActivity<ActivityMainBinding>() {

    lateinit var viewModel: MainViewModel

    private var messageActionPopup: MessageActionPopup? = null

    private fun observeState() {
        // Only the latest chat state is rendered; older pending ones are dropped
        lifecycleScope.launch {
            viewModel.state.collectLatest { state ->
                renderState(state)
            }
        }

        // One-off chat events
        lifecycleScope.launch {
            // Plain collect, unlike the state flow, so each event is handled and none is skipped
            // for a newer one.
            viewModel.events.collect { event ->
                handleEvent(event)
            }
        }
    }

    private fun initAfterPrivacyAgreed() {
        viewModel.streamingAudioPlayer.setOnPlaybackComplete {
            // The snapshot is read before setStreamingVoicePlaying changes the state, so playingId
            // still names the message that just finished.
            val currentState = viewModel.state.value
            // Only streaming voice playback is reset here; completion in any other state changes
            // nothing.
            if (currentState.isStreamingVoicePlaying) {
                viewModel.messageAudioHelper.setStreamingVoicePlaying(false)
                val playingId = currentState.playingMessageId
                if (playingId != null) {
                    viewModel.aiMessageAdapter.setPlayingState(playingId, false)
                }
                viewModel.messageAudioHelper.setPlayingMessage(null)
            }
        }

        initWakeWordDetector()

        messageActionPopup = MessageActionPopup(this).apply {
            setOnActionListener(object : MessageActionPopup.OnActionListener {
                override fun onSelectText(message: MessageItem) {
                    viewModel.aiMessageAdapter.setTextSelectable(message.id, binding.rvChatMessages)
                }

                override fun onRegenerate(message: MessageItem) {
                    viewModel.handleReload(message.id)
                }

                override fun onLike(message: MessageItem) {
                    showToast(getString(R.string.action_like))
                }

                override fun onDislike(message: MessageItem) {
                    showToast(getString(R.string.action_dislike))
                }

                override fun onDelete(message: MessageItem) {
                    viewModel.aiMessageAdapter.enterDeleteMode(message.id)
                }

                override fun onCopy(message: MessageItem) {}
                override fun onShare(message: MessageItem) {}
            })
        }

        // The delete box is shown only while at least one message is selected.
        viewModel.aiMessageAdapter.setOnDeleteSelectionChanged { hasSelection ->
            if (hasSelection) {
                showDeleteBox()
            } else {
                hideDeleteBox()
            }
        }

        binding.delete.setOnClickListener {
            viewModel.aiMessageAdapter.deleteSelectedMessages()
        }

        // Deleting every message starts a new conversation.
        viewModel.aiMessageAdapter.setOnAllMessagesDeleted {
            viewModel.startNewConversation()
        }

        viewModel.aiMessageAdapter.setOnDeleteMessages { messages ->
            viewModel.deleteMessages(messages)
        }

        binding.deleteCancel.setOnClickListener {
            viewModel.aiMessageAdapter.exitDeleteMode()
        }

        initChatMessageRecyclerView()
        initModelSelectorPanel()
        initDrawer()
        initTagRecyclerView()
        initQuickActions()
        setupKeyboardListener()
    }

    private fun initChatMessageRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        binding.rvChatMessages.layoutManager = layoutManager
        binding.rvChatMessages.adapter = viewModel.aiMessageAdapter

        binding.rvChatMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Views are not touched once the activity is finishing.
                if (isFinishing) return

                // Only user-driven scrolls change the "at bottom" tracking
                if (!viewModel.chatStreamingHelper.isProgrammaticScroll) {
                    // Scrolling up always leaves "at bottom". Scrolling down sets it only once the
                    // list cannot scroll further, and dy == 0 changes nothing.
                    if (dy < 0) {
                        viewModel.chatStreamingHelper.setUserAtBottom(false)
                        binding.btnScrollToBottom.visibility = View.VISIBLE
                    } else if (dy > 0) {
                        val atBottom = !recyclerView.canScrollVertically(1)
                        if (atBottom) {
                            viewModel.chatStreamingHelper.setUserAtBottom(true)
                            binding.btnScrollToBottom.visibility = View.GONE
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (isFinishing) return
                // On idle the "at bottom" flag is recomputed from the real position, and the
                // programmatic flag is cleared. This lets the next user scroll be tracked again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val canScrollDown = recyclerView.canScrollVertically(1)
                    viewModel.chatStreamingHelper.setUserAtBottom(!canScrollDown)
                    viewModel.chatStreamingHelper.setProgrammaticScroll(false)
                    binding.btnScrollToBottom.visibility = if (canScrollDown) View.VISIBLE else View.GONE
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    viewModel.chatStreamingHelper.setProgrammaticScroll(false)
                }
            }
        })

        viewModel.aiMessageAdapter.setOnItemLongClickListener { view, adapter, position, message ->
            messageActionPopup?.showPopup(message, view)
            // Returning true consumes the long click.
            true
        }

        viewModel.aiMessageAdapter.setOnAudioClickListener { messageId, content ->
            checkPermissionsAndExecute(PermissionConfig.getPermissionsForAction(PermissionConfig.Action.AUDIO_PLAY)) {
                viewModel.messageAudioHelper.playTTS(messageId, content)
            }
        }

        viewModel.aiMessageAdapter.setOnReloadClickListener { aiMessageId ->
            viewModel.handleReload(aiMessageId)
        }

        viewModel.aiMessageAdapter.setOnBuyTokenClickListener { errorType ->
            viewModel.handleBuyTokenClick(errorType)
        }

        viewModel.aiMessageAdapter.setOnUserMessageClickListener { content, item ->
            viewModel.handleUserMessageClick(content)
        }

        viewModel.aiMessageAdapter.setOnImageActionClickListener { action, messageId ->
            when (action) {
                "retry" -> viewModel.handleReload(messageId)
                "save" -> viewModel.handleImageSave(messageId)
            }
        }

        viewModel.aiMessageAdapter.setOnModelIconClickListener { icon, modelName ->
            val iconResId = AppConfig.AiModelInfo.getModelIconRes(modelName)
            (icon as ImageView).setImageResource(iconResId)

            // For GPT models the layer at index 1 is moved into slot 0 and slot 1 is emptied, so
            // only that layer is drawn. This needs a LayerDrawable with at least two layers; any
            // other drawable is left as set above.
            if (AppConfig.AiModelInfo.isGptModel(modelName)) {
                val layerDrawable = icon.drawable as? android.graphics.drawable.LayerDrawable
                layerDrawable?.let { drawable ->
                    val foreground = drawable.getDrawable(1)
                    drawable.setDrawable(0, foreground)
                    drawable.setDrawable(1, null)
                }
            }
        }

        viewModel.aiMessageAdapter.setOnVideoPlayClickListener { url, metadata, taskId, messageId, prompt ->
            viewModel.videoTaskManager.showVideoPlayerView(url, metadata, taskId, messageId, prompt)
        }

        viewModel.aiMessageAdapter.setOnVideoDownloadClickListener { url ->
            viewModel.videoTaskManager.performVideoDownload(url)
        }

        viewModel.aiMessageAdapter.setOnImageGenContentClickListener { messageItem ->
            val prompt = messageItem.content
            // A blank prompt is ignored, so no request is made.
            if (prompt.isBlank()) return@setOnImageGenContentClickListener

            // Falls back to the default style string when the message has no selected reasoning
            // model.
            val style = messageItem.thinkingStep?.selectedReasoning?.modelType
                ?: getString(R.string.gpt_4o_image_generation)
            val ratio = messageItem.imageRatio

            // Face-change and image edits need a pending bitmap; without one a toast is shown and
            // nothing is generated. After the request the bitmap is cleared so it is not reused by
            // the next request.
            if (messageItem.drawType == gpt.edu.vellavio.cn.manager.DrawType.CHANGE_FACE) {
                val bitmap = viewModel.pendingFaceChangeBitmap
                if (bitmap == null) {
                    showToast(getString(R.string.error_no_face_change_image))
                    return@setOnImageGenContentClickListener
                }
                // Sanitized to at most 2000 characters; if sanitizing leaves only blank text, the
                // raw prompt is sent instead.
                val safeEditPrompt = PromptSanitizer.sanitize(prompt, 2000).ifBlank { prompt }
                viewModel.generateImage(
                    AppConfig.MarketOption.AI_IMAGE_GENERATION, safeEditPrompt,
                    editImageUri = null, editImageBitmap = bitmap,
                    imageRatio = ratio, imageStyle = style,
                    drawType = messageItem.drawType, keepSubject = messageItem.keepSubject
                )
                viewModel.clearPendingFaceChangeBitmap()
                viewModel.drawingWorkflow.stopWorkflow()
                viewModel.hideOutputPanel(autoEnable = true)
            } else if (messageItem.drawType == gpt.edu.vellavio.cn.manager.DrawType.IMAGE) {
                val bitmap = viewModel.pendingImageBitmap
                if (bitmap == null) {
                    showToast(getString(R.string.error_no_original_image))
                    return@setOnImageGenContentClickListener
                }
                val safeEditPrompt = PromptSanitizer.sanitize(prompt, 2000).ifBlank { prompt }
                viewModel.generateImage(
                    AppConfig.MarketOption.AI_IMAGE_GENERATION, safeEditPrompt,
                    editImageUri = null, editImageBitmap = bitmap,
                    imageRatio = ratio, imageStyle = style,
                    drawType = messageItem.drawType, keepSubject = messageItem.keepSubject
                )
                viewModel.clearPendingImageBitmap()
                viewModel.drawingWorkflow.stopWorkflow()
                viewModel.hideOutputPanel(autoEnable = true)
            } else if (messageItem.drawType != gpt.edu.vellavio.cn.manager.DrawType.TEXT) {
                val safePrompt = PromptSanitizer.sanitize(prompt, 2000).ifBlank { prompt }
                viewModel.generateImage(
                    AppConfig.MarketOption.AI_IMAGE_GENERATION, safePrompt,
                    editImageUri = null, editImageBitmap = null,
                    imageRatio = ratio, imageStyle = style,
                    drawType = gpt.edu.vellavio.cn.manager.DrawType.TEXT,
                    keepSubject = messageItem.keepSubject
                )
            } else {
                // A TEXT prompt is sent unsanitized, and both pending bitmaps are dropped. The
                // workflow is stopped only when the adapter is not in selection mode.
                viewModel.generateImage(
                    AppConfig.MarketOption.AI_IMAGE_GENERATION, prompt,
                    editImageUri = null, editImageBitmap = null,
                    imageRatio = ratio, imageStyle = style,
                    drawType = messageItem.drawType, keepSubject = messageItem.keepSubject
                )
                viewModel.clearPendingImageBitmap()
                viewModel.clearPendingFaceChangeBitmap()
                if (!viewModel.aiMessageAdapter.isSelectionMode()) {
                    viewModel.drawingWorkflow.stopWorkflow()
                }
                viewModel.hideOutputPanel(autoEnable = true)
            }
        }

        // All three call buttons share the START_CALL permission check. Nothing happens if
        // callRunnable is null.
        binding.toolbar.topBar.btnCall.setOnClickListener {
            checkPermissionsAndExecute(PermissionConfig.getPermissionsForAction(PermissionConfig.Action.START_CALL)) {
                viewModel.voiceHelper.callRunnable?.run()
            }
        }

        binding.mediaLyt.callLyt.setOnClickListener {
            checkPermissionsAndExecute(PermissionConfig.getPermissionsForAction(PermissionConfig.Action.START_CALL)) {
                viewModel.voiceHelper.callRunnable?.run()
            }
        }

        binding.inputArea.btnCall.setOnClickListener {
            checkPermissionsAndExecute(PermissionConfig.getPermissionsForAction(PermissionConfig.Action.START_CALL)) {
                viewModel.voiceHelper.callRunnable?.run()
            }
        }

        binding.toolbar.root.setOnLangChangeListener { isUyghur ->
            updateMessageListOnLanguageChange(isUyghur)
        }
    }
}
