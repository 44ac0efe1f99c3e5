/*
 * Drives the app's home chat screen. It builds the view model and the input, media and voice
 * controllers, then wires the message list, tag bar, model pickers and side drawer to them, and
 * reacts to login, language and intent changes. Background work runs in lifecycleScope coroutines
 * against ApiUtils, and each call matches its NetworkResult. A queue of unread generation tasks
 * feeds a single alert card with a revolving progress border; the queue is ordered by status and
 * submit time and skips id:status keys the user has already seen. Wake-word listening is switched
 * on resume, pause, focus, keyboard and dialog changes: paths that show input stop it, and
 * updateWakeWordByState restarts it afterwards.
 */
package gpt.edu.vellavio.cn

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.vellavio.ai.microvideo.Constants
import cn.vellavio.ai.microvideo.FullscreenTrailerActivity
import cn.vellavio.ai.microvideo.MicroVideoActivity
import cn.vellavio.ai.microvideo.data.Episode
import com.github.florent37.viewanimator.ViewAnimator
import com.luck.picture.lib.config.SelectMimeType
import gpt.edu.vellavio.cn.Enum.ModelEnum
import gpt.edu.vellavio.cn.activity.CreationCenterActivity
import gpt.edu.vellavio.cn.activity.CreationManageActivity
import gpt.edu.vellavio.cn.activity.PermissionExplainActivity
import gpt.edu.vellavio.cn.activity.RecordActivity
import gpt.edu.vellavio.cn.activity.VellavioGalleryActivity
import gpt.edu.vellavio.cn.activity.VideoPlayerActivity
import gpt.edu.vellavio.cn.activity.pickVoiceFromGallery
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.TagAdapter
import gpt.edu.vellavio.cn.adapter.UploadState
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.controller.InputController
import gpt.edu.vellavio.cn.controller.MediaController
import gpt.edu.vellavio.cn.controller.VoiceController
import gpt.edu.vellavio.cn.databinding.ActivityMainBinding
import gpt.edu.vellavio.cn.dialog.DailyTokenDialog
import gpt.edu.vellavio.cn.dialog.FirstInstallDialog
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.dialog.LoginDialog
import gpt.edu.vellavio.cn.dialog.NewVipPurchaseDialog
import gpt.edu.vellavio.cn.dialog.VideoInputDialog
import gpt.edu.vellavio.cn.dialog.VideoInputDialogHelper
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import gpt.edu.vellavio.cn.manager.AppInfoManager
import gpt.edu.vellavio.cn.manager.WakeWordDetector
import gpt.edu.vellavio.cn.model.GalleryPickedMedia
import gpt.edu.vellavio.cn.model.GalleryPickerOption
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.PickMode
import gpt.edu.vellavio.cn.model.PickerMediaType
import gpt.edu.vellavio.cn.model.TagItem
import gpt.edu.vellavio.cn.model.response.TaskMetadata
import gpt.edu.vellavio.cn.model.response.UnreadTaskItem
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.realtime.RealtimeRelayActivity
import gpt.edu.vellavio.cn.utils.ImgUtils
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.viewmodel.ChatState
import gpt.edu.vellavio.cn.viewmodel.MainViewModel
import gpt.edu.vellavio.cn.viewmodel.MainViewModelFactory
import gpt.edu.vellavio.cn.widget.MediaSourcePopup
import gpt.edu.vellavio.cn.widget.RevolvingBorderDrawable
import gpt.edu.vellavio.cn.window.AiModelWindow
import gpt.edu.vellavio.cn.window.MessageActionPopup
import gpt.edu.vellavio.cn.window.ModelSwitchWindow
import gpt.edu.vellavio.cn.window.ShoppingPlatformWindow
import java.io.Serializable
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.UUID
import kotlin.math.abs
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 主页
 */
class MainActivity : BaseActivity<ActivityMainBinding>(R.layout.activity_main) {

    companion object {
        /**
         * Two back presses within this many milliseconds leave the screen; see the back callback
         * in initDrawer.
         */
        private const val BACK_PRESS_EXIT_INTERVAL = 2000L
        private const val BORDER_SLOW_STEP_MS = 60000L
        private const val KEY_VIDEO_GEN_CONFIG = "video_gen_config"

        /**
         * 显示购物平台标签弹窗
         * 在当前视图中查找 ID=6 的标签，并以其位置（找不到则以标签列表）为锚点显示弹窗
         */
        fun showShoppingTagPopup(activity: MainActivity) {
            // indexOfFirst yields -1 when no tag has id 6, and the holder lookup also finds
            // nothing while that tag is scrolled out of view; in both cases the popup anchors to
            // the whole tag list.
            val holder = activity.tagAdapter.data.indexOfFirst { it.id == 6 }
            val anchor = activity.binding.rvTags.findViewHolderForAdapterPosition(holder)?.itemView
                ?: activity.binding.rvTags
            activity.shoppingPlatformWindow.showAsDropDown(anchor)
        }
    }

    private lateinit var aiModelWindow: AiModelWindow
    /**
     * Only cancelled here, when the drawer opens over a visible alert.
     */
    private var alertInAnimator: ObjectAnimator? = null
    private var autoDismissRunnable: Runnable? = null
    /**
     * Repeating 250 ms tick whose only job is to call updateBorderProgress on each frame; its
     * animated value is ignored.
     */
    private var borderAnimator: ValueAnimator? = null
    /**
     * Created on the first startRevolvingBorder and kept in videoAlertLayout's overlay; its
     * isActive flag tells updateRevolvingBorder whether a finish is needed.
     */
    private var borderDrawable: RevolvingBorderDrawable? = null
    /**
     * Fills the border to full when tracked work ends; its listeners are removed before each
     * cancel so that a cancelled run cannot post borderFinishRunnable.
     */
    private var borderFinishAnimator: ValueAnimator? = null
    /**
     * Estimated generation time of the tracked task, used as the denominator of border progress.
     */
    private var borderTrackMaxMs: Long = 0L
    /**
     * Epoch milliseconds at which the tracked task is taken to have started.
     */
    private var borderTrackStartMs: Long = 0L
    /**
     * Task whose progress the border shows; updateRevolvingBorder keeps following it while it
     * stays pending or running.
     */
    private var borderTrackTaskId: String? = null
    /**
     * Task on the alert card now, or null when the card is empty or hiding; showNextAlertTask
     * compares against it to skip redundant redraws.
     */
    private var currentAlertTask: UnreadTaskItem? = null
    // 软键盘状态变化监听（用于解决输入栏贴输入法问题）
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    // 输入控制器
    private lateinit var inputController: InputController
    /**
     * Time of the last back press that only showed the exit toast.
     */
    private var lastBackPressedTime: Long = 0L
    // 最后一次触摸的屏幕坐标（按下时记录）
    private var lastRawX: Float = 0f
    /**
     * Read by the AI message long-press handler to place the action popup at the finger.
     */
    private var lastRawY: Float = 0f
    /**
     * Created once and reused, so the same lambda instance is registered with SpUtils and can be
     * matched and cleared in onDestroy.
     */
    private var loginConfigListener: (() -> Unit)? = null
    private lateinit var mediaController: MediaController
    // 消息操作弹窗
    private lateinit var messageActionPopup: MessageActionPopup
    // 模型切换弹窗
    private lateinit var modelSwitchWindow: ModelSwitchWindow
    /**
     * Set when recent conversations could not be loaded for want of login (never logged in, or a
     * 401), so reloadMediaTasksAfterLogin knows a retry is due.
     */
    private var pendingMediaTasksReload: Boolean = false
    /**
     * The lambda this activity stored in MicroVideoActivity.onLoginRequired, kept for the identity
     * check in onDestroy.
     */
    private var loginRequiredHandler: Any? = null
    /**
     * Set when the user closes a running-task alert; from then on showNextAlertTask skips queued
     * alerts of priority 2.
     */
    private var runningAlertsSuppressed: Boolean = false
    private lateinit var shoppingPlatformWindow: ShoppingPlatformWindow
    /**
     * Assigned in initTagRecyclerView; the AppInfoManager callback checks isInitialized because it
     * may run before that assignment.
     */
    private lateinit var tagAdapter: TagAdapter
    private var tokenExpiredListener: (() -> Unit)? = null
    // 标记视频输入弹框是否正在显示
    private var videoInputDialogShowing: Boolean = false
    // ViewModel
    lateinit var viewModel: MainViewModel
        /**
         * Writable only inside this activity; other classes can read it.
         */
        private set
    private lateinit var viewModelFactory: MainViewModelFactory
    private lateinit var voiceController: VoiceController
    /**
     * Null until initWakeWordDetector runs and again after onCleanup releases it, so each use goes
     * through a safe call.
     */
    private var wakeWordDetector: WakeWordDetector? = null
    // 语言状态标记位。true代表是乌语。
    private var isLangUy: Boolean = LocaleHelper.isUyghur()

    /** 当前 AI 模型 */
    private var aiModel: String = "vellavio-ai"

    /**
     * Sets up the screen in a fixed order: the view model first, because initControllers and the
     * later panels read its helpers and adapters, then the controllers, the remaining views and
     * the ad report. It also registers the micro video login hook, restores a saved micro video
     * banner, reads the version name for update checks, and either loads recent conversations now
     * or marks them for loading after login.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initViewModel()
        initControllers()
        initAfterPrivacyAgreed()
        initAdTrack()

        // MicroVideoActivity calls this static hook when it needs a login; after success the model
        // list, the drawer's user info and the micro video token are refreshed.
        MicroVideoActivity.onLoginRequired = { activity ->
            AliyunAuthHelper.smartLoginWithFallback(activity) {
                initModelSelectorPanel()
                binding.drawer.getUserInfo()
                Constants.setToken(SpUtils.getToken())
            }
        }
        // Holds the same instance just assigned, so onDestroy clears the hook only if no other
        // activity has replaced it.
        loginRequiredHandler = MicroVideoActivity.onLoginRequired

        // An episode saved by startForResult survives restarts as JSON under this key; an empty
        // string means no banner.
        val json = SpUtils.getString("microVideo")
        if (json.isNotEmpty()) {
            val s = ApiClient.gson.fromJson(json, Episode::class.java)
            startMicroVideo(s)
        }
        try {
            val info = packageManager.getPackageInfo(packageName, 0)
            // versionName is passed to UpdateDialog.checkUpdate; if the package lookup throws, a
            // default is kept.
            versionName = info.versionName.toString()
        } catch (e: Exception) {
            Log.w("MainActivity", "获取版本号失败", e)
            versionName = "1.0.0"
        }

        if (SpUtils.isLoggedIn()) {
            loadRecentConversations()
        } else {
            // Without a login the history load waits for reloadMediaTasksAfterLogin, which runs on
            // resume and after login.
            pendingMediaTasksReload = true
        }
    }

    private var versionName = "1.0.0"

    /**
     * Result of MicroVideoActivity started from the banner: a returned Episode replaces the banner
     * and is saved so initView can show it on the next launch.
     */
    private val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // API 33 added the typed getSerializableExtra; older versions use the untyped call
                // with a safe cast, which yields null for any other type.
                val episode = if (Build.VERSION.SDK_INT >= 33) {
                    result.data?.getSerializableExtra("MICRO_VIDEO", Episode::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    result.data?.getSerializableExtra("MICRO_VIDEO") as? Episode
                }
                if (episode != null) {
                    startMicroVideo(episode)
                    val json = ApiClient.gson.toJson(episode)
                    SpUtils.putString("microVideo", json)
                }
            }
        }

    /**
     * Returns from the microphone explanation screen; on success the wake word is enabled only for
     * logged-in users, otherwise the login flow starts and the user has to tap again.
     */
    private val microphonePermissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (SpUtils.isLoggedIn()) {
                    SpUtils.setWakeWordEnabled(true)
                    startWakeWordDetection()
                } else {
                    login()
                }
            }
        }

    /**
     * Action waiting for permissionLauncher's result; only one is held, so a second request before
     * the first returns replaces it.
     */
    private var pendingPermissionAction: (() -> Unit)? = null
    private val permissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) pendingPermissionAction?.invoke()
            // Cleared on every result, so a refused request never runs later.
            pendingPermissionAction = null
        }

    /**
     * Unread tasks waiting for the alert card, in the order refreshAlertQueue sorts them.
     */
    private val alertQueue: MutableList<UnreadTaskItem> = ArrayList()
    /**
     * id:status keys already shown or closed; a task whose status changes gets a new key and can
     * alert again.
     */
    private val dismissedAlertKeys: MutableSet<String> = LinkedHashSet()
    /**
     * A single instance, so removeCallbacks can cancel a pending delayed stop.
     */
    private val borderFinishRunnable = Runnable { stopRevolvingBorder() }

    /**
     * Returns the view model's server thread id, letting ensureServerThreadId create one when
     * needed.
     */
    fun currentServerThreadId(): String {
        return viewModel.ensureServerThreadId()
    }

    /**
     * 打开相册，选取参考声音素材（最多 3 段，扣除已添加的数量）。
     */
    private fun openGalleryForVoiceRef() {
        // countByType counts references already in the video input area, so with one voice clip
        // present the picker allows two more.
        val videoList = binding.inputArea.videoInputArea
        val voiceCount = videoList.countByType(RefMediaType.VOICE)
        val remaining = 3 - voiceCount
        if (remaining <= 0) {
            ToastUtils.show(this, getString(R.string.toast_ref_voice_limit))
            return
        }
        // The picker opens in VIDEO mode with multi-select; handlePickedVoiceRef keeps only the
        // video and audio picks.
        VellavioGalleryActivity.start(
            this,
            GalleryPickerOption(
                mediaType = PickerMediaType.VIDEO,
                mode = PickMode.MULTI,
                maxCount = remaining,
            ),
        ) { selected ->
            handlePickedVoiceRef(selected)
        }
    }

    private fun handlePickedVoiceRef(selected: List<GalleryPickedMedia>) {
        val videoFiles = selected.filter { it.chooseModel == SelectMimeType.ofVideo() }
        val audioFiles = selected.filter { it.chooseModel == SelectMimeType.ofAudio() }
        // Nothing usable was picked, so no coroutine is started.
        if (videoFiles.isEmpty() && audioFiles.isEmpty()) return
        lifecycleScope.launch {
            // pickVoiceFromGallery gets the duration already selected for voice references, and
            // the items it produces are added through mediaPickerHelper.addVideoRefMedia.
            pickVoiceFromGallery(
                videoFiles, audioFiles,
                binding.inputArea.videoInputArea.selectedDurationByType(RefMediaType.VOICE)
            ) { items -> viewModel.mediaPickerHelper.addVideoRefMedia(items) }
        }
    }

    /**
     * 加载最近的会话消息：先加载最新 1 个会话的消息，再依次加载其后最多 2 个会话的消息
     */
    private fun loadRecentConversations() {
        // Runs in lifecycleScope, so the requests are cancelled with the activity.
        lifecycleScope.launch {
            when (val convResult = ApiUtils.getConversationListSafe()) {
                is NetworkResult.Success -> {
                    // A null list is treated like an empty one, which ends the load.
                    val conversations = convResult.data.data ?: emptyList()
                    if (conversations.isEmpty()) return@launch

                    // 仅加载最新 1 个会话的消息
                    val latest = conversations.first()
                    // Loaded first and scrolled to the end, so the latest conversation is what the
                    // user sees.
                    when (val messagesResult = ApiUtils.getConversationMessagesSafe(latest.threadId)) {
                        is NetworkResult.Success -> {
                            // 加载最新会话的历史消息
                            viewModel.loadHistory(latest.threadId, messagesResult.data)
                            // 滚动到底部
                            binding.rvChatMessages.scrollToPosition(
                                viewModel.aiMessageAdapter.data.size - 1
                            )
                        }
                        is NetworkResult.Error -> {
                            Log.w("MainActivity", "加载最新会话消息失败: ${latest.threadId} ${messagesResult.message}")
                        }
                        is NetworkResult.Loading -> {}
                    }

                    // 依次加载剩余最多 2 个会话的消息
                    val others = conversations.drop(1).take(2)
                    // The older conversations are fetched one after another in the same coroutine,
                    // and each is merged into the list with the extra loadHistory flags.
                    others.forEach { conversation ->
                        when (val messagesResult = ApiUtils.getConversationMessagesSafe(conversation.threadId)) {
                            is NetworkResult.Success -> {
                                // 记录用户当前的阅读位置
                                val wasAtBottom = !binding.rvChatMessages.canScrollVertically(1)
                                // The first visible row and its top offset are captured before the
                                // merge, so the view can be put back afterwards.
                                val lm = binding.rvChatMessages.layoutManager as? LinearLayoutManager
                                val firstPos = lm?.findFirstVisibleItemPosition() ?: -1
                                // A missing layout manager or row view gives offset 0.
                                val oldOffsetTop = if (firstPos >= 0) lm?.findViewByPosition(firstPos)?.top ?: 0 else 0
                                val beforeSize = viewModel.aiMessageAdapter.data.size

                                viewModel.loadHistory(conversation.threadId, messagesResult.data, true, true)

                                val afterSize = viewModel.aiMessageAdapter.data.size
                                // Rows added by this merge; zero or less means there is nothing to
                                // restore.
                                val insertedCount = afterSize - beforeSize

                                // Posted so the adjustment runs after the adapter update has been
                                // laid out.
                                binding.rvChatMessages.post {
                                    // 如果插入了消息，尽量保持用户当前可见内容不动
                                    if (firstPos >= 0 && insertedCount > 0 && lm != null) {
                                        // The restore target moves by insertedCount: with row 4 at
                                        // the top and 12 rows added ahead of it, the view scrolls
                                        // to row 16 at its old top offset.
                                        val targetPos = firstPos + insertedCount
                                        lm.scrollToPositionWithOffset(targetPos, oldOffsetTop)
                                    }
                                    // 若之前就在底部，则保持在底部
                                    if (wasAtBottom && binding.rvChatMessages.canScrollVertically(1)) {
                                        // Runs after the offset restore, so it wins when both
                                        // apply.
                                        binding.rvChatMessages.scrollToPosition(viewModel.aiMessageAdapter.data.size - 1)
                                    }
                                }
                            }
                            is NetworkResult.Error -> {
                                Log.w("MainActivity", "加载会话消息失败: ${conversation.threadId} ${messagesResult.message}")
                            }
                            is NetworkResult.Loading -> {}
                        }
                    }
                }
                is NetworkResult.Error -> {
                    // A 401 marks the load as pending, so it is retried after the next login.
                    if (convResult.code == 401) {
                        pendingMediaTasksReload = true
                    }
                    Log.w("MainActivity", "加载会话列表失败: ${convResult.message}")
                }
                is NetworkResult.Loading -> {}
            }
        }
    }

    /**
     * Runs at most once per pending flag: the flag is cleared before loading, and only a new 401
     * sets it again.
     */
    fun reloadMediaTasksAfterLogin() {
        if (!pendingMediaTasksReload || !SpUtils.isLoggedIn()) return
        pendingMediaTasksReload = false
        loadRecentConversations()
    }

    /**
     * 每日检查更新：仅登录后执行，且每天只检查一次
     */
    private fun checkUpdateDaily() {
        if (!SpUtils.isLoggedIn()) return
        // The date is formatted with the default locale and compared as text with the last saved
        // check.
        val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
            .format(java.util.Date())
        val lastCheck = SpUtils.getLastUpdateCheckDate()
        if (lastCheck == today) return
        // The date is stored only in the callback passed to checkUpdate, so if that callback is
        // never invoked the check repeats on the next resume.
        gpt.edu.vellavio.cn.dialog.UpdateDialog.checkUpdate(
            lifecycleScope,
            this,
            versionName,
            true
        ) {
            SpUtils.setLastUpdateCheckDate(today)
        }
    }

    private fun initViewModel() {
        // The factory gets the activity, binding and scope, plus a loading callback that shows or
        // dismisses LoadingDialog.
        viewModelFactory = MainViewModelFactory(
            this,
            binding,
            lifecycleScope,
            { show ->
                if (show) LoadingDialog.show(this) else LoadingDialog.dismiss()
            }
        )
        // ViewModelProvider returns the MainViewModel already stored for this activity if there is
        // one; otherwise the factory builds it.
        viewModel = ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java)
        // A fresh conversation id: a random UUID with its four dashes removed, 32 hex characters.
        viewModel.setConversationId(java.util.UUID.randomUUID().toString().replace("-", ""))

        // 为流式输出辅助类设置 RecyclerView（需要在ViewModel初始化后）
        viewModel.chatStreamingHelper.updateRecyclerView(this, binding.rvChatMessages)

        // 订阅状态
        observeState()
    }

    // ────────────── 初始化控制器 ──────────────
    private fun initControllers() {
        // 更新辅助类持有的 Activity 引用
        viewModel.mediaPickerHelper.updateActivity(this, lifecycleScope)
        // Each helper is handed this activity; the TTS loading callback reuses the one the factory
        // holds.
        viewModel.voiceRecordingHelper.updateActivity(this)
        viewModel.messageAudioHelper.updateActivity(this, lifecycleScope)
        viewModel.messageAudioHelper.onTTSLoadingStateChange = viewModelFactory.onTTSLoadingChange

        // 初始化媒体控制器
        mediaController = MediaController(binding, viewModel, viewModel.mediaPickerHelper, viewModel.fileCardAdapter)
        mediaController.initMediaPicker()
        mediaController.initFileCardRecyclerView()

        // 初始化语音控制器
        voiceController = VoiceController(binding, viewModel, viewModel.voiceRecordingHelper, viewModel.messageAudioHelper)
        // Recognised speech is routed by which input is showing.
        voiceController.initVoiceRecordingHelper { text ->
            // 视频输入区可见时，识别结果填入输入框并交给语音按钮处理；否则直接发送消息
            if (binding.inputArea.videoInputArea.visibility == View.VISIBLE) {
                binding.inputArea.etInput.setText(text)
                // The text goes down the same path a tap on the voice button takes.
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
        viewModel.mediaPickerHelper.onImageAddedToChat = { imagePaths ->
            if (viewModel.state.value.aiType == 1) {
                // aiType=1：所有图片放入一条 IMG 消息，并触发 translate 操作
                val messageItem = MessageItem(
                    id = System.currentTimeMillis().toString(),  // 生成消息 ID
                    content = "",  // IMG 消息无需文本内容
                    messageType = MessageItem.MessageType.IMG,
                    localImagePaths = imagePaths,
                    imageUrls = imagePaths,
                    uploadingImageUrls = imagePaths
                )
                // aiType 1 shows all picked images in one message and asks for the translate
                // action on it right away.
                viewModel.aiMessageAdapter.addMessage(messageItem)
                viewModel.chatStreamingHelper.scrollToBottom()
                viewModel.updateLogoVisibility()
                viewModel.handleImageAction("translate", messageItem.id)
            } else {
                // 其他 aiType：追加到最后一条 IMG 消息，追加失败则新建一条 IMG 消息
                imagePaths.forEach { path ->
                    val appended = viewModel.aiMessageAdapter.appendImageToLastImgMessage(path)
                    // appendImageToLastImgMessage returns false when there is no message to append
                    // to, and then this path gets its own IMG message.
                    if (!appended) {
                        val messageItem = MessageItem(
                            id = System.currentTimeMillis().toString(),
                            content = "",
                            messageType = MessageItem.MessageType.IMG,
                            localImagePaths = listOf(path),
                            imageUrls = listOf(path),
                            uploadingImageUrls = listOf(path)
                        )
                        viewModel.aiMessageAdapter.addMessage(messageItem)
                    }
                }
                viewModel.chatStreamingHelper.scrollToBottom()
                viewModel.updateLogoVisibility()
            }
        }
        // OSS 上传完成后，用远端 URL 替换消息中的本地路径
        viewModel.mediaPickerHelper.onImageUploadCompleted = { localPath, ossUrl ->
            viewModel.aiMessageAdapter.updateImgMessageUrl(localPath, ossUrl)
        }
        // 移除图片时同步从 fileCardAdapter 中移除对应卡片，并更新 logo 显示状态
        viewModel.aiMessageAdapter.onRemoveImageFromCard = { url ->
            val idx = viewModel.fileCardAdapter.data.indexOfFirst { it.filePath == url }
            if (idx >= 0) viewModel.fileCardAdapter.removeAt(idx)
            viewModel.updateLogoVisibility()
        }
        // 轮询到任务提醒时，显示视频提示
        viewModel.onTaskAlert = { item ->
            showVideoAlertFromPoll(item)
        }
        viewModel.voiceRecordingHelper.registerPermissionLauncher()

        // 初始化语音识别语言
        viewModel.voiceRecordingHelper.setLangUyghur(isLangUy)

        // Before speech recognition starts, message audio is stopped and wake-word listening
        // paused, so neither runs during recognition.
        viewModel.voiceRecordingHelper.setOnASRWillStart {
            viewModel.messageAudioHelper.stopAllAudioAndUpdateUI()
            stopWakeWordDetection()  // ASR 期间暂停唤醒词监听
        }
        // 初始化输入控制器
        inputController = InputController(binding, viewModel, lifecycleScope, viewModel.mediaPickerHelper, viewModel.voiceRecordingHelper, viewModel.fileCardAdapter, ::login)
        // InputController is given ::login so it can start the login flow itself.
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
                    // Checked again because the post may run after the activity has begun
                    // finishing.
                    if (isFinishing || isDestroyed) return@post
                    updateWakeWordByState()
                }
            }
        }
        // The main and the expanded input share one listener.
        binding.inputArea.etInput.onFocusChangeListener = focusChangeListener
        binding.expanded.edExpandedInput.onFocusChangeListener = focusChangeListener

        // The popup gets the current image, video and voice counts; album and video both open the
        // video reference gallery with the number of images already chosen.
        binding.inputArea.videoInputArea.onImageUploadClickListener = { anchorView ->
            val videoInputArea = binding.inputArea.videoInputArea
            val popup = MediaSourcePopup(this)
            val curImg = videoInputArea.countByType(RefMediaType.IMAGE)
            val curVideo = videoInputArea.countByType(RefMediaType.VIDEO)
            val curAudio = videoInputArea.countByType(RefMediaType.VOICE)
            popup.show(
                anchorView,
                // 图片
                onAlbum = {
                    viewModel.mediaPickerHelper.openVideoRefGallery(videoInputArea.selectedImagePaths.size)
                },

                // 视频
                onSelectVideo = {
                    viewModel.mediaPickerHelper.openVideoRefGallery(videoInputArea.selectedImagePaths.size)
                },

                // 音频
                onRecord = {
                    openGalleryForVoiceRef()
                },
                imageCount = curImg,
                videoCount = curVideo,
                voiceCount = curAudio,
            )
        }
        // 视频生成面板：时长变更回调
        binding.inputArea.videoInputArea.onDurationChangedListener = { sec ->
        }
        // 视频生成面板：比例变更回调
        binding.inputArea.videoInputArea.onRatioChangedListener = { ratio ->
        }
        // 视频生成面板：模型变更回调
        binding.inputArea.videoInputArea.onModelChangedListener = { modelValue ->
        }
        // 视频生成面板：分辨率变更回调
        binding.inputArea.videoInputArea.onResolutionChangedListener = { resValue ->
        }
        // 视频生成面板：语言变更回调
        binding.inputArea.videoInputArea.onLanguageChangedListener = { langValue ->
        }
        // 视频生成面板：视频语言变更回调
        binding.inputArea.videoInputArea.onVideoLangChangedListener = { videoLangValue ->
        }

        // 视频参考图片选择完成，添加到视频输入区
        viewModel.mediaPickerHelper.onVideoImagesSelected = { uris ->
            binding.inputArea.videoInputArea.addImages(uris)
        }
        // 视频参考图片：某张图片 OSS 上传成功回调
        viewModel.mediaPickerHelper.onVideoImageOssUploaded = { localPath, ossUrl ->
        }
        // 视频参考图片：某张图片 OSS 上传失败回调
        viewModel.mediaPickerHelper.onVideoImageOssUploadFailed = { localPath ->
        }

        // 视频参考媒体选择完成回调
        viewModel.mediaPickerHelper.onVideoMediaSelected = { mediaItems ->
        }
        // 视频参考媒体：某项 OSS 上传成功回调
        viewModel.mediaPickerHelper.onVideoMediaOssUploaded = { localPath, ossUrl ->
        }
        // 视频参考媒体：某项 OSS 上传失败回调
        viewModel.mediaPickerHelper.onVideoMediaOssUploadFailed = { localPath ->
        }

        // 加载视频生成配置
        loadVideoGenConfig()

        // 登录数据保存后的回调
        if (loginConfigListener == null) loginConfigListener = {
            viewModel.onLoginSuccess()
            loadVideoGenConfig()
            viewModel.reloadSideMenu()
            checkUnreadTasks("all")
        }
        // The same listener instance is kept and reassigned, so onDestroy can match it by
        // equality.
        SpUtils.onLoginDataSaved = loginConfigListener

        // Token 过期回调
        if (tokenExpiredListener == null) tokenExpiredListener = {
            viewModel.onTokenExpired()
        }
        // Same pattern as the login listener: one instance, cleared in onDestroy only while still
        // registered.
        SpUtils.onTokenExpired = tokenExpiredListener

        // 首次安装引导（仅显示一次）
        showFirstInstallGuideOnce()
        // 启动后检查未读任务
        checkUnreadTasks("all")
    }

    /**
     * Shows the cached config at once, then replaces it with the server copy when that arrives.
     */
    private fun loadVideoGenConfig() {
        // 1. 优先从 SpUtils 读取缓存，加载到输入区
        val cached = SpUtils.getString("video_gen_config")
        if (cached.isNotEmpty()) {
            try {
                // A cache that fails to parse is only logged; the network request below still
                // runs.
                val cachedData = ApiClient.gson.fromJson(cached, gpt.edu.vellavio.cn.model.response.VideoGenConfigData::class.java)
                binding.inputArea.videoInputArea.applyConfig(cachedData)
            } catch (e: Exception) {
                android.util.Log.w("MainActivity", "解析缓存配置失败: ${e.message}")
            }
        }
        // 2. 同时请求服务端最新数据，更新到输入区和缓存
        lifecycleScope.launch {
            when (val result = ApiUtils.getVideoGenConfigSafe()) {
                is gpt.edu.vellavio.cn.net.NetworkResult.Success -> {
                    // A success without data leaves both the cache and the input area unchanged.
                    val data = result.data.data ?: return@launch
                    SpUtils.putString("video_gen_config", ApiClient.gson.toJson(data))
                    binding.inputArea.videoInputArea.applyConfig(data)
                }
                is gpt.edu.vellavio.cn.net.NetworkResult.Error -> {
                    android.util.Log.w("MainActivity", "加载视频生成配置失败: ${result.message}")
                }
                is gpt.edu.vellavio.cn.net.NetworkResult.Loading -> {}
            }
        }
    }

    /**
     * Reloads the video generation config, then tries the first-install guide.
     */
    private fun loadConfigAndGuide() {
        loadVideoGenConfig()
        showFirstInstallGuideOnce()
    }

    /**
     * Shows the guide once per install, and only when logged in.
     */
    private fun showFirstInstallGuideOnce() {
        if (!SpUtils.isLoggedIn()) return
        if (SpUtils.getBoolean("first_install_guide_shown")) return
        // The flag is written before the dialog is shown, so the guide is never offered twice even
        // if showing it fails.
        SpUtils.putBoolean("first_install_guide_shown", true)
        FirstInstallDialog.show(this)
    }

    /**
     * Sort rank: successes first, failures next, every other status (pending, running) last; 2 is
     * also used elsewhere as the test for a running alert.
     */
    private fun alertPriority(status: String): Int {
        return when (status) {
            "SUCCEEDED" -> 0
            "FAILED" -> 1
            else -> 2
        }
    }

    /**
     * Unique per task and status, so the RUNNING and SUCCEEDED states of one task are separate
     * alerts: task abc while running gives abc:RUNNING.
     */
    private fun alertTaskKey(task: UnreadTaskItem): String {
        return "${task.task_id}:${task.task_status}"
    }

    /**
     * Rebuilds the queue from a fresh server list, skipping anything already dismissed; unparsable
     * submit times sort after parsed ones within the same priority.
     */
    private fun refreshAlertQueue(items: List<UnreadTaskItem>) {
        alertQueue.clear()
        alertQueue.addAll(items.filter { !dismissedAlertKeys.contains(alertTaskKey(it)) })
        // 先按优先级排序，同优先级再按提交时间从新到旧
        alertQueue.sortWith(
            compareBy<UnreadTaskItem> { alertPriority(it.task_status) }
                .thenByDescending { parseAlertTaskTimeMs(it.submit_time) }
        )
    }

    /**
     * Chooses the next alert to show or keeps the current one. Example: the card shows A:SUCCEEDED
     * and the queue holds A:SUCCEEDED and B:RUNNING; because a running alert is waiting, A's key
     * is dismissed and B:RUNNING is shown with the entry animation.
     */
    private fun showNextAlertTask() {
        val prevTask = currentAlertTask
        // A finished (SUCCEEDED or FAILED) card stays up unless a running alert is waiting.
        val prevIsTerminal = prevTask != null && (prevTask.task_status == "SUCCEEDED" || prevTask.task_status == "FAILED")
        val hasWaitingRunning = prevIsTerminal && !runningAlertsSuppressed &&
            alertQueue.any { alertPriority(it.task_status) == 2 && !dismissedAlertKeys.contains(alertTaskKey(it)) }

        if (prevIsTerminal && hasWaitingRunning) {
            // Dismissing the finished card's key lets the search below move past it.
            dismissedAlertKeys.add(alertTaskKey(prevTask!!))
        }

        val nextTask = alertQueue.firstOrNull {
            val key = alertTaskKey(it)
            // First queued entry not yet dismissed, skipping running ones once they are
            // suppressed.
            key !in dismissedAlertKeys && !(runningAlertsSuppressed && alertPriority(it.task_status) == 2)
        }

        if (nextTask == null) {
            // Hides only when nothing is on the card; a current alert with no successor stays
            // shown.
            if (currentAlertTask == null) hideAlertCard()
            return
        }

        val taskChanged = currentAlertTask == null ||
            currentAlertTask?.task_id != nextTask.task_id ||
            currentAlertTask?.task_status != nextTask.task_status

        // Same task and status as already shown, so nothing is redrawn.
        if (!taskChanged) return

        // A finished card is not swapped for a different task here; it stays until it is hidden.
        if (prevIsTerminal && !hasWaitingRunning && prevTask!!.task_id != nextTask.task_id) return

        // A status change of the same task is shown in place, without the entry animation.
        val isSameTaskTransition = prevTask != null && prevTask.task_id == nextTask.task_id
        // Any pending auto-dismiss belongs to the old alert and is dropped.
        autoDismissRunnable?.let { binding.videoAlertLayout.removeCallbacks(it) }
        autoDismissRunnable = null
        currentAlertTask = nextTask
        showVideoAlert(nextTask, animate = !isSameTaskTransition)
    }

    private fun hideAlertCard() {
        binding.videoAlertLayout.visibility = android.view.View.GONE
        stopRevolvingBorder()
    }

    /**
     * The default status is finish; startup, login and new tasks pass all.
     */
    private fun checkUnreadTasks(status: String = "finish") {
        if (!SpUtils.isLoggedIn()) return
        lifecycleScope.launch { fetchUnreadTasks(status) }
    }

    /** Queues the unread tasks as video alerts and updates the revolving border for running ones. */
    private suspend fun fetchUnreadTasks(status: String) {
        val result = ApiUtils.getUnreadTasksSafe(status)
        // Failures leave the queue and the card as they are.
        if (result !is NetworkResult.Success) return
        val items = result.data.data?.items ?: emptyList()
        refreshAlertQueue(items)
        showNextAlertTask()
        // The border reads the full server list, dismissed tasks included, to find active work.
        updateRevolvingBorder(items)
    }

    /**
     * Skips when a login flow, auth page or login dialog is already up, so only one login runs;
     * after login the daily token claim is retried.
     */
    private fun smartLoginForDailyToken() {
        if (AliyunAuthHelper.isLoginFlowInProgress ||
            AliyunAuthHelper.isAuthPageShowing ||
            LoginDialog.isAnyShowing()
        ) return
        AliyunAuthHelper.smartLoginWithFallback(this) { checkDailyFreeToken() }
    }

    /**
     * 根据运行中的 task 列表，在 videoAlertLayout 上启动或更新旋转彩色边框。
     * 逻辑：
     *   - 有 RUNNING/PENDING task 且提示卡可见 → 优先沿用 borderTrackTaskId 对应的 task，
     *     否则取提交时间最早的 task（时间无法解析的排在最后），启动/继续旋转边框；
     *   - 没有 active task 且边框正在转动：存在 FAILED task → 立即停止边框；
     *     否则平滑结束渐隐。
     */
    fun updateRevolvingBorder(items: List<UnreadTaskItem>) {
        // Only pending and running tasks move the border.
        val actives = items.filter { it.task_status == "PENDING" || it.task_status == "RUNNING" }
        val targetTask = borderTrackTaskId?.let { tid -> actives.firstOrNull { it.task_id == tid } }
            ?: actives.minByOrNull { parseAlertTaskTimeMs(it.submit_time) ?: Long.MAX_VALUE }
        if (targetTask != null) {
            // If the card is hidden nothing starts, but the return still keeps an active border
            // from being finished.
            if (binding.videoAlertLayout.isVisible) {
                binding.videoAlertLayout.bringToFront()
                startRevolvingBorder(targetTask)
            }
            return
        }
        val drawable = borderDrawable
        if (drawable != null && drawable.isActive) {
            if (items.any { it.task_status == "FAILED" }) {
                binding.videoAlertLayout.removeCallbacks(borderFinishRunnable)
                stopRevolvingBorder()
            } else {
                // The tick animator is cancelled so it stops pushing progress while the finish
                // animation runs from the current value.
                borderAnimator?.cancel()
                binding.videoAlertLayout.removeCallbacks(borderFinishRunnable)
                finishBorderSmoothly()
            }
        }
    }

    /** 边框进度平滑走满后，稍作停留再停止边框动画 */
    private fun finishBorderSmoothly() {
        val border = borderDrawable ?: return
        val fromProgress = border.progress
        // Listeners are removed before cancel because ValueAnimator.cancel also calls
        // onAnimationEnd, which would post the stop.
        borderFinishAnimator?.run {
            removeAllUpdateListeners()
            removeAllListeners()
            cancel()
        }
        binding.videoAlertLayout.removeCallbacks(borderFinishRunnable)
        // Animates from the current progress to 1 over 1500 ms, decelerating; from 0.6 the
        // remaining 0.4 fills fastest at the start.
        val anim = ValueAnimator.ofFloat(fromProgress, 1f).apply {
            duration = 1500
            interpolator = DecelerateInterpolator()
            addUpdateListener { border.progress = it.animatedValue as Float }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    binding.videoAlertLayout.removeCallbacks(borderFinishRunnable)
                    // The border stays full for 400 ms before borderFinishRunnable stops it.
                    binding.videoAlertLayout.postDelayed(borderFinishRunnable, 400)
                }
            })
        }
        borderFinishAnimator = anim
        anim.start()
    }

    /**
     * Tries ISO-8601 text with an offset first, then without one, read as UTC; null, empty or
     * unparsable input gives null.
     */
    private fun parseAlertTaskTimeMs(time: String?): Long? {
        if (time.isNullOrEmpty()) return null
        return try {
            OffsetDateTime.parse(time).toInstant().toEpochMilli()
        } catch (_: Exception) {
            try {
                LocalDateTime.parse(time).toInstant(ZoneOffset.UTC).toEpochMilli()
            } catch (_: Exception) {
                null
            }
        }
    }

    /**
     * Start-time fallback: the timestamp of the first still-streaming message for this task, or
     * null when there is none.
     */
    private fun runningTaskStartMsFromMessages(taskId: String?): Long? {
        if (taskId == null) return null
        return viewModel.aiMessageAdapter.data
            .firstOrNull { it.taskId == taskId && it.isStreaming }
            ?.timestamp
    }

    /**
     * Time budget for the border. Images get 2 minutes. Videos take the requested duration (15
     * when missing or negative) times a model ratio, rounded up to whole minutes: duration 10 on
     * the fast model gives ceil(5) = 5 minutes = 300000 ms; the default 15 on any other model
     * gives ceil(9.9975) = 10 minutes.
     */
    private fun maxGenTimeMs(item: UnreadTaskItem): Long {
        if (item.type == "image") {
            return 2 * 60 * 1000L
        }
        val duration = item.taskMetadata?.request?.duration?.takeIf { it >= 0 } ?: 15
        val ratio = if (item.taskMetadata?.request?.model == ModelEnum.快速.model) 0.5 else 0.6665
        return (ceil(duration * ratio).toInt()) * 60 * 1000L
    }

    /**
     * Starts the border or keeps it on a task; with no task it tracks from now. Tracking restarts
     * when the task id is null or differs from the tracked one, or when the border has already
     * reached full.
     */
    private fun startRevolvingBorder(task: UnreadTaskItem? = null) {
        if (borderDrawable == null) {
            // Both sizes are given in pixels, 15 dp and 2 dp scaled by density.
            val density = resources.displayMetrics.density
            val color = 0xFF2882F0.toInt()
            val border = RevolvingBorderDrawable(15 * density, 2 * density, color)
            // Drawn in the layout's overlay, above its children, without affecting layout.
            binding.videoAlertLayout.overlay.add(border)
            borderDrawable = border
            // 弹窗测量完成后再设置边框尺寸
            binding.videoAlertLayout.doOnPreDraw { view ->
                border.setBounds(0, 0, view.width, view.height)
            }
            borderAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 250
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                addUpdateListener { updateBorderProgress() }
            }
        }
        val taskId = task?.task_id
        if (taskId == null || taskId != borderTrackTaskId || (borderDrawable?.progress ?: 0f) >= 1f) {
            borderTrackTaskId = taskId
            // Start time: the parsed submit time, else the streaming message's timestamp, else
            // now.
            borderTrackStartMs = parseAlertTaskTimeMs(task?.submit_time)
                ?: runningTaskStartMsFromMessages(taskId)
                        ?: System.currentTimeMillis()
            // A task gets maxGenTimeMs and no task a fixed fallback; the budget is held at no less
            // than 1000 ms.
            borderTrackMaxMs = (if (task != null) maxGenTimeMs(task) else if (task?.type == "image") 120000L else 180000L).coerceAtLeast(1000L)
            // Reset to 0 because updateBorderProgress never lowers progress.
            borderDrawable?.progress = 0f
        } else {
            val startMs = parseAlertTaskTimeMs(task?.submit_time)
                ?: runningTaskStartMsFromMessages(taskId)
            if (startMs != null) {
                // Drifts of 2 s or less are ignored so the ring does not jump; a start 1500 ms off
                // keeps the old value.
                if (abs(startMs - borderTrackStartMs) > 2000) {
                    borderTrackStartMs = startMs
                }
            }
        }
        // Any pending finish from an earlier completion is undone because work is running again.
        binding.videoAlertLayout.removeCallbacks(borderFinishRunnable)
        borderFinishAnimator?.run {
            removeAllUpdateListeners()
            removeAllListeners()
            cancel()
        }
        borderDrawable?.isActive = true
        borderAnimator?.let { if (!it.isRunning) it.start() }
        // Draws the current estimate at once instead of waiting for the first tick.
        updateBorderProgress()
    }

    /**
     * Progress rises linearly to 0.95 over borderTrackMaxMs, then gains 0.01 per whole overrun
     * minute, capped at 0.99 so that only finishBorderSmoothly reaches full. With a 300000 ms
     * budget, 60000 ms elapsed gives 0.19; 420000 ms elapsed is 2 minutes over and gives 0.97.
     */
    private fun updateBorderProgress() {
        val border = borderDrawable ?: return
        if (borderTrackMaxMs <= 0) return
        val elapsedMs = (System.currentTimeMillis() - borderTrackStartMs).coerceAtLeast(0L)
        val expected = if (elapsedMs < borderTrackMaxMs) {
            0.95f * elapsedMs / borderTrackMaxMs
        } else {
            val over = elapsedMs - borderTrackMaxMs
            // Integer division: only whole overrun minutes count.
            0.95f + 0.01f * (over / (60 * 1000L)).toFloat()
        }.coerceAtMost(0.99f)
        val cur = border.progress
        // Progress never moves backwards, for example when the start time is adjusted later.
        border.progress = maxOf(expected, cur)
    }

    /**
     * Cancels every border animation and marks the drawable inactive; its progress value is left
     * as it is.
     */
    private fun stopRevolvingBorder() {
        binding.videoAlertLayout.removeCallbacks(borderFinishRunnable)
        borderFinishAnimator?.cancel()
        borderAnimator?.cancel()
        borderDrawable?.isActive = false
    }

    /** 隐藏弹窗，播放收起动画后展示下一个任务 */
    private fun hideVideoAlert() {
        // Records the current task as dismissed, suppresses running alerts if it was one, and
        // drops every queue entry with its id before the exit animation.
        autoDismissRunnable?.let { binding.videoAlertLayout.removeCallbacks(it) }
        autoDismissRunnable = null
        // 将当前任务加入已关闭集合
        currentAlertTask?.let { task ->
            dismissedAlertKeys.add(alertTaskKey(task))
            // 关闭运行中弹窗：抑制运行中弹窗
            if (alertPriority(task.task_status) == 2) runningAlertsSuppressed = true
            // 从队列中移除当前任务
            alertQueue.removeAll { it.task_id == task.task_id }
        }
        currentAlertTask = null
        // The next alert is chosen only after the exit animation ends.
        animateAlertOut {
            binding.videoAlertLayout.visibility = View.GONE
            stopRevolvingBorder()
            showNextAlertTask()
        }
    }

    /** 展示弹窗；animate=true 时播放入场动画，false 时直接显示 */
    private fun showVideoAlert(task: UnreadTaskItem, animate: Boolean = true) {
        val videoAlertClose = binding.ivVideoAlertClose
        val videoAlertPlay = binding.ivVideoAlertPlay

        binding.videoAlertLayout.visibility = View.VISIBLE
        // 点击弹窗 → 跳转创作管理页面，成功/失败弹窗同时关闭
        binding.videoAlertLayout.setOnClickListener {
            // Tapping the card opens the creation management page; finished alerts are closed
            // first.
            val intent = Intent(this, CreationManageActivity::class.java)
            if (task.task_status == "SUCCEEDED" || task.task_status == "FAILED") {
                hideVideoAlert()
            }
            startActivity(intent)
        }
        if (animate) {
            // 抽屉打开时先隐藏弹窗，不播放入场动画
            if (binding.drawer.isShowing()) {
                // Kept invisible at alpha 0; the drawer's close listener fades it back in.
                binding.videoAlertLayout.alpha = 0f
                binding.videoAlertLayout.visibility = View.INVISIBLE
            } else {
                animateAlertIn()
                playVibrate()
            }
        }
        // Running and pending tasks start or follow the border, failures stop it, and successes
        // leave it for updateRevolvingBorder to finish.
        when (task.task_status) {
            "RUNNING" -> startRevolvingBorder(task)
            "PENDING" -> startRevolvingBorder(task)
            "FAILED" -> stopRevolvingBorder()
        }

        if (task.task_status == "SUCCEEDED" || task.task_status == "FAILED") {
            if (task.task_status == "FAILED") {
                binding.ivVideoAlertThumb.setImageResource(R.drawable.generation_failed)
                binding.tvVideoAlertContent.text = getString(R.string.generation_failed)
                videoAlertPlay.visibility = View.GONE
                videoAlertClose.setOnClickListener { hideVideoAlert() }
                // Failed alerts end here, with the play button hidden.
                return
            }
            val urls = task.urls
            if (!urls.isNullOrEmpty()) {
                val url = urls.first()
                ImgUtils.img(binding.ivVideoAlertThumb, url)
                binding.tvVideoAlertContent.text = getString(if (task.type == "image") R.string.image_completed else R.string.video_completed)
                videoAlertClose.setOnClickListener { hideVideoAlert() }
            }
        } else {
            // Any status other than SUCCEEDED or FAILED shows as in production, with video art
            // only when type is video.
            val isVideo = task.type == "video"
            val thumbRes = if (isVideo) R.drawable.video_production else R.drawable.image_production
            val textRes = if (isVideo) R.string.video_production else R.string.image_production
            binding.ivVideoAlertThumb.setImageResource(thumbRes)
            binding.tvVideoAlertContent.text = getString(textRes)
            videoAlertPlay.visibility = View.GONE
            videoAlertClose.setOnClickListener { hideVideoAlert() }
        }
    }

    /**
     * Shows a task reported by polling at once, outside the queue order, and hides it after 5000
     * ms.
     */
    private fun showVideoAlertFromPoll(item: UnreadTaskItem) {
        val key = alertTaskKey(item)
        if (dismissedAlertKeys.contains(key)) {
            return
        }
        // 同一任务状态未变则不重复弹
        if (currentAlertTask?.task_id == item.task_id && currentAlertTask?.task_status == item.task_status) {
            return
        }
        // The key is marked dismissed right away, so later queue refreshes do not show this alert
        // again.
        dismissedAlertKeys.add(key)
        // 加入队列
        alertQueue.add(item)
        currentAlertTask = item
        showVideoAlert(item)
        autoDismissRunnable?.let { binding.videoAlertLayout.removeCallbacks(it) }
        autoDismissRunnable = Runnable { hideVideoAlert() }
        // The non-null assertion holds because the runnable was assigned on the line above.
        binding.videoAlertLayout.postDelayed(autoDismissRunnable!!, 5000)
    }

    /** 弹窗测量完成后播放入场动画 */
    private fun animateAlertIn() {
        // Waits for the next pre-draw so y is known, then starts shifted up by y and slides into
        // place while fading in.
        binding.videoAlertLayout.doOnPreDraw { view ->
            view.translationY = -view.y
            view.alpha = 0f
            view.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(DecelerateInterpolator(1.5f))
                .start()
        }
    }

    private fun animateAlertOut(onEnd: () -> Unit) {
        val view = binding.videoAlertLayout
        // A hidden card needs no animation, so onEnd runs at once.
        if (view.visibility != View.VISIBLE) { onEnd(); return }
        val targetY = -view.y
        // With y at or above the parent's top there is nowhere to slide.
        if (targetY >= 0f) { onEnd(); return }
        view.animate()
            .translationY(targetY)
            .alpha(0f)
            .setDuration(300)
            .setInterpolator(DecelerateInterpolator(1.5f))
            .withEndAction {
                // 动画结束后重置，供下次入场使用
                view.translationY = 0f
                // Translation and alpha are reset so the next entry animation starts from the
                // laid-out position.
                view.alpha = 1f
                onEnd()
            }
            .start()
    }

    private fun observeState() {
        // Only the latest chat state is rendered; older pending ones are dropped
        lifecycleScope.launch {
            viewModel.state.collectLatest { state ->
                renderState(state)
            }
        }

        // One-off chat events
        lifecycleScope.launch {
            // One-off events go to a ChatEventCollector built with this activity.
            viewModel.events.collect(ChatEventCollector(this@MainActivity))
        }
    }

    /** Shows the welcome logo while the conversation is empty (ChatState.showLogo). */
    private fun renderState(state: ChatState) {
        // The logo shows only while the state says so.
        binding.logoLyt.visibility = if (state.showLogo) View.VISIBLE else View.GONE
    }

    /**
     * Builds the rest of the screen after the view model and controllers exist: playback hook,
     * wake word, message popup and delete mode, then the list, model panel, drawer, tags, quick
     * actions and keyboard listener in that order.
     */
    private fun initAfterPrivacyAgreed() {
        // When streaming voice playback ends by itself, the playing flags and the message's
        // playing icon are cleared.
        viewModel.streamingAudioPlayer.onPlaybackComplete = {
            val currentState = viewModel.state.value
            if (currentState.isStreamingVoicePlaying) {
                viewModel.messageAudioHelper.isStreamingVoicePlaying = false
                val playingId = currentState.playingMessageId
                if (playingId != null) {
                    viewModel.aiMessageAdapter.setPlayingState(playingId, false)
                }
                viewModel.messageAudioHelper.setPlayingMessage(null)
            }
        }

        initWakeWordDetector()

        // Like and dislike only show a toast; copy and share do nothing here.
        messageActionPopup = MessageActionPopup(this).apply {
            onActionListener = object : MessageActionPopup.OnActionListener {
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
            }
        }

        // The bottom delete box follows whether any message is selected.
        viewModel.aiMessageAdapter.onDeleteSelectionChanged = { hasSelection ->
            if (hasSelection) {
                showDeleteBox()
            } else {
                hideDeleteBox()
            }
        }

        binding.delete.setOnClickListener {
            viewModel.aiMessageAdapter.deleteSelectedMessages()
        }

        // Deleting the last message starts a fresh conversation.
        viewModel.aiMessageAdapter.onAllMessagesDeleted = {
            viewModel.startNewConversation()
        }

        viewModel.aiMessageAdapter.onDeleteMessages = { messages ->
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

        // Tracks whether the user sits at the bottom, which the streaming helper reads, and shows
        // the scroll-to-bottom button when not.
        binding.rvChatMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isFinishing) return

                // Only user-driven scrolls change the "at bottom" tracking
                if (!viewModel.chatStreamingHelper.isProgrammaticScroll) {
                    // Any upward user scroll leaves the bottom; a downward one counts only once
                    // nothing more can scroll down.
                    if (dy < 0) {
                        viewModel.chatStreamingHelper.isUserAtBottom = false
                        binding.btnScrollToBottom.visibility = View.VISIBLE
                    } else if (dy > 0) {
                        val atBottom = !recyclerView.canScrollVertically(1)
                        if (atBottom) {
                            viewModel.chatStreamingHelper.isUserAtBottom = true
                            binding.btnScrollToBottom.visibility = View.GONE
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (isFinishing) return
                // At rest the real position decides, and the programmatic flag is reset because
                // the scroll it marked is over.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val canScrollDown = recyclerView.canScrollVertically(1)
                    viewModel.chatStreamingHelper.isUserAtBottom = !canScrollDown
                    viewModel.chatStreamingHelper.isProgrammaticScroll = false
                    binding.btnScrollToBottom.visibility = if (canScrollDown) View.VISIBLE else View.GONE
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // A finger drag is always the user's, whatever scroll was running.
                    viewModel.chatStreamingHelper.isProgrammaticScroll = false
                }
            }
        })

        viewModel.aiMessageAdapter.onItemLongClickListener = { view, adapter, position, message ->
            handleChatMessageLongClick(this, view, adapter, position, message)
        }

        // Audio playback goes through the AUDIO_PLAY permission check first.
        viewModel.aiMessageAdapter.onAudioClickListener = { messageId, content ->
            checkPermissionsAndExecute(PermissionConfig.getPermissionsForAction(PermissionConfig.Action.AUDIO_PLAY)) {
                handleAudioButtonClick(this, messageId, content)
            }
        }

        viewModel.aiMessageAdapter.onReloadClickListener = { aiMessageId ->
            viewModel.handleReload(aiMessageId)
        }

        viewModel.aiMessageAdapter.onBuyTokenClickListener = { errorType ->
            handleRetryVipAction(this, errorType)
        }

        viewModel.aiMessageAdapter.onUserMessageClickListener = { content, item ->
            handleEditMessage(this, content, item)
        }

        viewModel.aiMessageAdapter.onImageActionClickListener = { action, messageId ->
            handleImageMessageAction(this, action, messageId)
        }

        viewModel.aiMessageAdapter.onModelIconClickListener = { icon, modelName ->
            handleModelSwitchClick(icon, modelName)
        }

        viewModel.aiMessageAdapter.onVideoPlayClickListener = { url, metadata, taskId, messageId, prompt ->
            openVideoPlayer(this, url, metadata, taskId, messageId, prompt)
        }

        viewModel.aiMessageAdapter.onVideoDownloadClickListener = { url ->
            launchVideoPlayback(this, url)
        }

        viewModel.aiMessageAdapter.onImageGenContentClickListener = { messageItem ->
            presentVideoInputDialog(this, messageItem)
        }

        // All three call buttons share the START_CALL permission check.
        binding.toolbar.topBar.getBtnCall().setOnClickListener {
            checkPermissionsAndExecute(PermissionConfig.getPermissionsForAction(PermissionConfig.Action.START_CALL)) {
                handleCallClick(this, it)
            }
        }

        binding.mediaLyt.callLyt.setOnClickListener {
            checkPermissionsAndExecute(PermissionConfig.getPermissionsForAction(PermissionConfig.Action.START_CALL)) {
                handleCallAndAddClick(this, it)
            }
        }

        binding.inputArea.btnCall.setOnClickListener {
            checkPermissionsAndExecute(PermissionConfig.getPermissionsForAction(PermissionConfig.Action.START_CALL)) {
                handleRealtimeClick(this, it)
            }
        }

        binding.toolbar.root.setOnLangChangeListener { isUyghur ->
            handleLanguageChange(this, isUyghur)
        }
    }

    /** Runs action once the PermissionExplainActivity type is granted, asking for it first if needed. */
    private fun checkPermissionsAndExecute(permissionType: String, action: () -> Unit) {
        // Granted: runs at once. Otherwise the action is parked in pendingPermissionAction and
        // runs only if the explanation screen returns RESULT_OK.
        if (PermissionExplainActivity.isPermissionGranted(this, permissionType)) {
            action()
        } else {
            pendingPermissionAction = action
            PermissionExplainActivity.start(this, permissionType, permissionLauncher)
        }
    }

    // ================== 消息操作处理 ==================

    /**
     * 显示模型切换弹窗
     */
    fun handleModelSwitchClick(view: View, s: String) {
        // Drops the switch window below the tapped icon.
        modelSwitchWindow.showAsDropDown(view)
    }

    private fun handleChatMessageLongClick(
        chatActivity: MainActivity,
        anchorView: View,
        bubbleView: BaseAdapter<*>,
        messageId: Int,
        clickedItem: MessageItem?
    ): Boolean {
        // Returns true when the long press was handled; streaming AI messages and all other types
        // return false.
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
                // The row may have no such view, so null is checked.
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

    /**
     * Logs state, lets messageAudioHelper play or stop, then copies the helper's resulting playing
     * state into the view model so both agree.
     */
    private fun handleAudioButtonClick(chatActivity: MainActivity, messageId: String, isPlaying: Boolean) {
        Log.d("AudioClick", "=== 点击音频按钮 ===")

        // 标记音频已被手动点击过
        viewModel.markAudioManuallyTouched()
        Log.d("AudioClick", "messageId=$messageId, isPlaying=$isPlaying")
        Log.d("AudioClick", "state.isStreamingVoicePlaying=${viewModel.state.value.isStreamingVoicePlaying}")
        Log.d("AudioClick", "helper.isStreamingVoicePlaying=${viewModel.messageAudioHelper.isStreamingVoicePlaying}")
        Log.d("AudioClick", "helper.playingMessageId=${viewModel.messageAudioHelper.playingMessageId}")
        Log.d("AudioClick", "player.isStopped=${viewModel.streamingAudioPlayer.isStopped}")

        viewModel.messageAudioHelper.handleAudioPlayback(messageId, isPlaying)

        Log.d("AudioClick", "handleAudioPlayback后: isStreaming=${viewModel.messageAudioHelper.isStreamingVoicePlaying}, playingId=${viewModel.messageAudioHelper.playingMessageId}")

        // 同步播放状态到 ViewModel
        val isStreamingPlaying = viewModel.messageAudioHelper.isStreamingVoicePlaying
        val playingMessageId = viewModel.messageAudioHelper.playingMessageId
        viewModel.updateStreamingVoiceState(isStreamingPlaying, playingMessageId)
    }

    /**
     * 处理重新生成回调
     * 当用户点击AI消息气泡上的刷新图标时调用
     */
    private fun handleReloadRequest(chatActivity: MainActivity, aiMessageId: String) {
        // Same reload the adapter's reload listener triggers.
        viewModel.handleReload(aiMessageId)
    }

    private fun handleRetryVipAction(chatActivity: MainActivity, source: String) {
        // After a purchase, both pending video and image generations are retried.
        NewVipPurchaseDialog.show(this) {
            // 购买回调：重新发送之前失败的消息
            viewModel.retryPendingVideo()
            viewModel.retryPendingImage()
        }
    }

    private fun handleEditMessage(chatActivity: MainActivity, content: String, item: MessageItem) {
        // aiType 98 and 99 messages reopen the video dialog with their data; others return to text
        // input with the content filled in and the cursor at the end.
        if (item.aiType == 98||item.aiType == 99){
            showVideoInputDialogForItem(item)
        } else {
            binding.inputArea.btnVoice.setImageResource(R.drawable.ic_ai_voice)
            binding.inputArea.voiceTxt.visibility = View.GONE
            binding.inputArea.etInput.visibility = View.VISIBLE

            binding.inputArea.etInput.setText(content)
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
            // A missing message does nothing; missing image URLs give an empty list.
            if (item != null) {
                showVideoInputDialogForImages(item.imageUrls ?: emptyList())
            }
        } else {
            // 其他图像操作交给ViewModel处理
            viewModel.handleImageAction(actionKey, messageId)
        }
    }

    /**
     * Extras are added only for non-null values, so VideoPlayerActivity sees the others as absent.
     */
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
            // TaskMetadata is passed as Serializable.
            videoId?.let { putExtra("taskMetadata", it as Serializable) }
            threadId?.let { putExtra("thread_id", it) }
            consumedToken?.let { putExtra("consumed_token", it) }
            model?.let { putExtra("taskId", it) }
        }
        mainActivity.startActivity(intent)
    }

    private fun launchVideoPlayback(mainActivity: MainActivity, videoUrl: String) {
        lifecycleScope.launch {
            // 进入视频播放页面
            openVideoPlayer(mainActivity, videoUrl, null, null, null, null)
        }
    }

    /**
     * Opens the dialog with the message's images and no prompt, merging with draft media and
     * skipping temporary state restore.
     */
    private fun presentVideoInputDialog(mainActivity: MainActivity, item: MessageItem) {
        // 显示新设计的视频输入对话框
        val dialog = VideoInputDialog(mainActivity).apply {
            skipTempRestore = true
            mergeDraftMedia = true
            setInitialData(item.imageUrls ?: emptyList(), "")
            setInitialTaskMetadata(null, true)
        }
        VideoInputDialogHelper.present(mainActivity, dialog)
    }
    /**
     * Reuses the input area's call button handler.
     */
    private fun handleCallClick(mainActivity: MainActivity, view: View) {
        binding.inputArea.btnCall.callOnClick()
    }

    /**
     * Runs the call handler, then the add handler, in that order.
     */
    private fun handleCallAndAddClick(mainActivity: MainActivity, view: View) {
        binding.inputArea.btnCall.callOnClick()
        binding.inputArea.btnAdd.callOnClick()
    }

    private fun handleRealtimeClick(mainActivity: MainActivity, view: View) {
        // login() starts the login flow and returns false when logged out, so nothing else runs.
        if (!login()) return
        viewModel.messageAudioHelper.stopAllAudioAndUpdateUI()

        // 切换输入区UI
        inputController.selectVideoImgUi()

        // 启动实时语音对话页面（默认音频模式，不是视频）
        val intent = Intent(this, RealtimeRelayActivity::class.java)
        intent.putExtra("isVideo", false)  // 明确设置为音频模式
        intent.putExtra("model", aiModel)
        // Icon chosen by language: icon for Uyghur, icon_zh otherwise; null when no model is set.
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
        binding.expanded.edExpandedInput.text.clear()

        // 4. 重置 aiType 为 0
        viewModel.setAiType(0)
        // The aiType reset and the UI switch come before the new conversation is started.
        inputController.selectVideoImgUi()

        // 5. 新建聊天框
        viewModel.startNewConversation()
    }

    /**
     * 初始化快捷操作
     */
    private fun initQuickActions() {
        // The drawer's new-dialog entry reuses the button's handler.
        binding.drawer.onNewDialogClickListener = { binding.btnNewDialog.callOnClick() }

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

    private fun initTagRecyclerView() {
        // A var: the AppInfoManager callback may overwrite it before the tag list below reads it.
        var tagDesc = getString(R.string.tag_translate_desc)
        binding.rvTags.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        shoppingPlatformWindow = ShoppingPlatformWindow(this)
        // If this callback runs before the list is built, the new description reaches the list
        // through tagDesc; if it runs later, the translate tag (id 1) is replaced in the adapter
        // and redrawn on the UI thread.
        AppInfoManager.getAppInfo {
            val triple = it
            // An empty description leaves the current one in place.
            tagDesc = if (isLangUy) triple?.trans_buttun?.description.orEmpty() else it?.trans_buttun?.description_zh.orEmpty()
            //更新翻译标签描述
            if (tagDesc.isNotEmpty()) {
                val index = if (::tagAdapter.isInitialized) {
                    tagAdapter.data.indexOfFirst { it.id == 1 }
                } else -1
                if (index >= 0) {
                    tagAdapter.data[index] = tagAdapter.data[index].copy(description = tagDesc)
                    runOnUiThread { tagAdapter.notifyItemChanged(index) }
                }
            }
            //更新购物平台
            shoppingPlatformWindow.setPlatformList(triple?.shopping_platforms)//刷新购物平台列表
            shoppingPlatformWindow.init()//重新刷新购物平台
        }
        //选中购物平台
        shoppingPlatformWindow.setOnPlatformSelectedListener {
            // Choosing a platform shows its texts and icon by language and passes its search code
            // and key to the view model.
            binding.tvWelcomeDesc.text =  if (SpUtils.isUyghur()) it.description else it.description_zh
            binding.tvWelcomeTitle.text =  if (SpUtils.isUyghur()) it.shop_title else it.shop_title_zh
            ImgUtils.img(binding.ivLogo, it.iconRes)
            viewModel.setShoppingSearchCode(it.search)
            viewModel.setShoppingPlatformKey(it.key)
        }
        // 标签列表
        val tagList = listOf(
            TagItem( R.drawable.ic_ai_web, getString(R.string.tag_web_search), id=3, description = getString(R.string.tag_web_search_desc)),
            TagItem(R.drawable.ic_ai_shopping , getString(R.string.aiShopping),id=6, description = getString(R.string.welcome_shopping)) ,
            TagItem(R.drawable.ai_cons_filled, getString(R.string.aiFilm), id=98, description = ""),
            TagItem(R.drawable.menu_voice, getString(R.string.voice_synthesis), id=100, description = ""),
            TagItem(R.drawable.ic_ai_translate, getString(R.string.tag_translate), id=1, description=tagDesc),
            TagItem(R.drawable.ic_home_video_icon, getString(R.string.aiKino), id=97, description = "")
        )
        tagAdapter = TagAdapter(tagList)
        // The clicked tag is scrolled into view, then its id decides the action.
        tagAdapter.onTagClickListener = { it, i ->
            //标签点击滑动到指定位置
            if (i == 0) {
                binding.rvTags.smoothScrollToPosition(i)
            } else if (i == tagAdapter.data.lastIndex) {
                binding.rvTags.smoothScrollToPosition(i)
            } else {
                (binding.rvTags.layoutManager as? LinearLayoutManager)?.findViewByPosition(i)?.let { target ->
                    val parentCenterX = binding.rvTags.width / 2
                    // Middle tags are centred: in a 1000 px list the centre is 500, and a tag
                    // spanning 600 to 800 has centre 700, so the list scrolls 200 px.
                    val targetCenterX = (target.left + target.right) / 2
                    val diffX = targetCenterX - parentCenterX
                    if (diffX != 0) {
                        binding.rvTags.smoothScrollBy(diffX, 0)
                    }
                }
            }
            //更新文案
            val model = viewModel.state.value.aiCurrentModel
            binding.tvWelcomeDesc.text = if (LocaleHelper.isUyghur()) model?.descriptionUg else model?.description
            when {
                // The trailer screen opens at once when logged in, otherwise after login, with the
                // SDK initialised again.
                it.id == 97 -> {
                    Constants.setBaseVideoUrl(ApiClient.Config.BASE_URL)
                    Constants.initSDK()
                    val intent = Intent(this, FullscreenTrailerActivity::class.java)
                    if (SpUtils.isLoggedIn()) startActivity(intent) else AliyunAuthHelper.smartLoginWithFallback(this) {
                        Constants.initSDK()
                        startActivity(intent)
                    }
                }
                it.id == 99 -> {
                    binding.inputArea.btnCall.performClick()
                }
                it.id == 100 -> {
                    // Recording needs a login; when logged out it opens after the login callback.
                    if (SpUtils.isLoggedIn()){
                        val intent = Intent(this, RecordActivity::class.java)
                        startActivity(intent)
                    }else{
                        AliyunAuthHelper.smartLoginWithFallback(this) {
                            Constants.initSDK()
                            startActivity(Intent(this, RecordActivity::class.java))
                        }
                    }
                }
                else -> {
                    // 视频标签弹出输入框后仍按普通标签继续处理
                    if (it.id == 98) {
                        showVideoInputDialog()
                    }
                    //设置模型
                    val size = tagAdapter.selectedItems.size
                    // aiType follows the selection: none gives 0, one gives that tag's id, several
                    // give 5.
                    val aiType = when (size) {
                        0 -> 0
                        1 -> it.id
                        else -> 5
                    }
                    viewModel.setAiType(aiType)
                    // For aiType 1 (translate), picked images skip the OSS upload.
                    viewModel.mediaPickerHelper.skipOssUpload = aiType == 1
                    if (aiType == 6) {//选中购物
                        // Posted so that position 0 is laid out; a click on the row would select it in place of shopping.
                        binding.rvTags.post {
                            (binding.rvTags.layoutManager as? LinearLayoutManager)?.findViewByPosition(
                                0
                            )?.let { row -> tagAdapter.onItemClickListener?.invoke(row, tagAdapter, 0, tagAdapter.getItem(0)) }
                        }
                        //创建新会话id
                        viewModel.setConversationOldId(
                            viewModel.state.value.conversationId)
                        // Shopping gets a fresh conversation id; the old one is saved so that
                        // leaving shopping can restore it.
                        viewModel.setConversationId(UUID.randomUUID().toString().replace("-", ""))
                        viewModel.setShoppingPlatformKey("all")
                        binding.tvWelcomeDesc.text = it.description
                    } else {
                        model?.name?.let { name ->
                            binding.tvWelcomeTitle.text = getString(R.string.welcome_title).replace(
                                "vellavioAi",
                                name
                            )
                        }
                        binding.tvWelcomeDesc.text  =if (size > 0) it.description else if (LocaleHelper.isUyghur()) model?.descriptionUg else model?.description
                        // Restores the id saved when shopping was selected, if there is one.
                        if (viewModel.state.value.conversationOldId.isNotEmpty()) viewModel.setConversationId(
                            viewModel.state.value.conversationOldId)
                        viewModel.setShoppingSearchCode("")
                        viewModel.setShoppingPlatformKey("")
                        ImgUtils.img(binding.ivLogo, if (isLangUy) viewModel.state.value.aiCurrentModel?.icon else viewModel.state.value.aiCurrentModel?.icon_zh)
                    }
                }
            }
        }
        binding.rvTags.adapter = tagAdapter
        // Uyghur lays the tags out right to left.
        binding.rvTags.layoutDirection = if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }

    private fun showDeleteBox() {
        // Already shown, so no second animation.
        if (binding.deleteBox.visibility == View.VISIBLE) return

        // 显示并执行动画
        binding.deleteBox.visibility = View.VISIBLE
        // Starts transparent so it does not flash before the posted animation.
        binding.deleteBox.alpha = 0f

        // 等待布局完成后再应用动画
        binding.deleteBox.post {
            // Posted so the height is measured; the box slides up from a third of its height.
            ViewAnimator.animate(binding.deleteBox)
                .translationY(binding.deleteBox.height / 3f, 0f) // 从下方滑入
                .alpha(0f, 1f) // 渐显效果
                .duration(250)
                .start()
        }
    }

    private fun hideDeleteBox() {
        // Already hidden, so nothing to animate.
        if (binding.deleteBox.visibility != View.VISIBLE) return

        // 执行隐藏动画呢
        ViewAnimator.animate(binding.deleteBox)
            .translationY(0f, binding.deleteBox.height / 3f) // 滑出
            .alpha(1f, 0f)
            .duration(200)
            .onStop {
                binding.deleteBox.visibility = View.GONE
                // 重置状态，避免下次显示时状态不正确
                binding.deleteBox.translationY = 0f
                // Translation and alpha are reset so the next showDeleteBox starts from a known
                // state.
                binding.deleteBox.alpha = 1f
            }
            .start()
    }

    /**
     * 初始化模型选择面板：创建模型窗口并加载模型列表
     */
    private fun initModelSelectorPanel() {
        // 初始化模型选择窗口
        aiModelWindow = AiModelWindow(this)
        // aiModelWindow and modelSwitchWindow are rebuilt each time this runs, including after
        // login. Picking a model updates the toolbar name, view model, logo, welcome texts and the
        // switch window's selection.
        aiModelWindow.onModelSelectedListener = { model ->
            binding.toolbar.root.getTvModelName().text = model.name  // 更新模型名
            viewModel.setModel(model)
            if (model.icon.isNotEmpty()) {
                ImgUtils.img(binding.ivLogo, if (isLangUy) model.icon else model.icon_zh)
            }
            binding.tvWelcomeTitle.text = getString(R.string.welcome_title)
                .replace("vellavioAi", model.name)
            binding.tvWelcomeDesc.text =
                if (LocaleHelper.isUyghur()) model.descriptionUg else model.description
            modelSwitchWindow.updateSelected(model.key)
        }
        modelSwitchWindow = ModelSwitchWindow(this)
        // Switching model regenerates the last AI message with the chosen model's key and small
        // icon; with no AI message nothing happens.
        modelSwitchWindow.onModelSelectedListener = { model ->
            val lastAiMsg = viewModel.aiMessageAdapter.data.lastOrNull {
                it.messageType == MessageItem.MessageType.AI
            }
            lastAiMsg?.let { msg ->
                viewModel.handleReload(msg.id, model.key,model.small_icon)
            }
        }
        // 获取模型并默认选中 vellavio-ai
        lifecycleScope.launch {
            // The default is the first model whose key contains vellavio-ai; both windows are
            // initialised with the whole list and the view model's current model.
            when (val result = ApiUtils.getChatModelSafe()) {
                is NetworkResult.Success -> {
                    val list = result.data.models
                    // 1. 找 vellavio-ai
                    val defaultModel = list.firstOrNull { it.key.contains("vellavio-ai") }
                    // 2. 如果找不到，就不设置
                    if (defaultModel != null) {
                        viewModel.setModel(defaultModel)
                        binding.toolbar.root.getTvModelName().text = defaultModel.name
                        if (defaultModel.icon.isNotEmpty()) {
                            ImgUtils.img(binding.ivLogo, if (isLangUy) defaultModel.icon else defaultModel.icon_zh)
                        }
                    }

                    // 3. 初始化窗口
                    aiModelWindow.init(list, viewModel.state.value.aiModel)
                    modelSwitchWindow.init(list, viewModel.state.value.aiModel)

                }

                is NetworkResult.Error -> {
                    Log.e("MainActivity", "获取模型列表失败: ${result.message}")
                }

                else -> {}
            }
            // Runs after the model request, whatever its result.
            binding.drawer.loadHistory(lifecycleScope)
        }
        binding.toolbar.root.getModelSelector().setOnClickListener {
            aiModelWindow.showAsDropDown(it)
        }
    }

    /**
     * 初始化 侧边抽屉和所有的联动视图
     */
    private fun initDrawer() {
        // 菜单按钮
        binding.toolbar.root.getBtnMenu().setOnClickListener {
            // The drawer needs a login; after one it loads history and opens.
            if (!SpUtils.isLoggedIn()) {
                // smartLoginWithFallback 会在成功后调用 lambda
                AliyunAuthHelper.smartLoginWithFallback(this) {
                    // 登录成功后刷新并显示
                    binding.drawer.loadHistory(lifecycleScope)
                    binding.drawer.show()
                }
            } else {
                binding.drawer.loadHistory(lifecycleScope)
                binding.drawer.show()
            }
        }


        // 语音开关
        binding.toolbar.root.getBtnAudio().setOnClickListener {
            viewModel.markAudioManuallyTouched()
            val returnVoice = viewModel.state.value.isReturnVoice
            val newState = !returnVoice
            viewModel.setReturnVoice(newState)
            // handleMuteToggle gets the old value, read before setReturnVoice flipped it.
            viewModel.messageAudioHelper.handleMuteToggle(returnVoice)
        }
        // 历史记录点击
        binding.drawer.onHistoryDetailListener = { threadId, historys ->
            viewModel.loadHistory(threadId, historys)
            binding.rvChatMessages.scrollToPosition(viewModel.aiMessageAdapter.data.size - 1)
        }
        binding.drawer.linkedContentView = binding.contentBox
        // Opening the drawer fades a visible alert to invisible; closing it fades back any alert
        // left invisible or half faded, including one that arrived while the drawer was open.
        binding.drawer.onDrawerToggleListener = { isOpen ->
            val alert = binding.videoAlertLayout
            if (isOpen) {
                if (alert.visibility == View.VISIBLE) {
                    alertInAnimator?.cancel()
                    alert.translationY = 0f
                    alert.animate().alpha(0f).setDuration(400)
                        .withEndAction {
                            alert.visibility = View.INVISIBLE
                        }.start()
                }
            } else {
                if (alert.visibility == View.INVISIBLE || (alert.visibility == View.VISIBLE && alert.alpha < 1f)) {
                    alert.visibility = View.VISIBLE
                    alert.animate().alpha(1f).setDuration(360).start()
                }
            }
        }
        // Back handling order: close the drawer, else close the media panel, else require a second
        // press within BACK_PRESS_EXIT_INTERVAL.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.drawer.isShowing()) {
                    binding.drawer.hide()
                } else if (viewModel.mediaPickerHelper.isMediaPanelVisible()) {
                    viewModel.mediaPickerHelper.hideMediaPanel()
                } else {
                    val now = System.currentTimeMillis()
                    if (now - lastBackPressedTime < BACK_PRESS_EXIT_INTERVAL) {
                        // 退出应用
                        isEnabled = false
                        onBackPressedDispatcher.onBackPressed()
                    } else {
                        // The first press only records the time and shows a toast.
                        lastBackPressedTime = now
                        showToast(getString(R.string.pressAgainBack))
                    }
                }
            }
        })

    }

    /**
     * 检测用户登录状态，如果未登录则弹出阿里云登录窗口
     * @return 是否已登录（true:已登录 false:未登录）
     */
    fun login(): Boolean {
        if (!SpUtils.isLoggedIn()) {
            AliyunAuthHelper.smartLoginWithFallback(this) {
                initModelSelectorPanel()
                binding.drawer.getUserInfo()
                reloadMediaTasksAfterLogin()
            }
            // false tells the caller to stop; the login callback refreshes models, user info and
            // pending history.
            return false
        }
        return true
    }

    /**
     * 组件激活触发广告上报，调用广告上报接口
     */
    private fun initAdTrack() {
        // The report runs on Dispatchers.IO.
        lifecycleScope.launch(Dispatchers.IO) {
            Log.d("MainActivity", "广告激活")

            when (val result = ApiUtils.reportAdTrackActiveSafe()) {
                is NetworkResult.Success -> {
                    val json = result.data

                    Log.d("MainActivity", "广告激活上报成功: $json")
                    val jsonObject = JSONObject(json)
                    // optString gives "" for an absent key. Both ids must be numeric strings for
                    // the video to open.
                    val (videoId, episodeId) = run {
                        val videoId = jsonObject.optString("video_id")
                        val episodeId = jsonObject.optString("episode_id")
                        Pair(videoId, episodeId)
                    }
                    // An empty or non-numeric id means there is no video to open, so only the
                    // report is logged.
                    if(videoId.toIntOrNull() != null && episodeId.toIntOrNull() != null) {
                        val intent = Intent(this@MainActivity, MicroVideoActivity::class.java)
                        intent.putExtra("video_id", videoId.toInt())
                        intent.putExtra("episode_id", episodeId.toInt())
                        startActivity(intent)
                    }

                }
                is NetworkResult.Error -> {
                    Log.w("MainActivity", "广告激活上报失败: ${result.message}")
                }
                else -> {}
            }
        }
    }
    /**
     * 设置软键盘状态变化监听（用于解决输入栏贴输入法问题）
     */
    private fun setupKeyboardListener() {
        // Treats the gap between the root's height and the visible frame's bottom as the keyboard:
        // with a 2000 px root and a frame bottom of 1200, the gap of 800 is above 200 (10%), so
        // the keyboard counts as shown and the root gets 800 px of bottom padding.
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rootView = binding.root
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)

            val screenHeight = rootView.height
            val keypadHeight = screenHeight - rect.bottom

            // 键盘显示判断：键盘高度超过屏幕10%时认为键盘已显示
            if (keypadHeight > screenHeight * 0.1) {
                // The view model and wake word change only on the transition, while the padding is
                // reapplied on every layout pass.
                if (!viewModel.state.value.isKeyboardShowing) {
                    viewModel.updateKeyboardVisibility(true)
                    // 键盘显示时停止唤醒词监听
                    stopWakeWordDetection()

                }
                // 在布局大小不变的情况下，给根布局添加 Padding来把内容“顶”上来
                rootView.setPadding(0, 0, 0, keypadHeight)
            } else {
                if (viewModel.state.value.isKeyboardShowing) {
                    viewModel.updateKeyboardVisibility(false)
                    rootView.setPadding(0, 0, 0, 0)


                    // 键盘隐藏时根据视频弹窗状态和状态决定是否启动唤醒词监听
                    updateWakeWordByState()

                }
            }
        }

        binding.root.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * Shows the banner for an episode; a tap opens it at episode 0 through startForResult, and
     * close hides it and forgets the saved copy.
     */
    private fun startMicroVideo(item: Episode) {
        ImgUtils.img(  binding.microVideoIv,item.pic)
        binding.microVideoTitle.text = item.advert_title
        binding.microVideoIv.setOnClickListener {
            val intent =  Intent(this@MainActivity, MicroVideoActivity::class.java).apply {
                putExtra("video_id", item.video_id)
                putExtra("episode_id", 0 )
            }
            startForResult.launch(intent)
        }
        binding.microVideoClose.setOnClickListener {
            binding.microVideoLyt.visibility = View.GONE
            SpUtils.remove("microVideo")
        }
        binding.microVideoLyt.visibility = View.VISIBLE
    }

    /**
     * 初始化语音唤醒词检测器
     */
    private fun initWakeWordDetector() {
        LocaleHelper.applyBilingualLayout(binding.vellavioVellavioLyt, "settings_arrow")
        // Tapping the entry checks microphone permission first, then login, and only then enables
        // and starts the wake word.
        binding.vellavioVellavioLyt.setOnClickListener {// 打开唤醒词
            if (!PermissionExplainActivity.isPermissionGranted(this, "microphone")) {
                PermissionExplainActivity.start(this, "microphone",microphonePermissionLauncher)
                return@setOnClickListener
            }
            if (!SpUtils.isLoggedIn()) {
                login()
                return@setOnClickListener
            }

            SpUtils.setWakeWordEnabled(true)
            startWakeWordDetection()


        }
        // onWakeWordDetected is set only when the model loads; otherwise the detector has no wake
        // handler.
        wakeWordDetector = WakeWordDetector(this).apply {
            if (initModel()) {
                onWakeWordDetected = {
                    runOnUiThread {
                        if(!login()) return@runOnUiThread // 判断是否登录
                        stopWakeWordDetection()
                        startOmniVideoCall()
                    }
                }
            }
        }

        //设置状态改变事件，设置izdax_izdax状态
        viewModel.voiceRecordingHelper.setOnVoiceStartAndStopChanged { isStart ->
            if(isStart){
                // The recording helper's start/stop flag maps directly onto wake-word start and
                // stop.
                startWakeWordDetection()
            }else{
                stopWakeWordDetection()
            }
        }
    }


    /**
     * 启动全模态视频通话
     */
    private fun startOmniVideoCall() {
        // Stops message audio, plays the wake sound and vibrates, resets the input UI, then opens
        // the realtime screen with the model and its language icon.
        viewModel.messageAudioHelper.stopAllAudioAndUpdateUI()
        playWakeSound()
        playVibrate()

        inputController.selectVideoImgUi()

        val intent = Intent(this, RealtimeRelayActivity::class.java)
        intent.putExtra("isVideo", false)
        intent.putExtra("model", aiModel)

        val model = viewModel.state.value.aiCurrentModel
        val modelIcon = model?.let { if (isLangUy) it.icon else it.icon_zh }
        intent.putExtra("modelIcon", modelIcon)

        startActivity(intent)
    }

    /**
     * 震动
     */
    private fun playVibrate() {
        try {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

            vibrator?.let {
                if (it.hasVibrator()) {
                    val vibrationPattern = longArrayOf(0, 100, 50, 100) // 等待，震动，等待，震动

                    // VibrationEffect is used from API 26 (O); older versions use the deprecated
                    // call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        it.vibrate(VibrationEffect.createWaveform(vibrationPattern, -1))
                    } else {
                        @Suppress("DEPRECATION")
                        it.vibrate(vibrationPattern, -1) // -1 表示不重复
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "震动失败: ${e.message}")
        }
    }
    
    /**
     * 播放唤醒音
     */
    private fun playWakeSound() {
        val mediaPlayer = MediaPlayer()
        try {
            val afd = assets.openFd("wav/vellavio_vellavio_open.wav")
            mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
            
            mediaPlayer.prepare()
            // The player is released on completion, or in the catch below if prepare or start
            // throws.
            mediaPlayer.setOnCompletionListener {
                it.release()
            }
            mediaPlayer.start()
            
        } catch (e: Exception) {
            Log.e("MainActivity", "播放唤醒音失败: ${e.message}")
            mediaPlayer.release()
        }
    }
    /**
     * Does nothing while finishing or without microphone permission. With the wake word off it
     * stops detection and hides the entry; with it on it shows the open state and starts the
     * detector.
     */
    fun startWakeWordDetection() {
        if (isFinishing || isDestroyed) return
        if (!PermissionExplainActivity.isPermissionGranted(this, "microphone")) return  // 麦克风权限校验

        if(!SpUtils.isWakeWordEnabled()){
            stopWakeWordDetection()
            binding.vellavioVellavioLyt.visibility = View.GONE
            return
        }


        binding.vellavioVellavioTitle.text = getString(R.string.vellavioVellavioIsOpen)
        binding.vellavioVellavioArrow.visibility = View.GONE
        binding.vellavioVellavioLyt.setBackgroundResource(R.drawable.ic_vellavio_vellavio_open_bg)
        binding.vellavioVellavioUnIcon.setImageResource(R.drawable.ic_vellavio_vellavio_in_icon)
        binding.vellavioVellavioLyt.visibility = View.VISIBLE


        wakeWordDetector?.startDetecting()


    }

    fun stopWakeWordDetection() {

        wakeWordDetector?.stopDetecting()

    }

    /**
     * 根据当前状态（唤醒词开关、视频弹窗、软键盘）更新唤醒词状态
     */
    private fun updateWakeWordByState() {
        if (isFinishing || isDestroyed) return
        if(!SpUtils.isWakeWordEnabled()) return // 未打开唤醒词，直接返回

        val mcsClone = viewModel.state.value
        // Any shown input, the video dialog or the keyboard, keeps listening off.
        val isShowInput = videoInputDialogShowing || (mcsClone?.isKeyboardShowing
        ?: false)
        if (isShowInput) {
            stopWakeWordDetection()
        } else {
            startWakeWordDetection()
        }
    }


    /**
     * Handles three independent extras, each checked in turn: a new session with a submitted task,
     * a video edit task, and a plain request to check unread tasks.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.hasExtra("new_session_prompt")) {
            val prompt = intent.getStringExtra("new_session_prompt") ?: ""
            val refImages = intent.getStringArrayListExtra("new_session_ref_images") ?: emptyList()
            // Defaults to video when the extra is missing.
            val isVideo = intent.getBooleanExtra("new_session_is_video", true)
            val taskMetadata = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    "new_session_task_metadata",
                    gpt.edu.vellavio.cn.model.response.TaskMetadata::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("new_session_task_metadata") as? gpt.edu.vellavio.cn.model.response.TaskMetadata
            }
            val threadId = intent.getStringExtra("new_session_thread_id")
            // An incoming thread id replaces the conversation id before the new conversation
            // starts.
            if (!threadId.isNullOrEmpty()) {
                viewModel.setConversationId(threadId)
            }

            // 新会话时清空输入框、收起键盘并切换标签
            viewModel.startNewConversation(true)
            binding.inputArea.etInput.text.clear()
            binding.inputArea.etInput.clearFocus()
            hideKeyboard()
            binding.inputArea.videoInputArea.switchTab(isVideo)

            // 插入任务消息并启动轮询
            val taskId = intent.getStringExtra("new_session_task_id")
            // The task message is appended even without a task id; polling and the unread check
            // follow only when an id is present.
            val messageId =
                viewModel.appendSubmittedTaskMessage(prompt, refImages, isVideo, taskMetadata, taskId = taskId)
            if (!taskId.isNullOrEmpty()) {
                val model = intent.getStringExtra("new_session_model")
                viewModel.pollSubmittedTask(taskId, isVideo, messageId, model)
                checkUnreadTasks("all")
            }
        }
        // Only a non-empty edit task id enters this branch.
        intent.getStringExtra("video_edit_task_id")?.takeIf { it.isNotEmpty() }?.let { taskId ->
            val threadId = intent.getStringExtra("new_session_thread_id")
            if (!threadId.isNullOrEmpty()) {
                viewModel.setConversationId(threadId)
            }
            val editTaskType = intent.getStringExtra("video_edit_task_type").orEmpty()
            val sourceTaskId = intent.getStringExtra("video_edit_source_task_id")
            val wrongText = intent.getStringExtra("video_edit_wrong_text")
            val messageId = viewModel.appendVideoEditTaskMessage(
                taskId = taskId,
                taskType = editTaskType,
                sourceTaskId = sourceTaskId,
                wrongText = wrongText
            )
            viewModel.pollVideoEditTaskStatus(taskId, messageId)
        }
        if (intent.getBooleanExtra("check_unread", false)) {
            checkUnreadTasks("all")
        }
    }

    /**
     * 显示视频输入弹窗并传入图片
     */
    private fun showVideoInputDialogForImages(imageUrls: List<String>) {
        val dialog = VideoInputDialog(this).apply {
            skipTempRestore = true  // 不恢复临时数据，使用传入的图片
        }
        dialog.setInitialData(imageUrls, "")
        dialog.setInitialTaskMetadata(null, true)  // 默认为视频模式
        VideoInputDialogHelper.present(this, dialog)
    }

    /**
     * 显示视频输入弹框
     */
    private fun showVideoInputDialog() {
        // The flag and onDismissListener let updateWakeWordByState resume listening once the
        // dialog closes.
        val dialog = VideoInputDialog(this)
        dialog.onDismissListener = {
            videoInputDialogShowing = false
            updateWakeWordByState()
        }
        videoInputDialogShowing = true
        stopWakeWordDetection()
        VideoInputDialogHelper.present(this, dialog)
    }

    /**
     * 显示视频输入弹框，并回填消息数据
     */
    private fun showVideoInputDialogForItem(item: MessageItem) {
        val dialog = VideoInputDialog(this)
        // 重新编辑回填：跳过临时状态恢复
        dialog.skipTempRestore = true
        // 重新编辑任务：生成逻辑沿用该 AI 任务原来的会话，归属到原会话
        dialog.threadIdOverride = item.threadId

        // 创建初始图片列表
        val referenceImages = item.taskMetadata?.request?.reference_images ?: emptyList()
        dialog.setInitialData(
            referenceImages = referenceImages,
            prompt = item.content
        )
        // 恢复参考素材（视频 + 音频）：媒体面板从这里回显
        val referenceMedia = (item.taskMetadata?.request?.reference_videos ?: emptyList()).map {
            // References restored from the task are marked as already uploaded, videos first, then
            // audios.
            VideoRefImageItem(it, RefMediaType.VIDEO, it, UploadState.SUCCESS)
        } + (item.taskMetadata?.request?.reference_audios ?: emptyList()).map {
            VideoRefImageItem(it, RefMediaType.VOICE, it, UploadState.SUCCESS)
        }
        dialog.setInitialMediaItems(referenceMedia)
        // The second argument is true only for aiType 98.
        dialog.setInitialTaskMetadata(item.taskMetadata, item.aiType == 98)
        VideoInputDialogHelper.present(this, dialog)
    }
    /**
     * On each resume: the daily update check, a one-shot border request from the creation center,
     * wake word, user info, pending history and the daily token claim.
     */
    override fun onResume() {
        super.onResume()
        checkUpdateDaily()
        if (CreationCenterActivity.shouldStartRevolving) {
            // The static flag is cleared first, so the request is served once.
            CreationCenterActivity.shouldStartRevolving = false
            binding.videoAlertLayout.visibility = View.VISIBLE
            // 重新触发按钮流光效果
            binding.videoAlertLayout.post {
                binding.videoAlertLayout.bringToFront()
                // Started without a task, so it tracks from now with the fallback budget.
                startRevolvingBorder()
            }
        }
        startWakeWordDetection()
        // 每次页面可见时刷新用户信息
        binding.drawer.getUserInfo()
        // 每次进入首页都重新拉取媒体任务
        reloadMediaTasksAfterLogin()
        // 检测每日首次登录领取的 token
        checkDailyFreeToken()

    }

    /**
     * 每日首次登录附赠领取弹框。
     * 条件：已登录 + 已同意隐私协议 + 领取接口返回成功才弹出。
     */
    private fun checkDailyFreeToken() {
        // 已登录且已同意隐私协议
        if (!SpUtils.isLoggedIn() || !SpUtils.isPrivacyAgreed()) return
        // Only a success shows the dialog; errors stay silent.
        lifecycleScope.launch {
            when (val result = ApiUtils.claimFreeTokenSafe()) {
                is NetworkResult.Success -> {
                    DailyTokenDialog.show(this@MainActivity, result.data.gift_info)
                }
                is NetworkResult.Error, is NetworkResult.Loading -> {
                    // 静默处理
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Listening stops whenever the screen leaves the foreground; onResume starts it again.
        stopWakeWordDetection()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 回调置空，避免泄漏 MainActivity
        if (SpUtils.onLoginDataSaved == loginConfigListener) SpUtils.onLoginDataSaved = null
        if (SpUtils.onTokenExpired == tokenExpiredListener) SpUtils.onTokenExpired = null
        if (MicroVideoActivity.onLoginRequired === loginRequiredHandler) MicroVideoActivity.onLoginRequired = null
    }

    /**
     * 分发触摸事件，拦截外部点击隐藏键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 记录触摸的屏幕坐标
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Saved for the long-press popup position.
            lastRawX = ev.rawX
            lastRawY = ev.rawY
        }
        // 总是确保键盘在点击其他地方时能够收起
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val focusedView = currentFocus
            // 如果当前焦点是在我们的输入框上
            if (focusedView == binding.inputArea.etInput) {
                // 获取输入区域的全局可见区域
                val rect = Rect()
                binding.inputArea.root.getGlobalVisibleRect(rect)
                
                // 如果素材面板显示中，将素材面板的全局可见区域联合入 rect
                if (viewModel.mediaPickerHelper.isMediaPanelVisible()) {
                    val panelRect = Rect()
                    binding.mediaLyt.mediaLytBox.getGlobalVisibleRect(panelRect)
                    // The media panel counts as part of the input area, so taps on it keep the
                    // keyboard open.
                    rect.union(panelRect)
                }
                
                // 判断点击的坐标是否在该区域内，如果不在，隐藏键盘
                if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    hideKeyboard()
                }
            }
        }

        // 点击素材面板外部时隐藏素材面板
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (viewModel.mediaPickerHelper.isMediaPanelVisible()) {
                val panelRect = Rect()
                binding.mediaLyt.mediaLytBox.getGlobalVisibleRect(panelRect)
                // A tap outside the visible media panel closes it.
                if (!panelRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    viewModel.mediaPickerHelper.hideMediaPanel()
                }
            }
        }
        
        // 点击视频输入区域和输入区域之外时，切换视频图片 UI
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val videoInputArea = binding.inputArea.videoInputArea
            if (videoInputArea.visibility == View.VISIBLE) {
                val inputAreaRect = Rect()
                binding.inputArea.videoInputArea.getGlobalVisibleRect(inputAreaRect)
                val rootRect = Rect()
                binding.inputArea.root.getGlobalVisibleRect(rootRect)
                
                // Taps outside both the video input area and the input root switch back to the
                // video/image picker UI.
                if (!inputAreaRect.contains(ev.rawX.toInt(), ev.rawY.toInt()) && 
                    !rootRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    inputController.selectVideoImgUi()
                }
            }
        }
        
        // The event is always passed on; the checks above only add side effects.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 清理资源
     */
    override fun onCleanup() {
        viewModel.cleanup()
        wakeWordDetector?.release()
        wakeWordDetector = null
        // 移除全局布局监听
        globalLayoutListener?.let {
            // Removes the keyboard listener added in setupKeyboardListener.
            binding.root.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
    }
}
