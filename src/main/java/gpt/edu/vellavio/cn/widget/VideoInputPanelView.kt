package gpt.edu.vellavio.cn.widget

import android.animation.ValueAnimator
import android.content.Context
import android.media.MediaPlayer
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import gpt.edu.vellavio.cn.adapter.ParamCapsuleAdapter
import gpt.edu.vellavio.cn.adapter.ParamsInfoAdapter
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.UploadState
import gpt.edu.vellavio.cn.adapter.VideoRefImageAdapter
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.databinding.VideoInputPanelBinding
import kotlinx.coroutines.Job

/**
 * 视频/图片输入面板控件（含参数选择 & 提示词输入 & 历史记录）。
 *
 * - 顶部「视频 / 图片」Tab 切换模式。
 * - 参数的覆盖值由 [ParamState.overrideValue] 存储，取值时优先读取覆盖值。
 */
class VideoInputPanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /** 撤销 / 重做用的文本快照。 */
    private class UndoSnapshot(
        val text: SpannableStringBuilder,
        val selStart: Int,
        val selEnd: Int,
        val scrollY: Int
    )

    /**
     * This inflates with attachToRoot = true, so the layout becomes a child of this FrameLayout.
     * It must be declared before init, because init uses binding.
     */
    private val binding = VideoInputPanelBinding.inflate(LayoutInflater.from(context), this, true)
    /** 视频 / 图片 Tab 各自的参数状态与显示顺序。 */
    private var videoParamStates: MutableMap<String, ParamState> = LinkedHashMap()
    private var videoParamOrder = mutableListOf<String>()
    private var imageParamStates: MutableMap<String, ParamState> = LinkedHashMap()
    private var imageParamOrder = mutableListOf<String>()

    /** 兜底参数配置；取值包含 Int 与 String 混合类型。 */
    private val fallbackVideoParams = VideoParamConfig.fallbackVideoParams
    private val fallbackVideoDefaults = VideoParamConfig.fallbackVideoDefaults
    private val fallbackVideoTitles = VideoParamConfig.fallbackVideoTitles
    private val fallbackImageParams = VideoParamConfig.fallbackImageParams
    private val fallbackImageDefaults = VideoParamConfig.fallbackImageDefaults
    private val fallbackImageTitles = VideoParamConfig.fallbackImageTitles

    /** 兜底上限。 */
    private val FALLBACK_MEDIA_MAX_COUNT = 9
    private val FALLBACK_REF_IMAGES_MAX_COUNT = 5
    /**
     * This is the combined length cap used by maxDurationAllowedSec. The seconds of the selected
     * reference videos are subtracted from it.
     */
    private val TOTAL_DURATION_LIMIT_S = 30

    /** 动态上限，初始为兜底值。 */
    private var videoMediaMaxCount = FALLBACK_MEDIA_MAX_COUNT
    /**
     * These caps start at the fallback values and are the ones maxRefImageCount reports for each
     * tab.
     */
    private var imageRefImagesMaxCount = FALLBACK_REF_IMAGES_MAX_COUNT

    /** 按分辨率的计费规则。 */
    private var tokensPerSecondByResolution: Map<String, Pair<Int, Int>> = emptyMap()

    /**
     * Only 0 selects the video tab. maxRefImageCount and getParamValue treat any other value as
     * the image tab.
     */
    private var currentTabIndex: Int = 0  // 0 = 视频, 1 = 图片
    private var show_video_ui: Boolean = false  // 是否展示视频 Tab
    private var show_image_ui: Boolean = false  // 是否展示图片 Tab
    private var generateTypeDefaultApplied = false
    private val refImageAdapter = VideoRefImageAdapter()
    /** 当前已选参考图（按加入顺序）。 */
    private val refImages = mutableListOf<VideoRefImageItem>()
    /** @提及弹窗。 */
    private val mentionPopup = MentionMediaPopup(context)
    private val textSelectionPopup = TextSelectionPopup(context)
    /** @提及分组的快照。 */
    private var mentionGroupSnapshot: List<Pair<Any, Int>> = emptyList()
    private var triggerAtIdx = -1
    private var mentionInserting = false
    private var mentionDeleting = false
    private var mentionKeyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    // ── 撤销 / 重做 ────────────────────────────────────────────────────────
    private val undoStack = mutableListOf<UndoSnapshot>()
    private val redoStack = mutableListOf<UndoSnapshot>()
    private val UNDO_MERGE_WINDOW_MS = 500L
    private var pendingBefore: UndoSnapshot? = null
    private var pendingBeforeLen = -1
    private var undoing = false
    private var initialPromptText = ""

    private val paramAdapter = ParamCapsuleAdapter()
    private val paramsInfoAdapter = ParamsInfoAdapter()
    private var lastManualDurationSec = 5

    /** 软键盘弹出时面板跟随的动画。 */
    private var keyboardFollowAnimator: ValueAnimator? = null
    /** 等待软键盘弹出的全局布局监听器。 */
    private var pendingKeyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /** 等待键盘弹出的兜底任务。 */
    private var pendingKeyboardFallback: Runnable? = null
    private var pendingCollapseOffset: Int = 0

    // ── 全屏编辑按钮 ────────────────────────────────────────────────────────
    /** 全屏编辑时的全局布局监听器。 */
    private var fullscreenLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    // ── 提示词优化 ─────────────────────────────────────────────────────────
    private var promptOptJob: Job? = null
    private var promptOptProgressJob: Job? = null
    private var promptOptRequesting = false
    private var promptOptSucceeded = false
    private var promptOptGeneration: Int = 0
    private var promptOptProgress: Int = 0
    private var promptBeforeOptimize: String? = null
    private var optBox: OptBoxViews? = null
    private var borderRunLight: BorderRunLightView? = null

    private var is_paid_user: Boolean = false
    private var free_user_max_video_seconds: Int = 0

    // ── 计费 ───────────────────────────────────────────────────────────────
    private var creditsPerSecond: Int = 0
    private var creditsPerSecondFast: Int = 0
    private var creditsPerTimesImage: Int = 0
    private var tokensPerImage: Int = 0

    private var lastPushAt: Long = 0L
    private var overLimitNotifiedPrompt = false

    // ── 克隆音频播放 ───────────────────────────────────────────────────────
    private var cloneOwner: LifecycleOwner? = null
    private var clonePlayer: MediaPlayer? = null
    private var cloneRequesting = false
    private var cloneSegmentIndex: Int = 0

    // ── 面板高度插值动画 ───────────────────────────────────────────────────
    /** 提示词区域高度动画。 */
    private var promptHeightAnimator: ValueAnimator? = null

    private var baseline: PanelBaseline? = null
    internal var promptExpanded = false
    private val MAX_PROMPT_CHARS = 800

    /**
     * Each task is kept as one instance because Handler.removeCallbacks cancels a post only when
     * given the same Runnable object.
     */
    private val draftAutosaveRunnable = Runnable { saveDraft() }
    private val promptOptShowRunnable = Runnable { showPromptOptBox() }
    private val borderRunLightStartRunnable = Runnable { startBorderRunLight() }

    companion object {
        private const val KEY_SAVED_LIST = "video_panel_saved_list"
        private const val KEY_DRAFT = "video_panel_draft"
        private const val SAVED_MAX_COUNT = 30

        private const val DURATION_SLIDER_ENABLED = true
        /** 草稿格式版本。 */
        private const val DRAFT_VERSION = 2
        /** 草稿自动保存延迟 */
        private const val DRAFT_AUTOSAVE_DELAY_MS = 2000L

        // 提示词优化
        private const val PROMPT_OPT_DELAY_MS = 2000L
        private const val PROMPT_OPT_DONE_HOLD_MS = 400L
        private const val PROMPT_OPT_FULL_SPEED_MS = 6000L
        private const val PROMPT_OPT_HOLD_PROGRESS = 99
        private const val PROMPT_OPT_MAX_PROGRESS = 95
        private const val PROMPT_OPT_MIN_CHARS = 10
        private const val PROMPT_OPT_PROGRESS_TICK_MS = 64L
        private const val PROMPT_OPT_RUN_LIGHT_DELAY_MS = 300L
        private const val PROMPT_OPT_SLOW_STEP_MS = 2000L
        private const val PROMPT_OPT_WIDTH_MARGIN_DP = 8

        // 边框跑马灯
        private const val RUN_LIGHT_LAP_MS = 2000L
        private const val RUN_LIGHT_LEN_DP = 50.0f
        private const val RUN_LIGHT_SHADOW_INSET_DP = 10.0f
        private const val RUN_LIGHT_STROKE_DP = 1.0f

        /** 静态会话状态，进程内保留。 */
        private var savedTabIndex: Int? = null
        /**
         * Companion fields are shared by every instance of this view in the process and outlive
         * any single instance. A newly created panel can therefore see values left by a previous
         * one.
         */
        private var savedRefImages: List<VideoRefImageItem>? = null
        private var savedPrompt: String? = null
        private var savedVideoParamValues: Map<String, Any?>? = null
        private var savedImageParamValues: Map<String, Any?>? = null
        /** 草稿是否已加载。 */
        private var draftLoaded = false
    }

    init {
        // Removing the root's LayoutTransition makes child add, remove and visibility changes take
        // effect at once instead of animating.
        binding.root.layoutTransition = null

        setupRefImageRecyclerView()
        setupParamRecyclerView()
        setupParamsInfoRecyclerView()
        setupTabSwitch()
        setupRefreshInput()
        setupTemplateChips()
        setupSaveAndHistory()
        // 先应用兜底配置。
        applyFallbackConfig()

        // 初始状态：视频 Tab
        switchToVideoTab()
        setupPromptSend()
        setupPlayClone()
        refreshSaveCountBadge()

    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so these two are still
     * unassigned while init runs. Code called from init must not read them.
     */
    private var cloneSegments: List<String> = emptyList()
    private var cloneAudioUrls: MutableMap<Int, String> = LinkedHashMap()

    /** 当前选中的时长（秒）。 */
    val currentDuration: Int
        get() = (getParamValue("duration") as? Int) ?: fallbackVideoDefaults["duration"] as Int

    /** 当前选中的画幅比例，如 "16:9"。 */
    val currentRatio: String
        get() = (getParamValue("ratio") as? String) ?: fallbackVideoDefaults["ratio"] as String

    /** 当前选中的模型。 */
    val currentModel: String
        get() = (getParamValue("model") as? String) ?: fallbackVideoDefaults["model"] as String

    /** 当前选中的分辨率。 */
    val currentResolution: String
        get() = (getParamValue("resolution") as? String) ?: fallbackVideoDefaults["resolution"] as String

    /** 当前选中的视频语言参数，未选时为 ""。 */
    val currentLanguage: String
        get() = (getParamValue("video-language") as? String) ?: ""

    /** 当前选中的语言参数，未选时为 ""。 */
    val currentVideoLang: String
        get() = (getParamValue("language") as? String) ?: ""

    /** 当前 Tab 的参考媒体上限。 */
    val maxRefImageCount: Int
        get() = if (currentTabIndex == 0) videoMediaMaxCount else imageRefImagesMaxCount

    /** 查询参数的选中值，覆盖值优先。 */
    private fun getParamValue(id: String): Any? {
        // The value is read from the active tab only. On the image tab, an id missing from
        // imageParamStates yields null, and currentDuration and the other getters then use the
        // video fallback defaults.
        val states = if (currentTabIndex == 0) videoParamStates else imageParamStates
        // An id with no state in this tab gives null rather than an error.
        val state = states[id] ?: return null
        // An override value wins over the option list. getOrNull returns null when selectedIndex
        // is outside the options, including -1 or an empty list, and the public getters then use
        // their defaults.
        return state.overrideValue ?: state.options.getOrNull(state.selectedIndex)
    }

    /** 已选参考图的本地路径列表。 */
    val selectedImagePaths: List<String> get() = refImages.map { it.path }

    /** 已上传的 OSS URL 列表。 */
    val selectedImageOssUrls: List<String>
        get() = refImages.mapNotNull { it.ossUrl }

    /** 所有参考图是否已上传完成。 */
    val allImagesUploaded: Boolean
        get() = refImages.isEmpty() || refImages.all { it.uploadState == UploadState.SUCCESS }

    /** 按媒体类型统计参考图/视频数量。 */
    fun countByType(type: RefMediaType): Int = refImages.count { it.type == type }

    /** 按媒体类型统计已选时长（毫秒）。 */
    fun selectedDurationByType(type: RefMediaType): Long = refImages
        .filter { it.type == type }
        .sumOf { if (it.durationMs > 0) it.durationMs else VideoRefImageAdapter.durationOf(context, it.path) }

    /** 按媒体类型获取已上传的 OSS URL 列表。 */
    fun selectedUrlsByType(type: RefMediaType): List<String> = refImages
        .filter { it.type == type }
        .mapNotNull { it.ossUrl }

    /** 根据已选参考视频时长，返回剩余可追加时长；无视频时返回 null。 */
    fun maxDurationAllowedSec(): Int? {
        // Items whose durationMs is not positive are measured again from their local path on every
        // call.
        val videoDurationMs = selectedDurationByType(RefMediaType.VIDEO)
        // A total of zero or less counts as no reference video, so null means no duration limit
        // applies.
        if (videoDurationMs <= 0) return null
        // Milliseconds are rounded up to whole seconds before subtracting from the 30 s limit. For
        // example, 12,001 ms becomes (12001 + 999) / 1000 = 13 s, leaving 30 - 13 = 17 s. The
        // result is not clamped, so 31 s of video gives -1.
        return TOTAL_DURATION_LIMIT_S - ((videoDurationMs + 999) / 1000).toInt()
    }

    var onImageUploadClickListener: ((View) -> Unit)? = null
    var onDurationChangedListener: ((Int) -> Unit)? = null
    var onRatioChangedListener: ((String) -> Unit)? = null
    var onModelChangedListener: ((String) -> Unit)? = null
    var onResolutionChangedListener: ((String) -> Unit)? = null
    var onLanguageChangedListener: ((String) -> Unit)? = null
    var onVideoLangChangedListener: ((String) -> Unit)? = null
    var onImageRemovedListener: ((Int) -> Unit)? = null
    var onRetryUploadClickListener: ((VideoRefImageItem) -> Unit)? = null
    var onReplaceMediaClickListener: ((VideoRefImageItem) -> Unit)? = null
    var onSendClickListener: ((String, Boolean) -> Unit)? = null
    var onTabChangedListener: ((Int) -> Unit)? = null
}
