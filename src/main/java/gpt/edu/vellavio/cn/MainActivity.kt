package gpt.edu.vellavio.cn

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import cn.vellavio.ai.microvideo.Constants
import cn.vellavio.ai.microvideo.MicroVideoActivity
import cn.vellavio.ai.microvideo.data.Episode
import com.luck.picture.lib.config.SelectMimeType
import gpt.edu.vellavio.cn.activity.VellavioGalleryActivity
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.TagAdapter
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.controller.InputController
import gpt.edu.vellavio.cn.controller.MediaController
import gpt.edu.vellavio.cn.controller.VoiceController
import gpt.edu.vellavio.cn.databinding.ActivityMainBinding
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import gpt.edu.vellavio.cn.manager.WakeWordDetector
import gpt.edu.vellavio.cn.model.GalleryPickedMedia
import gpt.edu.vellavio.cn.model.GalleryPickerOption
import gpt.edu.vellavio.cn.model.PickMode
import gpt.edu.vellavio.cn.model.PickerMediaType
import gpt.edu.vellavio.cn.model.response.UnreadTaskItem
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.viewmodel.MainViewModel
import gpt.edu.vellavio.cn.viewmodel.MainViewModelFactory
import gpt.edu.vellavio.cn.widget.RevolvingBorderDrawable
import gpt.edu.vellavio.cn.window.AiModelWindow
import gpt.edu.vellavio.cn.window.MessageActionPopup
import gpt.edu.vellavio.cn.window.ModelSwitchWindow
import gpt.edu.vellavio.cn.window.ShoppingPlatformWindow
import java.util.ArrayList
import java.util.LinkedHashSet
import kotlinx.coroutines.launch

class MainActivity : BaseActivity<ActivityMainBinding>(R.layout.activity_main) {

    companion object {
        private const val BACK_PRESS_EXIT_INTERVAL = 2000L
        private const val BORDER_SLOW_STEP_MS = 60000L
        private const val KEY_VIDEO_GEN_CONFIG = "video_gen_config"
    }

    private var aiModelWindow: AiModelWindow? = null
    private var alertInAnimator: ObjectAnimator? = null
    private var autoDismissRunnable: Runnable? = null
    private var borderAnimator: ValueAnimator? = null
    private var borderDrawable: RevolvingBorderDrawable? = null
    private var borderFinishAnimator: ValueAnimator? = null
    private var borderTrackMaxMs: Long = 0L
    private var borderTrackStartMs: Long = 0L
    private var borderTrackTaskId: String? = null
    private var currentAlertTask: UnreadTaskItem? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var inputController: InputController? = null
    private var lastBackPressedTime: Long = 0L
    private var lastRawX: Float = 0f
    private var lastRawY: Float = 0f
    private var loginConfigListener: (() -> Unit)? = null
    private var mediaController: MediaController? = null
    private var messageActionPopup: MessageActionPopup? = null
    private var modelSwitchWindow: ModelSwitchWindow? = null
    private var pendingMediaTasksReload: Boolean = false
    private var runningAlertsSuppressed: Boolean = false
    private var shoppingPlatformWindow: ShoppingPlatformWindow? = null
    private var tagAdapter: TagAdapter? = null
    private var tokenExpiredListener: (() -> Unit)? = null
    private var videoInputDialogShowing: Boolean = false
    private lateinit var viewModel: MainViewModel
    private var viewModelFactory: MainViewModelFactory? = null
    private var voiceController: VoiceController? = null
    private var wakeWordDetector: WakeWordDetector? = null
    private var isLangUy: Boolean = LocaleHelper.isUyghur()

    /** 当前 AI 模型 */
    private var aiModel: String = "vellavio-ai"

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Keeps the screen on while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initViewModel()
        initControllers()
        initAfterPrivacyAgreed()
        initAdTrack()

        // After a login started from the micro-video screen, refresh the model panel and drawer
        // user info. The new token is also copied into Constants so that screen uses it.
        MicroVideoActivity.setOnLoginRequired { activity ->
            AliyunAuthHelper.smartLoginWithFallback(activity) {
                initModelSelectorPanel()
                binding.drawer.getUserInfo()
                Constants.setToken(SpUtils.getToken())
            }
        }

        // Reads what startForResult saved. An empty string means no episode was stored, so the
        // player is skipped.
        val json = SpUtils.getString("microVideo")
        if (json.isNotEmpty()) {
            val s = ApiClient.gson.fromJson(json, Episode::class.java)
            startMicroVideo(s)
        }
        try {
            val info = packageManager.getPackageInfo(packageName, 0)
            versionName = info.versionName.toString()
        } catch (e: Exception) {
            Log.w("MainActivity", "获取版本号失败", e)
            versionName = "1.0.0"
        }

        // Conversations load only for a logged-in user. Otherwise the reload is flagged so it can
        // happen later.
        if (SpUtils.isLoggedIn()) {
            loadRecentConversations()
        } else {
            pendingMediaTasksReload = true
        }
    }

    /**
     * The initializer runs at construction, before initView. So "1.0.0" is only the value until
     * the package lookup replaces it.
     */
    private var versionName = "1.0.0"

    /**
     * Episode comes back under "MICRO_VIDEO". API 33+ uses the typed lookup and older versions use
     * the deprecated cast. Neither path throws on a missing or wrong-type extra; it just yields
     * null and nothing happens.
     */
    private val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val episode = if (Build.VERSION.SDK_INT >= 33) {
                    result.data?.getSerializableExtra("MICRO_VIDEO", Episode::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    result.data?.getSerializableExtra("MICRO_VIDEO") as? Episode
                }
                if (episode != null) {
                    startMicroVideo(episode)
                    // Saved as JSON under "microVideo" so initView can reopen the same episode on
                    // the next launch.
                    val json = ApiClient.gson.toJson(episode)
                    SpUtils.putString("microVideo", json)
                }
            }
        }

    private val microphonePermissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Wake word is enabled only for a logged-in user. Otherwise the user is sent to
                // login and the setting stays unchanged.
                if (SpUtils.isLoggedIn()) {
                    SpUtils.setWakeWordEnabled(true)
                    startWakeWordDetection()
                } else {
                    login()
                }
            }
        }

    private val alertQueue: MutableList<UnreadTaskItem> = ArrayList()
    /**
     * Insertion-ordered and duplicate-free, so dismissing the same key twice stores it once.
     */
    private val dismissedAlertKeys: MutableSet<String> = LinkedHashSet()
    private val borderFinishRunnable = Runnable { finishBorderAnimation() }

    /**
     * viewModel is lateinit. Calling this before initViewModel has run throws.
     */
    fun currentServerThreadId(): String {
        return viewModel.ensureServerThreadId()
    }

    /**
     * 打开相册，选取参考声音素材（最多 3 段，扣除已添加的数量）。
     */
    private fun openGalleryForVoiceRef() {
        val videoList = binding.inputArea.videoInputArea
        val voiceCount = videoList.countByType(RefMediaType.VOICE)
        // Voice refs are capped at 3 in total. For example, with 1 already added, the picker
        // allows 2 more. At 0 or below, a toast is shown and nothing opens.
        val remaining = 3 - voiceCount
        if (remaining <= 0) {
            ToastUtils.show(this, getString(R.string.toast_ref_voice_limit))
            return
        }
        VellavioGalleryActivity.start(
            this,
            GalleryPickerOption(
                mediaType = PickerMediaType.VIDEO,
                pickMode = PickMode.MULTI,
                maxSelectNum = remaining,
                showSourceSwitcher = false,
                enablePhotoCropAfterSelect = false,
                showPostPickSelectButton = false,
            ),
        ) { selected ->
            handlePickedVoiceRef(selected)
        }
    }

    private fun handlePickedVoiceRef(selected: List<GalleryPickedMedia>) {
        // Both video and audio picks count as voice references, and any other type is dropped. If
        // nothing is left, no coroutine starts.
        val videoFiles = selected.filter { it.chooseModel == SelectMimeType.ofVideo() }
        val audioFiles = selected.filter { it.chooseModel == SelectMimeType.ofAudio() }
        if (videoFiles.isEmpty() && audioFiles.isEmpty()) return
        // lifecycleScope cancels this work if the activity is destroyed.
        lifecycleScope.launch {
            handlePickedVoiceRefSuspend(videoFiles, audioFiles)
        }
    }

}
