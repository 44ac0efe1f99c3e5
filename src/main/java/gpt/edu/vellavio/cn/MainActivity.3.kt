package gpt.edu.vellavio.cn

import android.view.View
import androidx.lifecycle.lifecycleScope
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.controller.InputController
import gpt.edu.vellavio.cn.controller.MediaController
import gpt.edu.vellavio.cn.controller.VoiceController
import gpt.edu.vellavio.cn.databinding.ActivityMainBinding
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.viewmodel.MainViewModel
import gpt.edu.vellavio.cn.widget.MediaSourcePopup

/**
 * 主页
 */
class MainActivity : BaseActivity<ActivityMainBinding>() {

    lateinit var viewModel: MainViewModel
    /**
     * This is read once when the activity instance is created and later passed to speech
     * recognition as its language.
     */
    private var isLangUy: Boolean = LocaleHelper.isUyghur()
    private lateinit var mediaController: MediaController
    private lateinit var voiceController: VoiceController
    private lateinit var inputController: InputController
    private var loginConfigListener: (() -> Unit)? = null
    private var tokenExpiredListener: (() -> Unit)? = null

    // ────────────── 初始化控制器 ──────────────
    private fun initControllers() {
        // 更新辅助类持有的 Activity 引用
        viewModel.mediaPickerHelper.updateActivity(this, lifecycleScope)
        // The helpers are owned by the view model, so each new activity instance must hand them
        // its own reference and lifecycle scope before any controller uses them.
        viewModel.voiceRecordingHelper.updateActivity(this)

        // 初始化媒体控制器
        mediaController = MediaController(binding, viewModel, viewModel.mediaPickerHelper, viewModel.fileCardAdapter)
        mediaController.initMediaPicker()
        mediaController.initFileCardRecyclerView()

        // 初始化语音控制器
        voiceController = VoiceController(binding, viewModel, viewModel.voiceRecordingHelper, viewModel.messageAudioHelper)
        voiceController.initVoiceRecordingHelper { text ->
            // 视频输入区可见时，识别结果填入输入框并交给语音按钮处理；否则直接发送消息
            if (binding.inputArea.videoInputArea.visibility == View.VISIBLE) {
                // The text is set before the click so the voice button's handler reads the
                // recognised text from the input box instead of sending it directly.
                binding.inputArea.etInput.setText(text)
                binding.inputArea.btnVoice.callOnClick()
            } else {
                viewModel.sendMessage(text)
            }
        }

        // 视频输入区关闭按钮：切回视频图片选择界面
        binding.inputArea.videoInputArea.closeIv.setOnClickListener {
            inputController.selectVideoImgUi()
        }

        // 注册权限处理器
        viewModel.mediaPickerHelper.registerPermissionLaunchers()
        // 图片选择完成后，在消息列表中添加 IMG 消息卡片
        viewModel.mediaPickerHelper.setOnImageAddedToChat { imagePaths ->
            if (viewModel.state.value.aiType == 1) {
                // aiType=1：所有图片放入一条 IMG 消息，并触发 translate 操作
                val messageItem = MessageItem(
                    id = System.currentTimeMillis().toString(),  // 生成消息 ID
                    content = "",  // IMG 消息无需文本内容
                    type = MessageItem.MessageType.IMG,
                    localPath = imagePaths,
                    fileId = imagePaths,
                    filePath = imagePaths
                )
                // With aiType 1, all picked paths go into one message, and its id is passed on so
                // the translate action targets that message.
                viewModel.aiMessageAdapter.addMessage(messageItem)
                viewModel.chatStreamingHelper.scrollToBottom()
                viewModel.updateLogoVisibility()
                viewModel.handleImageAction("translate", messageItem.id)
            } else {
                // 其他 aiType：追加到最后一条 IMG 消息，追加失败则新建一条 IMG 消息
                imagePaths.forEach { path ->
                    val appended = viewModel.aiMessageAdapter.appendImageToLastImgMessage(path)
                    // A new single-image message is created only when there is no last IMG message
                    // to append to. Otherwise each path joins the existing one.
                    if (!appended) {
                        val messageItem = MessageItem(
                            id = System.currentTimeMillis().toString(),
                            content = "",
                            type = MessageItem.MessageType.IMG,
                            localPath = listOf(path),
                            fileId = listOf(path),
                            filePath = listOf(path)
                        )
                        viewModel.aiMessageAdapter.addMessage(messageItem)
                    }
                }
                // The list scrolls and the logo updates once, after every path has been handled,
                // not once per image.
                viewModel.chatStreamingHelper.scrollToBottom()
                viewModel.updateLogoVisibility()
            }
        }
        // OSS 上传完成后，用远端 URL 替换消息中的本地路径
        viewModel.mediaPickerHelper.setOnImageUploadCompleted { localPath, ossUrl ->
            viewModel.aiMessageAdapter.updateImgMessageUrl(localPath, ossUrl)
        }
        // 移除图片时同步从 fileCardAdapter 中移除对应卡片，并更新 logo 显示状态
        viewModel.aiMessageAdapter.setOnRemoveImageFromCard { url ->
            val idx = viewModel.fileCardAdapter.data.indexOfFirst { it.filePath == url }
            // indexOfFirst returns -1 when no card has this path, and only the first matching card
            // is removed. The logo state is refreshed either way.
            if (idx >= 0) viewModel.fileCardAdapter.removeAt(idx)
            viewModel.updateLogoVisibility()
        }
        // 轮询到任务提醒时，显示视频提示
        viewModel.setOnTaskAlert { item ->
            showVideoAlertFromPoll(item)
        }
        viewModel.voiceRecordingHelper.registerPermissionLauncher()

        // 初始化语音识别语言
        viewModel.voiceRecordingHelper.setLangUyghur(isLangUy)

        // Recognition and wake-word detection must not listen at the same time, and playing
        // message audio is stopped before recording starts.
        viewModel.voiceRecordingHelper.setOnASRWillStart {
            viewModel.messageAudioHelper.stopAllAudioAndUpdateUI()
            stopWakeWordDetection()  // ASR 期间暂停唤醒词监听
        }
        // 初始化输入控制器
        inputController = InputController(binding, viewModel, lifecycleScope, viewModel.mediaPickerHelper, viewModel.voiceRecordingHelper, viewModel.fileCardAdapter, ::login)
        inputController.initInputArea()
        // 输入框焦点变化时控制唤醒词开关
        val focusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (isFinishing || isDestroyed) return@OnFocusChangeListener
            if (hasFocus) {
                // 获得焦点：立即暂停唤醒词监听
                stopWakeWordDetection()
            } else {
                // 失去焦点：延后到下一帧再根据当前状态决定是否恢复唤醒词
                view.post {
                    // Posting lets focus settle first. When focus moves from one input to the
                    // other, the state is read after the new field has focus, so detection does
                    // not briefly resume in between.
                    if (isFinishing || isDestroyed) return@post
                    updateWakeWordByState()
                }
            }
        }
        // Both input fields share one listener, so focus in either one pauses wake-word detection.
        binding.inputArea.etInput.onFocusChangeListener = focusChangeListener
        binding.expanded.edExpandedInput.onFocusChangeListener = focusChangeListener

        binding.inputArea.videoInputArea.setOnImageUploadClickListener { anchorView ->
            val videoInputArea = binding.inputArea.videoInputArea
            val popup = MediaSourcePopup(this)
            // Counts are taken when the popup opens and are not re-read when an option is chosen.
            val curImg = videoInputArea.countByType(RefMediaType.IMAGE)
            val curVideo = videoInputArea.countByType(RefMediaType.VIDEO)
            val curAudio = videoInputArea.countByType(RefMediaType.VOICE)
            popup.show(
                anchorView,
                // 图片
                onImageClick = {
                    viewModel.mediaPickerHelper.openVideoRefGallery(videoInputArea.selectedImagePaths.size)
                },

                // 视频
                onVideoClick = {
                    viewModel.mediaPickerHelper.openVideoRefGallery(videoInputArea.selectedImagePaths.size)
                },

                // 音频
                onAudioClick = {
                    viewModel.mediaPickerHelper.openVideoRefVoicePicker(videoInputArea.selectedMediaItems.size)
                },

                // 游离音频
                onStrayAudioClick = {
                    viewModel.mediaPickerHelper.openStrayVoicePicker(videoInputArea.selectedImagePaths.size)
                },
                currentImageCount = curImg,
                currentVideoCount = curVideo,
                currentAudioCount = curAudio,
            )
        }
        // 视频生成面板：时长变更回调
        binding.inputArea.videoInputArea.setOnDurationChangedListener { sec ->
        }
        // 视频生成面板：比例变更回调
        binding.inputArea.videoInputArea.setOnRatioChangedListener { ratio ->
        }
        // 视频生成面板：模型变更回调
        binding.inputArea.videoInputArea.setOnModelChangedListener { modelValue ->
        }
        // 视频生成面板：分辨率变更回调
        binding.inputArea.videoInputArea.setOnResolutionChangedListener { resValue ->
        }
        // 视频生成面板：语言变更回调
        binding.inputArea.videoInputArea.setOnLanguageChangedListener { langValue ->
        }
        // 视频生成面板：视频语言变更回调
        binding.inputArea.videoInputArea.setOnVideoLangChangedListener { videoLangValue ->
        }

        // 视频参考图片选择完成，添加到视频输入区
        viewModel.mediaPickerHelper.setOnVideoImagesSelected { uris ->
            binding.inputArea.videoInputArea.addImages(uris)
        }
        // 视频参考图片：某张图片 OSS 上传成功回调
        viewModel.mediaPickerHelper.setOnVideoImageOssUploaded { localPath, ossUrl ->
        }
        // 视频参考图片：某张图片 OSS 上传失败回调
        viewModel.mediaPickerHelper.setOnVideoImageOssUploadFailed { localPath ->
        }

        // 视频参考媒体选择完成回调
        viewModel.mediaPickerHelper.setOnVideoMediaSelected { mediaItems ->
        }
        // 视频参考媒体：某项 OSS 上传成功回调
        viewModel.mediaPickerHelper.setOnVideoMediaOssUploaded { localPath, ossUrl ->
        }
        // 视频参考媒体：某项 OSS 上传失败回调
        viewModel.mediaPickerHelper.setOnVideoMediaOssUploadFailed { localPath ->
        }

        // 加载视频生成配置
        loadVideoGenConfig()

        // 登录数据保存后的回调
        if (loginConfigListener == null) loginConfigListener = {
            viewModel.onLoginSuccess()
            viewModel.loadVideoGenConfig()
            viewModel.reloadSideMenu()
            checkUnreadTasks("all")
        }
        // The listener is created only once per activity instance, so running this again registers
        // the same lambda instead of a new one.
        SpUtils.setOnLoginDataSaved(loginConfigListener)

        // Token 过期回调
        if (tokenExpiredListener == null) tokenExpiredListener = {
            viewModel.onTokenExpired()
        }
        // The listener is created once and then reused on every registration, like the login
        // listener above.
        SpUtils.setOnTokenExpired(tokenExpiredListener)

        // 首次安装引导（仅显示一次）
        showFirstInstallGuideOnce()
        // 启动后检查未读任务
        checkUnreadTasks("all")
    }

}
