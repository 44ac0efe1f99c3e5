/*
 * Builds a FrameLayout panel for writing video or image generation requests. It combines a prompt
 * editor with @-mention chips for reference media, parameter capsules with an expandable info
 * list, a row of reference media, saved snapshots and a stored draft. Parameter choices live in
 * one ParamState map per tab. Every read takes the override value first, then the option at
 * selectedIndex, and currentTabIndex picks which map the getters, capsules and credit display use.
 * The prompt's TextWatcher drives mention handling, undo snapshots, draft autosave and the
 * prompt-optimize box, while the flags mentionInserting, mentionDeleting and undoing mark edits
 * made by code so those paths skip them. Network work for prompt optimization, voice cloning and
 * uploads runs in the host's lifecycleScope, and generation counters or player identity checks
 * drop results that a newer action has replaced.
 */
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
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.hjq.shape.layout.ShapeLinearLayout
import gpt.edu.vellavio.cn.Enum.ModelEnum
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.VideoGenerationTutorial
import gpt.edu.vellavio.cn.adapter.ParamCapsuleItem
import gpt.edu.vellavio.cn.adapter.ParamsInfoItem
import gpt.edu.vellavio.cn.adapter.ParamsInfoType
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.dialog.NewVipPurchaseDialog
import gpt.edu.vellavio.cn.dialog.RecordInputVoiceDialog
import gpt.edu.vellavio.cn.dialog.VideoPanelHistoryDialog
import gpt.edu.vellavio.cn.manager.AliyunAuthHelper
import gpt.edu.vellavio.cn.model.response.PromptOptimizeResponse
import gpt.edu.vellavio.cn.model.response.TaskRequest
import gpt.edu.vellavio.cn.model.response.VideoGenConfigData
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.ChatOssUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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
     * Inflated with attachToParent true, so the binding root becomes this view's only child; calls
     * to binding.root.rootView elsewhere reach out to the whole host window, not just the panel.
     */
    internal val binding = VideoInputPanelBinding.inflate(LayoutInflater.from(context), this, true)
    /** 视频 / 图片 Tab 各自的参数状态与显示顺序。 */
    private var videoParamStates: MutableMap<String, ParamState> = LinkedHashMap()
    /**
     * Order lists decide capsule order and are rebuilt together with their state maps in
     * applyFallbackConfig and applyConfig; buildParamItems skips a key that is in the order list
     * but has no state.
     */
    private var videoParamOrder = mutableListOf<String>()
    private var imageParamStates: MutableMap<String, ParamState> = LinkedHashMap()
    private var imageParamOrder = mutableListOf<String>()

    /** 兜底参数配置；取值包含 Int 与 String 混合类型。 */
    private val fallbackVideoParams = VideoParamConfig.fallbackVideoParams
    /**
     * The currentDuration, currentRatio, currentModel and currentResolution getters cast entries
     * of this map directly, so a missing or differently typed entry makes them throw whenever the
     * active state has no usable value.
     */
    private val fallbackVideoDefaults = VideoParamConfig.fallbackVideoDefaults
    private val fallbackVideoTitles = VideoParamConfig.fallbackVideoTitles
    private val fallbackImageParams = VideoParamConfig.fallbackImageParams
    private val fallbackImageDefaults = VideoParamConfig.fallbackImageDefaults
    private val fallbackImageTitles = VideoParamConfig.fallbackImageTitles

    /** 兜底上限。 */
    private val FALLBACK_MEDIA_MAX_COUNT = 9
    /**
     * Reference cap for the image tab until applyConfig reads ref_images_max_count;
     * maxRefImageCount returns it while tab 1 is active.
     */
    private val FALLBACK_REF_IMAGES_MAX_COUNT = 5
    /**
     * Limit in seconds for reference video length plus generated duration; maxDurationAllowedSec
     * subtracts the rounded-up video total from it.
     */
    private val TOTAL_DURATION_LIMIT_S = 30

    /** 动态上限，初始为兜底值。 */
    private var videoMediaMaxCount = FALLBACK_MEDIA_MAX_COUNT
    private var imageRefImagesMaxCount = FALLBACK_REF_IMAGES_MAX_COUNT

    /** 按分辨率的计费规则。 */
    private var tokensPerSecondByResolution: Map<String, Pair<Int, Int>> = emptyMap()

    /**
     * Public so hosts can read it, but a bare write does not refresh the UI, which is why every
     * internal writer follows it with switchToVideoTab or switchToImageTab.
     */
    var currentTabIndex: Int = 0  // 0 = 视频, 1 = 图片
    /**
     * Set from show_video_ui in config; it controls the video tab's visibility and whether the
     * config's default generate_type may move the panel to that tab.
     */
    private var show_video_ui: Boolean = false  // 是否展示视频 Tab
    private var show_image_ui: Boolean = false  // 是否展示图片 Tab
    /**
     * Lets the config's generate_type default pick the tab only on the first applyConfig call, so
     * later config refreshes keep whatever tab the user chose.
     */
    private var generateTypeDefaultApplied = false
    /**
     * The adapter is always handed a fresh copy made by refImages.toList() or an empty list, never
     * the mutable list itself, so each change must be followed by a reassignment and
     * notifyDataSetChanged.
     */
    private val refImageAdapter = VideoRefImageAdapter()
    /** 当前已选参考图（按加入顺序）。 */
    private val refImages = mutableListOf<VideoRefImageItem>()
    /** @提及弹窗。 */
    private val mentionPopup = MentionMediaPopup(context)
    /**
     * Receives finger and ActionMode events from the prompt so it can place its popup, and gets
     * voice recordings back through onUseVoiceListener; destroyed in onDetachedFromWindow.
     */
    private val textSelectionPopup = TextSelectionPopup(context)
    /** @提及分组的快照。 */
    private var mentionGroupSnapshot: List<Pair<Any, Int>> = emptyList()
    /**
     * Index of the '@' that opened the mention popup, or -1; insertMention and deleteTriggerAt
     * check that it still holds '@' before touching it.
     */
    private var triggerAtIdx = -1
    /**
     * True while code edits the prompt itself; the TextWatcher then skips @ detection,
     * scheduleUndoSnapshot records nothing, and onMentionPopupDismiss leaves the text alone.
     */
    private var mentionInserting = false
    /**
     * True while whole mention groups are removed, so afterTextChanged does not run
     * deleteBrokenMentionGroup on that deletion.
     */
    private var mentionDeleting = false
    /**
     * Listener that closes the mention popup when the keyboard goes from open to closed; only one
     * is registered at a time.
     */
    private var mentionKeyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    // ── 撤销 / 重做 ────────────────────────────────────────────────────────
    private val undoStack = mutableListOf<UndoSnapshot>()
    /**
     * Filled by undo and emptied by any newly recorded deletion, by prompt loads and by resets.
     */
    private val redoStack = mutableListOf<UndoSnapshot>()
    /**
     * A deletion pushed within this many milliseconds of the previous push is merged into the
     * earlier undo step instead of creating a new one.
     */
    private val UNDO_MERGE_WINDOW_MS = 500L
    /**
     * Editor state captured at the first beforeTextChanged of an edit and consumed, then cleared,
     * by afterTextChanged.
     */
    private var pendingBefore: UndoSnapshot? = null
    /**
     * Prompt length when pendingBefore was taken; a shorter length after the edit marks it as a
     * deletion worth recording.
     */
    private var pendingBeforeLen = -1
    /**
     * Set during applySnapshot so that restoring a snapshot is not itself recorded as an edit.
     */
    private var undoing = false
    /**
     * Text last loaded through setPromptWithMentions; undoPromptEdit stops at a snapshot equal to
     * it, so undo never goes behind a loaded prompt.
     */
    private var initialPromptText = ""

    private val paramAdapter = ParamCapsuleAdapter()
    private val paramsInfoAdapter = ParamsInfoAdapter()
    /**
     * Duration restored when the auto toggle is switched off; buildParamsInfoItems keeps it inside
     * the current slider range.
     */
    private var lastManualDurationSec = 5

    /** 软键盘弹出时面板跟随的动画。 */
    private var keyboardFollowAnimator: ValueAnimator? = null
    /** 等待软键盘弹出的全局布局监听器。 */
    private var pendingKeyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /** 等待键盘弹出的兜底任务。 */
    private var pendingKeyboardFallback: Runnable? = null
    /**
     * Height of the params info list hidden when fullscreen starts; applyFullscreenHeight animates
     * the content translation back from this amount and then sets it to 0.
     */
    private var pendingCollapseOffset: Int = 0

    // ── 全屏编辑按钮 ────────────────────────────────────────────────────────
    /** 全屏编辑时的全局布局监听器。 */
    private var fullscreenLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    // ── 提示词优化 ─────────────────────────────────────────────────────────
    private var promptOptJob: Job? = null
    /**
     * Ticker that raises promptOptProgress while a request runs; cancelled by
     * stopPromptOptProgress.
     */
    private var promptOptProgressJob: Job? = null
    /**
     * True from submitPromptOptimize until the request's finally block, a cancel or a detach; it
     * blocks a second request and selects the in-progress state of the box.
     */
    private var promptOptRequesting = false
    /**
     * True after a non-blank optimized prompt arrived; it selects the regenerate and restore state
     * of the box.
     */
    private var promptOptSucceeded = false
    /**
     * Incremented on every new request, cancel and detach; each coroutine compares its captured
     * value, so a replaced run neither writes the prompt nor resets shared flags.
     */
    internal var promptOptGeneration: Int = 0
    /**
     * Progress percentage shown on the optimize button, from 1 up to 100; it is driven by a random
     * ticker, not by the server.
     */
    internal var promptOptProgress: Int = 0
    /**
     * Prompt text from before the first optimization of a series, which restoreOptimize puts back;
     * cleared when the optimize button starts a new series while idle.
     */
    private var promptBeforeOptimize: String? = null
    /**
     * Views of the optimize box found in the host window at attach; null while detached or when
     * any of the views is missing, and then every optimize path returns early.
     */
    private var optBox: OptBoxViews? = null
    /**
     * Created on the first request and added to the box frame; stopped and dropped on detach.
     */
    private var borderRunLight: BorderRunLightView? = null

    private var is_paid_user: Boolean = false
    /**
     * Used by onParamsInfoDurationSeek together with is_paid_user to decide whether a chosen
     * duration opens the purchase dialog.
     */
    private var free_user_max_video_seconds: Int = 0

    // ── 计费 ───────────────────────────────────────────────────────────────
    private var creditsPerSecond: Int = 0
    /**
     * Per-second price for the model whose value equals ModelEnum.快速.model, used under the same
     * fallback rule.
     */
    private var creditsPerSecondFast: Int = 0
    private var creditsPerTimesImage: Int = 0
    /**
     * Flat price shown on the image tab.
     */
    private var tokensPerImage: Int = 0

    /**
     * Time of the last accepted undo push, from elapsedRealtime; undo, redo and prompt loads reset
     * it to 0 so the next deletion always starts a new step.
     */
    private var lastPushAt: Long = 0L
    /**
     * Limits the over-limit toast to one per excursion past MAX_PROMPT_CHARS; afterTextChanged
     * clears it once the text is shorter again.
     */
    private var overLimitNotifiedPrompt = false

    // ── 克隆音频播放 ───────────────────────────────────────────────────────
    private var cloneOwner: LifecycleOwner? = null
    /**
     * Player for the current clone segment; a non-null value means playback is running, and its
     * callbacks compare against this field so events from a replaced player are ignored.
     */
    private var clonePlayer: MediaPlayer? = null
    /**
     * Set while a segment request is in flight; the play button then stops everything instead of
     * starting a new run.
     */
    internal var cloneRequesting = false
    /**
     * Index into cloneSegments of the segment being fetched or played.
     */
    internal var cloneSegmentIndex: Int = 0

    // ── 面板高度插值动画 ───────────────────────────────────────────────────
    /** 提示词区域高度动画。 */
    private var promptHeightAnimator: ValueAnimator? = null

    /**
     * Default values captured by markBaseline; null until then, and isModifiedFromBaseline reports
     * false without it.
     */
    private var baseline: PanelBaseline? = null
    /**
     * Fullscreen prompt editing state, toggled by ivPromptExpand and applied by
     * applyPromptExpandState.
     */
    internal var promptExpanded = false
    /**
     * Character limit applied by the input filter and by sendPrompt, on the image tab only.
     */
    private val MAX_PROMPT_CHARS = 800

    /**
     * Posted with a delay and re-posted on every change, so the draft is written only once edits
     * pause for DRAFT_AUTOSAVE_DELAY_MS.
     */
    private val draftAutosaveRunnable = Runnable { saveTempState() }

    /**
     * Debounced update of the optimize box that runs after typing stops.
     */
    private val promptOptShowRunnable = Runnable { updatePromptOptimizationBox() }

    /**
     * Delayed start of the border light; the check skips starting when the request already
     * finished during the delay.
     */
    private val borderRunLightStartRunnable = Runnable {
        if (promptOptRequesting) borderRunLight?.start()
    }

    companion object {
        /**
         * Key for the JSON array of saved snapshots, newest first.
         */
        private val SAVED_LIST_KEY get() = "video_panel_saved_list"
        /**
         * Keys that buildParamSummary uses to pick which params go into a saved entry's summary.
         */
        private const val KEY_GEN_TYPE     = "generate_type"

        private const val KEY_RATIO        = "ratio"
        private const val KEY_RESOLUTION   = "resolution"

        /**
         * Key for the single stored draft written by saveTempState and removed by clearTempState.
         */
        private const val DRAFT_KEY = "video_panel_draft"
        /**
         * Saving is refused, not rotated, once this many snapshots are stored.
         */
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
        private var savedRefImages: List<VideoRefImageItem>? = null
        private var savedPrompt: String? = null
        private var savedVideoParamValues: Map<String, Any?>? = null
        private var savedImageParamValues: Map<String, Any?>? = null
        /** 草稿是否已加载。 */
        private var draftLoaded = false

        /**
         * Loads the stored draft into the static fields at most once per process and returns true
         * only when it did. It gives up when in-memory saved values already exist, when nothing is
         * stored, when parsing fails or when the version is too old; in each case draftLoaded is
         * already true, so later calls return false at once.
         */
        private fun loadDraftIfNeeded(): Boolean {
            if (draftLoaded) return false
            // Set before any early return so a bad or missing draft is not parsed again on the
            // next restore call.
            draftLoaded = true
            if (savedVideoParamValues != null || savedImageParamValues != null) return false
            val raw = SpUtils.getString("video_panel_draft")
            if (raw.isEmpty()) return false
            val draft = runCatching { Gson().fromJson(raw, PanelDraft::class.java) }.getOrNull() ?: return false
            // Drafts stored before version 2 are ignored
            if (draft.version < DRAFT_VERSION) return false
            draft.refImages.forEach { }
            // Gson reads untyped JSON numbers as Double, so each value is normalized before
            // selectParamValue compares it with Int options.
            savedVideoParamValues = draft.videoParams.mapValues { (_, value) -> value.normalizeDraftValue() }
            savedImageParamValues = draft.imageParams.mapValues { (_, value) -> value.normalizeDraftValue() }
            savedPrompt = draft.prompt
            savedRefImages = draft.refImages
            savedTabIndex = draft.tabIndex
            return true
        }

        // Whole numbers read back by Gson as doubles become ints again; null becomes an empty string
        private fun Any?.normalizeDraftValue(): Any {
            // Example: 10.0 becomes 10 and then matches an Int option of 10, while 2.5 stays a
            // Double and matches no Int option.
            return when (this) {
                is Number -> if (toDouble() == toInt().toDouble()) toInt() else this
                else -> this ?: ""
            }
        }
    }

    init {
        // Layout transitions on the root are switched off so visibility changes take effect at
        // once, leaving the panel's own animators in control of sizes and fades.
        binding.root.layoutTransition = null

        // Adapters and listeners are wired before applyFallbackConfig and switchToVideoTab because
        // the tab switch pushes capsule and info items into those adapters.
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
        // Hides the history button and badge when no snapshots are stored.
        refreshSaveCountBadge()

    }

    /**
     * Text pieces of the prompt produced by splitPromptForClone; releaseClonePlayer empties the
     * list.
     */
    internal var cloneSegments: List<String> = emptyList()
    /**
     * Audio URLs fetched ahead of time, keyed by segment index; advanceCloneSegment plays a cached
     * URL instead of sending another request.
     */
    internal var cloneAudioUrls: MutableMap<Int, String> = LinkedHashMap()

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
        // Reads the active tab's map, so the same key can give different values on the two tabs; a
        // missing key yields null and the typed getters then fall back to the video defaults.
        val states = if (currentTabIndex == 0) videoParamStates else imageParamStates
        val state = states[id] ?: return null
        // An override wins even when it is not among the options, such as -1 for auto duration or
        // a clamped 12; otherwise a selectedIndex out of range gives null.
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
        // Sums reference video durations, reading the file for items whose durationMs is not set.
        val videoDurationMs = selectedDurationByType(RefMediaType.VIDEO)
        if (videoDurationMs <= 0) return null
        // Rounds the video total up to whole seconds before subtracting. Example: 12,300 ms gives
        // (12300 + 999) / 1000 = 13, so 30 - 13 = 17 seconds remain; more than 30 s of video gives
        // a negative result, which buildParamsInfoItems lifts back to the slider minimum.
        return TOTAL_DURATION_LIMIT_S - ((videoDurationMs + 999) / 1000).toInt()
    }

    /**
     * Receives the upload cell's anchor view, called only after the keyboard has closed.
     */
    var onImageUploadClickListener: ((View) -> Unit)? = null
    var onDurationChangedListener: ((Int) -> Unit)? = null
    var onRatioChangedListener: ((String) -> Unit)? = null
    var onModelChangedListener: ((String) -> Unit)? = null
    var onResolutionChangedListener: ((String) -> Unit)? = null
    var onLanguageChangedListener: ((String) -> Unit)? = null
    var onVideoLangChangedListener: ((String) -> Unit)? = null
    /**
     * Receives the adapter position of the removed item after refImages and the prompt's mentions
     * are already updated.
     */
    var onImageRemovedListener: ((Int) -> Unit)? = null
    var onRetryUploadClickListener: ((VideoRefImageItem) -> Unit)? = null
    var onReplaceMediaClickListener: ((VideoRefImageItem) -> Unit)? = null
    /**
     * Receives the flattened prompt and true for the video tab; the send button is disabled first
     * and stays disabled until the host calls setSendEnabled(true).
     */
    var onSendClickListener: ((String, Boolean) -> Unit)? = null
    var onTabChangedListener: ((Int) -> Unit)? = null

    // ═══════════════════════════════════════════════════════════════
    //  克隆播放
    // ═══════════════════════════════════════════════════════════════

    private fun setupPlayClone() {
        // One button toggles playback: while a player exists or a request is pending it stops and
        // clears everything, otherwise it starts a new clone run from the current text.
        binding.playIvValIv.setOnClickListener {
            if (clonePlayer != null || cloneRequesting) {
                releaseClonePlayer()
            } else {
                submitTextClone()
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════
    //  提示词优化
    // ═══════════════════════════════════════════════════════════════

    private fun setupPromptOptimize() {
        // Runs only after onAttachedToWindow found the box views.
        val box = optBox ?: return
        box.promptOptimize.setOnClickListener {
            releaseClonePlayer()
            // Starting from idle forgets the earlier original, so submitPromptOptimize stores the
            // current text as the new restore point.
            if (!promptOptRequesting) promptBeforeOptimize = null
            submitPromptOptimize()
        }
        box.cancelOptimize.setOnClickListener {
            // Bumping the generation makes the running coroutine drop its result and skip its
            // finally cleanup, so this handler does that cleanup itself.
            promptOptGeneration++
            promptOptJob?.cancel()
            promptOptJob = null
            promptOptRequesting = false
            stopPromptOptProgress(completed = false)
            updatePromptOptimizationBox()
        }
        box.regenerate.setOnClickListener {
            releaseClonePlayer()
            // Keeps promptBeforeOptimize, so restore still returns to the text from before the
            // first optimization of the series.
            promptOptSucceeded = false
            submitPromptOptimize()
        }
        box.restoreOptimize.setOnClickListener {
            releaseClonePlayer()
            // Reloads through setPromptWithMentions so mention chips are rebuilt; this also resets
            // undo history to the restored text.
            promptBeforeOptimize?.let { setPromptWithMentions(it) }
            promptOptSucceeded = false
            updatePromptOptimizationBox()
        }
    }

    private fun startPromptOptProgress() {
        promptOptProgress = 1
        optBox?.promptOptimize?.let { btn ->
            fun needWidth(view: TextView, s: String): Int {
                view.text = s
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                return view.measuredWidth
            }
            btn.maxLines = 1
            // Fix the width to the widest progress text so the button does not jump while counting
            val widest = (0..9).maxOf { d -> needWidth(btn, "$d$d%") }
            val margin = (PROMPT_OPT_WIDTH_MARGIN_DP * resources.displayMetrics.density).toInt()
            val maxWidth = maxOf(widest, needWidth(btn, "100%")) + margin
            btn.text = context.getString(R.string.prompt_optimizing_progress, 1)
            // Layout params are reassigned only when the width actually changes, so repeated
            // requests do not trigger extra layout passes.
            val params = btn.layoutParams
            if (params.width != maxWidth) {
                params.width = maxWidth
                btn.layoutParams = params
            }
        }
        // The captured generation ends the loop as soon as a cancel or a new request bumps the
        // counter.
        val generation = promptOptGeneration
        promptOptProgressJob?.cancel()
        // Without a LifecycleOwner context no ticker runs, and a plain Job is stored so that later
        // cancel calls still have a target.
        promptOptProgressJob = (context as? LifecycleOwner)?.lifecycleScope?.launch {
            while (isActive && generation == promptOptGeneration) {
                delay(100)
                // Each 100 ms tick adds a random 1 to 15 percent, for example 1, 9, 20 and so on,
                // capped at 100 where the loop ends whether or not the server has replied.
                if (promptOptProgress < 100) {
                    promptOptProgress += (1..15).random()
                    if (promptOptProgress > 100) promptOptProgress = 100
                    updatePromptOptimizingText()
                } else break
            }
        } ?: Job()
        updatePromptOptimizingText()
    }

    /**
     * completed=true pins the display at 100 so the finally block can show it briefly before the
     * box changes state.
     */
    private fun stopPromptOptProgress(completed: Boolean) {
        promptOptProgressJob?.cancel()
        promptOptProgressJob = null
        if (completed) promptOptProgress = 100
    }

    private fun submitPromptOptimize() {
        if (promptOptRequesting) return
        // Sends the flattened prompt built from the mention chips, not the raw editable text.
        val prompt = buildPromptForSend(binding.etPrompt.text)
        if (prompt.isBlank()) return

        // Requires the view's context to be a LifecycleOwner; otherwise the click does nothing.
        val owner = context as? LifecycleOwner ?: return
        // Only the first request of a series records the restore text; regenerate keeps the
        // original.
        if (promptBeforeOptimize == null) promptBeforeOptimize = prompt
        promptOptRequesting = true
        promptOptGeneration++
        val generation = promptOptGeneration
        startPromptOptProgress()
        updatePromptOptimizationBox()

        promptOptJob = owner.lifecycleScope.launch {
            try {
                // The image tab sends a fixed duration of 5, and the reference URLs include only
                // media that have finished uploading.
                val response = PromptOptimizeResponse(
                    if (currentTabIndex == 0) currentDuration else 5,
                    prompt,
                    if (currentTabIndex == 0) "video" else "image",
                    selectedUrlsByType(RefMediaType.IMAGE),
                    selectedUrlsByType(RefMediaType.VIDEO)
                )
                when (val result = ApiUtils.getPromptOptimizeSafe(response)) {
                    is NetworkResult.Success -> {
                        // A newer request or a cancel has superseded this one
                        if (generation != promptOptGeneration) return@launch
                        val optimized = result.data.data?.optimized_prompt
                        // A blank or missing optimized text leaves the prompt untouched, and the
                        // box later returns to its idle state.
                        promptOptSucceeded = !optimized.isNullOrBlank()
                        optimized?.takeIf { it.isNotBlank() }?.let { setPromptWithMentions(it) }
                    }
                    is NetworkResult.Error -> {
                        if (generation == promptOptGeneration) {
                            ToastUtils.show(context, result.message)
                        }
                    }
                    else -> Unit
                }
            } finally {
                // A replaced run skips all cleanup here, because the newer request, the cancel or
                // the detach already owns the shared flags.
                if (generation == promptOptGeneration) {
                    stopPromptOptProgress(completed = true)
                    promptOptRequesting = false
                    // Clears the field only if it still points at this coroutine's own job.
                    if (promptOptJob == coroutineContext[Job]) promptOptJob = null
                    updatePromptOptimizingText()
                    // The 100% label stays visible for PROMPT_OPT_DONE_HOLD_MS before the box
                    // switches to its result state.
                    postDelayed({ updatePromptOptimizationBox() }, PROMPT_OPT_DONE_HOLD_MS)
                }
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════
    //  保存与历史
    // ═══════════════════════════════════════════════════════════════

    private fun setupSaveAndHistory() {
        binding.SavaIv.setOnClickListener { savePanelSnapshot() }
        binding.SaveHistory.setOnClickListener { showSavedHistory() }
    }

    /**
     * Refuses to save an empty panel, meaning no prompt, no media and parameters still equal to
     * the baseline.
     */
    private fun savePanelSnapshot() {
        val prompt = buildPromptForSend(binding.etPrompt.text)
        val hasRef = refImages.isNotEmpty()
        if (prompt.isBlank() && !hasRef && !isModifiedFromBaseline()) {
            ToastUtils.show(context, context.getString(R.string.video_panel_save_empty))
            return
        }
        val current = readSavedList().toMutableList()
        // At the cap the user gets a toast and nothing is written; old entries are never dropped
        // to make room.
        if (current.size >= SAVED_MAX_COUNT) {
            ToastUtils.show(context, context.getString(R.string.video_panel_save_limit))
            return
        }
        val savedAt = System.currentTimeMillis()
        // Image params keep only ratio and resolution, media still uploading are left out, and
        // copies of the items are stored so later edits to the live items do not change the entry.
        val entry = SavedPanelEntry(
            savedAt,
            formatSavedAt(System.currentTimeMillis()),
            snapshotParamValues(videoParamStates),
            snapshotParamValues(imageParamStates).filterKeys {
                it == "ratio" || it == "resolution"
            },
            prompt,
            refImages.filter { it.uploadState != UploadState.UPLOADING }.map { it.copy() },
            currentTabIndex,
            buildParamSummary()
        )
        // The newest entry goes first, and the whole list is rewritten as JSON.
        current.add(0, entry)
        SpUtils.putString(SAVED_LIST_KEY, Gson().toJson(current))
        ToastUtils.show(context, context.getString(R.string.video_panel_saved))
        refreshSaveCountBadge()
    }

    /**
     * Reads and parses the stored list on each call; a count of 0 hides both the history button
     * and the badge.
     */
    private fun refreshSaveCountBadge() {
        val count = readSavedList().size
        binding.SaveHistory.visibility = if (count > 0) View.VISIBLE else View.GONE
        binding.tvSaveCount.visibility = if (count > 0) View.VISIBLE else View.GONE
        binding.tvSaveCount.text = count.toString()
    }

    /**
     * Builds the text shown for a saved entry, joined with " · ": video params except
     * generate_type, plus image ratio and resolution, with the current tab's items first.
     */
    private fun buildParamSummary(): String {
        val isUy = LocaleHelper.isUyghur()
        val videoItems = videoParamOrder.filter { it != KEY_GEN_TYPE }.mapNotNull { key ->
            summaryOf(videoParamStates, key, isUy)
        }
        val imageItems = imageParamOrder.filter { it == KEY_RATIO || it == KEY_RESOLUTION }.mapNotNull { key ->
            summaryOf(imageParamStates, key, isUy)
        }
        val ordered = if (currentTabIndex == 0) videoItems + imageItems else imageItems + videoItems
        return ordered.joinToString(" · ")
    }

    /**
     * Returns null when the key has no state or no value, so mapNotNull drops it from the summary.
     */
    private fun summaryOf(states: Map<String, ParamState>, key: String, isUy: Boolean): String? {
        val s = states[key] ?: return null
        val raw = s.overrideValue ?: s.options.getOrNull(s.selectedIndex) ?: return null
        return formatLabel(key, raw, s.labelMap, isUy)
    }

    /**
     * Formats as zero-padded month-day hour:minute in the device's default time zone; Calendar
     * months start at 0, hence the +1.
     */
    private fun formatSavedAt(ts: Long): String {
        val cal = Calendar.getInstance().apply { timeInMillis = ts }
        return String.format(
            "%02d-%02d %02d:%02d",
            cal.get(Calendar.MONTH) + 1,
            cal.get(Calendar.DAY_OF_MONTH),
            cal.get(Calendar.HOUR_OF_DAY),
            cal.get(Calendar.MINUTE),
        )
    }

    private fun restoreAndSend(entry: SavedPanelEntry) {
        restoreSavedEntry(entry)
        sendPrompt()
    }

    /**
     * Public entry used by the history dialog's generate button; the restore finishes before
     * sendPrompt reads the prompt.
     */
    fun restoreEntryAndSend(entry: SavedPanelEntry) {
        restoreSavedEntry(entry)
        sendPrompt()
    }

    /**
     * Deletions in the dialog are written back at once from the dialog's remaining list, and the
     * badge is refreshed on each delete and again on dismiss.
     */
    private fun showSavedHistory() {
        val list = readSavedList()
        val dialog = VideoPanelHistoryDialog(context, list)
        dialog.setOnEntryClickListener { entry ->
            restoreSavedEntry(entry)
            dialog.dismiss()
        }
        dialog.setOnGenerateClickListener { entry ->
            restoreEntryAndSend(entry)
            dialog.dismiss()
        }
        dialog.setOnEntryDeleteListener { _, remaining ->
            SpUtils.putString("video_panel_saved_list", Gson().toJson(remaining))
            refreshSaveCountBadge()
        }
        dialog.setOnDialogDismiss {
            refreshSaveCountBadge()
        }
        dialog.show()
    }

    /**
     * Resets first, so keys missing from the entry fall back to defaults and the stored draft is
     * cleared.
     */
    private fun restoreSavedEntry(entry: SavedPanelEntry) {
        resetToDefaults()
        entry.videoParams.forEach { (key, value) -> selectParamValue(videoParamStates, key, value) }
        entry.imageParams.forEach { (key, value) -> selectParamValue(imageParamStates, key, value) }
        // Clamps stored tab values to 0 or 1.
        currentTabIndex = entry.tabIndex.coerceIn(0, 1)
        // Media go in before the prompt because setPromptWithMentions turns tokens into chips only
        // for items already in refImages.
        if (entry.refImages.isNotEmpty()) addMediaItems(entry.refImages.map { it.copy() })
        if (entry.prompt.isNotEmpty()) setPromptWithMentions(entry.prompt)
        // The tab switch comes last so capsules, info list and credits reflect the restored
        // values.
        if (currentTabIndex == 0) {
            switchToVideoTab()
        } else {
            switchToImageTab()
        }
        updateRefreshVisibility()
    }

    /**
     * Unreadable JSON yields an empty list rather than an error, and the next save then overwrites
     * the stored text.
     */
    private fun readSavedList(): List<SavedPanelEntry> {
        val raw = SpUtils.getString("video_panel_saved_list")
        if (raw.isEmpty()) return emptyList()
        val parsed = runCatching { Gson().fromJson(raw, Array<SavedPanelEntry>::class.java).toList() }.getOrNull() ?: return emptyList()
        // Numbers are normalized the same way as drafts so Double values read by Gson match Int
        // options again.
        return parsed.map { entry ->
            entry.copy(
                videoParams = entry.videoParams.mapValues { (_, value) -> value.normalizeDraftValue() },
                imageParams = entry.imageParams.mapValues { (_, value) -> value.normalizeDraftValue() },
            )
        }
    }

    private fun setupRefreshInput() {
        binding.refreshInputValIv.setOnClickListener {
            shakeRefreshIcon()
        }
    }

    private fun setupTemplateChips() {
        binding.tvTemplateSingleShot.setOnClickListener {
            insertTemplateText(context.getString(R.string.template_body_single_shot))
        }
        binding.tvTemplateStoryboard.setOnClickListener {
            insertTemplateText(context.getString(R.string.template_body_storyboard))
        }
    }

    /**
     * Inserts the template on its own lines at the cursor. Example: with "abc|def" and the cursor
     * at 3, a newline goes before and after the body; next to existing newlines no extra newline
     * is added.
     */
    private fun insertTemplateText(body: String) {
        val editText = binding.etPrompt
        val text = editText.text ?: return
        if (text.isEmpty()) {
            editText.setText(body)
            editText.setSelection(body.length)
        } else {
            val cursorIndex = editText.selectionStart.coerceIn(0, text.length)
            val insert = buildString {
                if (cursorIndex > 0 && text[cursorIndex - 1] != '\n') append('\n')
                append(body)
                if (cursorIndex < text.length && text[cursorIndex] != '\n') append('\n')
            }
            text.insert(cursorIndex, insert)
            editText.setSelection(cursorIndex + insert.length)
        }
        editText.requestFocus()
        // Posted so the line count is measured after the new text has been laid out.
        post { updatePromptExpandVisibility() }
    }

    /**
     * Runs a 600 ms swing of at most 12 degrees either way, easing down through 8 and 4 degrees
     * back to 0.
     */
    private fun shakeRefreshIcon() {
        val target = binding.refreshInputValIv
        target.rotation = 0f
        // A pivot at the top edge makes the icon swing like a bell. The end listener restores a
        // centered pivot and resets the panel to its defaults.
        target.pivotY = 0f
        ObjectAnimator.ofPropertyValuesHolder(
            target,
            PropertyValuesHolder.ofKeyframe(
                "rotation",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.18f, -12f),
                Keyframe.ofFloat(0.36f, 12f),
                Keyframe.ofFloat(0.54f, -8f),
                Keyframe.ofFloat(0.72f, 8f),
                Keyframe.ofFloat(0.88f, -4f),
                Keyframe.ofFloat(1.0f, 0f),
            ),
        ).apply {
            duration = 600L
            addListener(ShakeIconAnimatorListener(target, this@VideoInputPanelView))
        }.start()
    }

    /**
     * Captures default values, not current ones, with an empty media list, so
     * isModifiedFromBaseline compares against a fresh panel.
     */
    fun markBaseline() {
        baseline = PanelBaseline(
            defaultParamValues(videoParamStates),
            defaultParamValues(imageParamStates),
            emptyList(),
        )
        updateRefreshVisibility()
    }

    /**
     * Example: a default of "16:9" at index 2 gives option 2; a default missing from the options
     * gives option 0, or the default itself when there are no options.
     */
    private fun defaultParamValues(states: Map<String, ParamState>): Map<String, Any> {
        return states.mapValues { (_, s) ->
            val idx = s.options.indexOf(s.default)
            val fallback = if (idx >= 0) idx else 0
            s.options.getOrNull(fallback) ?: s.default
        }
    }

    /**
     * Clears prompt, media, undo history, stored draft and session values, returns to the video
     * tab and marks the baseline again. Clearing the prompt goes through the TextWatcher, which
     * schedules a draft save that clearTempState then cancels.
     */
    fun resetToDefaults() {
        videoParamStates.values.forEach { resetParamState(it) }
        imageParamStates.values.forEach { resetParamState(it) }
        binding.etPrompt.setText("")
        clearImages()
        initialPromptText = ""
        undoStack.clear()
        redoStack.clear()
        lastPushAt = 0L
        updateUndoRedoIcons()
        currentTabIndex = 0
        updateTabStyle()
        switchToVideoTab()
        clearTempState()
        markBaseline()
    }

    /**
     * selectedIndex always lands on a valid index or on 0, so the override ends up null.
     */
    private fun resetParamState(s: ParamState) {
        val idx = s.options.indexOf(s.default)
        s.selectedIndex = if (idx >= 0) idx else 0
        s.overrideValue = if (s.selectedIndex < 0) s.default else null
    }

    /**
     * Setting draftLoaded to true keeps later restore calls from reading a draft again in this
     * process.
     */
    fun clearTempState() {
        savedVideoParamValues = null
        savedImageParamValues = null
        savedPrompt = null
        savedRefImages = null
        savedTabIndex = null
        draftLoaded = true
        SpUtils.remove(DRAFT_KEY)
        removeCallbacks(draftAutosaveRunnable)
    }

    private fun scheduleDraftAutosave() {
        removeCallbacks(draftAutosaveRunnable)
        postDelayed(draftAutosaveRunnable, DRAFT_AUTOSAVE_DELAY_MS)
    }

    internal fun updatePromptOptimizingText() {
        optBox?.promptOptimize?.text = context.getString(R.string.prompt_optimizing_progress, promptOptProgress)
    }

    /**
     * Picks one of three box states: requesting shows progress and cancel and starts the border
     * light after 300 ms; succeeded shows regenerate and restore; idle shows the optimize button
     * only when the prompt exceeds 10 characters.
     */
    private fun updatePromptOptimizationBox() {
        val opt = optBox ?: return
        if (!promptOptRequesting) {
            val lp = opt.promptOptimize.layoutParams
            // A fixed width set for the progress text is released once the request is over.
            if (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                opt.promptOptimize.layoutParams = lp
            }
        }
        when {
            promptOptRequesting -> {
                updatePromptOptimizingText()
                setOptChildShown(opt.promptOptimize, true)
                setOptChildShown(opt.cancelOptimize, true)
                setOptChildShown(opt.regenerate, false)
                setOptChildShown(opt.lineView, false)
                setOptChildShown(opt.restoreOptimize, false)
                // The light is created once, added to the box frame and sized to inBox.
                if (borderRunLight == null) {
                    val bl = BorderRunLightView(context, opt.inBox)
                    borderRunLight = bl
                    opt.frame.addView(bl, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    ))
                }
                removeCallbacks(borderRunLightStartRunnable)
                postDelayed(borderRunLightStartRunnable, PROMPT_OPT_RUN_LIGHT_DELAY_MS)
                updateBoxShown(opt.box, true)
            }
            promptOptSucceeded -> {
                removeCallbacks(borderRunLightStartRunnable)
                borderRunLight?.stop()
                setOptChildShown(opt.promptOptimize, false)
                setOptChildShown(opt.cancelOptimize, false)
                setOptChildShown(opt.regenerate, true)
                setOptChildShown(opt.lineView, true)
                setOptChildShown(opt.restoreOptimize, true)
                updateBoxShown(opt.box, true)
            }
            else -> {
                removeCallbacks(borderRunLightStartRunnable)
                borderRunLight?.stop()
                // Uses the editable's raw length, so the characters of mention chips count toward
                // the 10.
                val show = binding.etPrompt.text?.length ?: 0 > 10
                if (show) {
                    opt.promptOptimize.text = context.getString(R.string.prompt_optimize)
                    setOptChildShown(opt.promptOptimize, true)
                    setOptChildShown(opt.cancelOptimize, false)
                    setOptChildShown(opt.regenerate, false)
                    setOptChildShown(opt.lineView, false)
                    setOptChildShown(opt.restoreOptimize, false)
                }
                updateBoxShown(opt.box, show)
            }
        }
    }

    private fun setOptChildShown(v: View, shown: Boolean) {
        v.visibility = if (shown) View.VISIBLE else View.GONE
    }

    /**
     * Cancels any running alpha animation and restores full alpha before toggling, so a half-faded
     * box is never left behind.
     */
    private fun updateBoxShown(boxWrapper: View, shown: Boolean) {
        boxWrapper.animate().cancel()
        boxWrapper.alpha = 1f
        boxWrapper.visibility = if (shown) View.VISIBLE else View.GONE
    }

    /** 参数、提示词或参考素材相对基线是否有改动。 */
    private fun isModifiedFromBaseline(): Boolean {
        // Without a baseline nothing counts as modified.
        val baseline = this.baseline ?: return false
        if (snapshotParamValues(videoParamStates) != baseline.videoParams) return true
        if (snapshotParamValues(imageParamStates) != baseline.imageParams) return true
        val text = binding.etPrompt.text
        // Any prompt text, even whitespace, counts as a change.
        if (text != null && text.isNotEmpty()) return true
        // Compares ordered path and type pairs; with the baseline's empty list, any media at all
        // counts as a change.
        return refImages.map { it.path to it.type } != baseline.media
    }

    /**
     * Keeps the refresh button visible in every state; callers run it after each change.
     */
    private fun updateRefreshVisibility() {
        binding.refreshInputValIv.visibility = View.VISIBLE
    }

    fun getPromptText(): String = binding.etPrompt.text?.toString() ?: ""

    /**
     * 提示词输入框：
     * - 输入非空时发送按钮变为不透明；
     * - `@` 触发参考素材提及弹窗；
     * - 选区变化时通知 textSelectionPopup。
     */
    private fun setupPromptSend() {
        // Send starts half transparent; afterTextChanged raises it to full alpha once the prompt
        // has text.
        binding.aiSend.alpha = 0.5f
        binding.etPrompt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                val ed = binding.etPrompt.text ?: return
                // ★ 快照每个 MentionGroup 的跨度长度。
                mentionGroupSnapshot = ed.getSpans(0, ed.length, MentionGroup::class.java).map { group ->
                    group to (ed.getSpanEnd(group) - ed.getSpanStart(group))
                }
                // Only the first call before afterTextChanged consumes the snapshot is kept, so it
                // holds the state from before the whole edit.
                if (pendingBefore == null) {
                    pendingBefore = snapshotOf(ed)
                    pendingBeforeLen = ed.length
                }
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Ignores inserts made by code and pure deletions; only typed or pasted text can
                // open the popup.
                if (mentionInserting || count <= 0 || s == null) return
                if (start + count > s.length) return
                val inserted = s.subSequence(start, start + count)
                val hasAt = inserted.contains('@')
                if (hasAt && !mentionPopup.isShowing) {
                    // Records the absolute index of the first '@' in the inserted text.
                    triggerAtIdx = start + inserted.indexOf('@')
                    if (refImages.isEmpty()) {
                        // 删除 @，并触发上传入口让用户添加参考素材
                        deleteTriggerAt()
                        // Anchors the upload picker at the last adapter cell, falling back to the
                        // prompt when that cell is not laid out.
                        val adapter = binding.rvVideoRefImages.findViewHolderForAdapterPosition(
                            refImageAdapter.itemCount - 1
                        )?.itemView ?: binding.etPrompt
                        refImageAdapter.onUploadClickListener?.invoke(adapter)
                    } else {
                        showMentionPopup()
                    }
                }
            }
            override fun afterTextChanged(s: Editable?) {
                val hasText = !s.isNullOrEmpty()
                val alpha = if (hasText) 1.0f else 0.5f
                binding.aiSend.alpha = alpha
                binding.playIvValIv.visibility = if (hasText) View.VISIBLE else View.GONE
                // In fullscreen editing the bottom action row appears or hides with the presence
                // of text.
                if (promptExpanded) animateBottomAction(hasText)
                updateRefreshVisibility()
                // 长度恢复到阈值以下时，清除「已通知」标志，允许下次超限再弹
                if ((s?.length ?: 0) < MAX_PROMPT_CHARS) overLimitNotifiedPrompt = false
                // 关闭弹窗当用户删除了 @
                if (mentionPopup.isShowing && (s == null || !s.contains('@'))) mentionPopup.dismiss()
                // ★ 检测并删除被部分删除的 MentionGroup。
                if (!mentionDeleting) deleteBrokenMentionGroup(s)
                // 下一帧更新展开键的可见性
                post { updatePromptExpandVisibility() }
                // 快照驱动 undo 历史
                scheduleUndoSnapshot(s)
                // Any text change reschedules the draft save, pushing it back another two seconds.
                scheduleDraftAutosave()

                // ★ 2s 防抖：停顿 2s 之后才执行 promptOptShowRunnable。
                removeCallbacks(promptOptShowRunnable)
                // The immediate update shows or hides the box by the new length; the delayed run
                // repeats it once typing pauses.
                updatePromptOptimizationBox()
                postDelayed(promptOptShowRunnable, PROMPT_OPT_DELAY_MS)
            }
        })
        // Replaces any filters set in XML; the filter limits length only on the image tab.
        binding.etPrompt.filters = arrayOf(createPromptLimitFilter())
        binding.aiSend.setOnClickListener { sendPrompt() }
        // 已登录直接打开教程，否则先登录再打开
        binding.learning.setOnClickListener {
            val intent = Intent(context, VideoGenerationTutorial::class.java)
            if (SpUtils.isLoggedIn()) {
                context.startActivity(intent)
                return@setOnClickListener
            }
            // The login flow needs the context to be an Activity; the tutorial is started from the
            // login callback.
            AliyunAuthHelper.smartLoginWithFallback(context as Activity) { context.startActivity(intent) }
        }

        // 扩展输入按钮：切换 promptExpanded
        binding.ivPromptExpand.setOnClickListener {
            promptExpanded = !promptExpanded
            applyPromptExpandState()
        }

        // 选区监听
        binding.etPrompt.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                android.view.MotionEvent.ACTION_DOWN,
                android.view.MotionEvent.ACTION_MOVE -> textSelectionPopup.onFingerDown()
                android.view.MotionEvent.ACTION_UP,
                android.view.MotionEvent.ACTION_CANCEL -> textSelectionPopup.onFingerUp()
            }
            // Returning false leaves touch handling to the EditText, so cursor placement and
            // selection still work.
            false
        }
        // Voice recorded from the selection popup becomes a voice reference item.
        textSelectionPopup.onUseVoiceListener = { path, durationMs -> useVoiceAsReference(path, durationMs) }

        // 撤销 / 重做图标点击
        binding.returnIv.setOnClickListener { undoPromptEdit() }
        binding.returnTwo.setOnClickListener { redoPromptEdit() }
        updateUndoRedoIcons()

        // 选区 ActionMode 回调：通知 textSelectionPopup 选区变化与结束。
        binding.etPrompt.customSelectionActionModeCallback = object : android.view.ActionMode.Callback {
            // The ActionMode is kept so the system menu still shows; onPrepareActionMode fires as
            // the selection changes and tells the popup.
            override fun onCreateActionMode(mode: android.view.ActionMode?, menu: android.view.Menu?): Boolean = true
            override fun onPrepareActionMode(mode: android.view.ActionMode?, menu: android.view.Menu?): Boolean {
                textSelectionPopup.onSelectionChanging(binding.etPrompt)
                return true
            }
            override fun onActionItemClicked(mode: android.view.ActionMode?, item: android.view.MenuItem?): Boolean = false
            override fun onDestroyActionMode(mode: android.view.ActionMode?) {
                textSelectionPopup.onSelectionEnded()
            }
        }
    }

    /**
     * Posted so the popup is built after the edit finishes; if the '@' is already gone, nothing is
     * shown.
     */
    private fun showMentionPopup() {
        binding.etPrompt.post {
            val text = binding.etPrompt.text.toString()
            if (!text.contains('@')) return@post
            var imgN = 0; var vidN = 0; var aN = 0
            val prefixI = context.getString(R.string.mention_image)
            val prefixV = context.getString(R.string.mention_video)
            val prefixA = context.getString(R.string.mention_voice)
            // Labels number each media type separately in list order; for example image, video,
            // image gives image 1, video 1, image 2.
            val items: List<MentionItem> = refImages.map { item ->
                when (item.type) {
                    RefMediaType.IMAGE -> MentionItem("$prefixI ${++imgN}", item.type, item.path)
                    RefMediaType.VIDEO -> MentionItem("$prefixV ${++vidN}", item.type, item.path)
                    RefMediaType.VOICE -> MentionItem("$prefixA ${++aN}", item.type, item.path)
                }
            }
            val anchor = binding.root
            mentionPopup.show(anchor, binding.etPrompt, items,
                { item -> insertMention(item) },
                { onMentionPopupDismiss() })
            // While the popup is open, closing the keyboard also closes it.
            registerKeyboardHideListener()
        }
    }

    private fun insertMention(item: MentionItem) {
        val ed = binding.etPrompt.text ?: return
        // Prefers the recorded trigger index; if edits have moved it, searches back from the
        // cursor for the nearest '@'.
        val atIdx = if (triggerAtIdx in 0 until ed.length && ed[triggerAtIdx] == '@') {
            triggerAtIdx
        } else {
            val cursor = minOf(binding.etPrompt.selectionStart, ed.length)
            (cursor - 1 downTo 0).firstOrNull { ed[it] == '@' } ?: -1
        }
        triggerAtIdx = -1
        // With no '@' there is nothing to replace, so the popup just closes.
        if (atIdx < 0) {
            mentionPopup.dismiss()
            return
        }

        val density = resources.displayMetrics.density
        val (mentionSsb, placeholderSpan) = buildMentionSsb(item, density)

        // The flag stays set across the replace and the dismiss, so the dismiss callback does not
        // delete the '@' and the watcher records no undo step.
        mentionInserting = true
        ed.replace(atIdx, atIdx + 1, mentionSsb)
        val afterPos = atIdx + mentionSsb.length
        binding.etPrompt.setSelection(afterPos)
        mentionPopup.dismiss()
        mentionInserting = false

        // 加载提及项的缩略图
        loadMentionThumb(item, ed, placeholderSpan)
    }

    /** 删除当前触发位置的 `@`（无参考素材时调用）。 */
    private fun deleteTriggerAt() {
        val ed = binding.etPrompt.text
        if (ed != null && triggerAtIdx in 0 until ed.length && ed[triggerAtIdx] == '@') {
            // ★ 程序化删除 @：置 mentionInserting，避免再次触发提及弹窗和撤销记录。
            mentionInserting = true
            ed.delete(triggerAtIdx, triggerAtIdx + 1)
            mentionInserting = false
        }
        triggerAtIdx = -1
    }

    /** 输入回调里调用：文本变短时把变更前的快照压入撤销栈。 */
    private fun scheduleUndoSnapshot(s: Editable?) {
        // Always consumes the pending snapshot so the next edit starts fresh, even when nothing is
        // recorded.
        val before = pendingBefore
        val beforeLen = pendingBeforeLen
        pendingBefore = null
        pendingBeforeLen = -1
        // 程序化修改、撤销/重做期间不要再记一遍
        if (s == null || mentionInserting || mentionDeleting || undoing || before == null) return
        // 仅当文本变短（删除）时才记录
        if (beforeLen <= s.length) return
        pushUndo(before)
        updateUndoRedoIcons()
    }

    /**
     * Copies text and spans into a new builder, so later edits do not change the snapshot.
     */
    private fun snapshotOf(ed: Editable): UndoSnapshot =
        UndoSnapshot(
            SpannableStringBuilder(ed),
            binding.etPrompt.selectionStart,
            binding.etPrompt.selectionEnd,
            binding.svPrompt.scrollY
        )

    private fun pushUndo(snap: UndoSnapshot) {
        // 去重：与栈顶文本一致就不重复入栈
        if (undoStack.lastOrNull()?.text?.toString() == snap.text.toString()) return
        val now = android.os.SystemClock.elapsedRealtime()
        // Example: deletions at 0, 300 and 700 ms push only at 0, because each later one falls
        // within 500 ms of the previous push; that single step restores the text from before the
        // first deletion.
        if (now - lastPushAt < UNDO_MERGE_WINDOW_MS) {
            lastPushAt = now
            // 仍然清空 redo 栈
            redoStack.clear()
            return
        }
        undoStack.add(snap)
        lastPushAt = now
        // History keeps the 10 most recent steps and drops the oldest.
        if (undoStack.size > 10) undoStack.removeAt(0)
        redoStack.clear()
    }

    /**
     * Walks back past snapshots equal to the current text; the current state goes onto redo before
     * the older one is applied.
     */
    fun undoPromptEdit() {
        // Resets the merge window so the next deletion becomes a new step.
        lastPushAt = 0L
        val currentText = binding.etPrompt.text?.toString().orEmpty()
        while (undoStack.isNotEmpty()) {
            val snap = undoStack.removeLastOrNull() ?: break
            // When the current text already equals the text from setPromptWithMentions, the loop
            // ends, so undo never goes back before the loaded prompt.
            if (snap.text.toString() == initialPromptText && snap.text.toString() == currentText) break
            if (snap.text.toString() == currentText) continue
            val current = binding.etPrompt.text
            if (current != null) {
                redoStack.add(snapshotOf(current))
                applySnapshot(snap)
            }
            break
        }
        updateUndoRedoIcons()
    }

    fun redoPromptEdit() {
        lastPushAt = 0L
        val snap = redoStack.removeLastOrNull() ?: return
        // If the editor has no text, the redo snapshot is popped but not applied.
        undoStack.add(snapshotOf(binding.etPrompt.text ?: return))
        applySnapshot(snap)
        updateUndoRedoIcons()
    }

    private fun applySnapshot(snap: UndoSnapshot) {
        val editor = binding.etPrompt
        // Both flags stop the watcher from opening the mention popup or recording this restore as
        // an edit.
        undoing = true
        mentionInserting = true
        editor.setText(SpannableStringBuilder(snap.text))
        mentionInserting = false
        undoing = false
        editor.setSelection(
            snap.selStart.coerceIn(0, snap.text.length),
            snap.selEnd.coerceIn(0, snap.text.length),
        )
        // Scroll is restored after layout, clamped to the scrollable range of the new content.
        binding.svPrompt.post {
            val maxY = (binding.svPrompt.getChildAt(0)?.height ?: 0) - binding.svPrompt.height
            binding.svPrompt.scrollTo(0, snap.scrollY.coerceIn(0, maxOf(0, maxY)))
        }
        updateRefreshVisibility()
        post { updatePromptExpandVisibility() }
    }

    private fun updateUndoRedoIcons() {
        binding.returnIv.alpha = if (undoStack.isEmpty()) 0.3f else 1f
        binding.returnTwo.alpha = if (redoStack.isEmpty()) 0.3f else 1f
    }

    /**
     * Replaces any selected range with the chip; used when a reference thumbnail is tapped.
     */
    private fun insertMentionAtCursor(item: MentionItem) {
        val editor = binding.etPrompt
        val editable = editor.text ?: return
        val density = resources.displayMetrics.density
        val (insertText, placeholderSpan) = buildMentionSsb(item, density)
        val start = editor.selectionStart.coerceIn(0, editable.length)
        val end = editor.selectionEnd.coerceIn(start, editable.length)
        mentionInserting = true
        editable.replace(start, end, insertText)
        editor.setSelection(start + insertText.length)
        if (mentionPopup.isShowing) mentionPopup.dismiss()
        mentionInserting = false
        editor.requestFocus()
        loadMentionThumb(item, editable, placeholderSpan)
    }

    @SuppressLint("CheckResult")
    private fun loadMentionThumb(
        item: MentionItem,
        editable: Editable,
        placeholderSpan: CenterImageSpan,
    ) {
        val density = resources.displayMetrics.density
        // Thumbnails are 20 dp squares with 6 dp corners; voice items load a fixed drawable
        // because they have no picture.
        val sizePx = (20 * density).toInt()
        val radiusPx = (6 * density).toInt()
        val model = if (item.type == gpt.edu.vellavio.cn.adapter.RefMediaType.VOICE) R.drawable.voice_bg_icon else item.path
        Glide.with(context).asBitmap().load(model).override(sizePx, sizePx)
            .transform(RoundedCorners(radiusPx))
            .into(MentionThumbTarget(sizePx, this, editable, placeholderSpan))
    }

    // ── Public: reconstruct prompt text with mentions ─────────────────────────
    /**
     * Sets prompt text and turns each label-plus-number token of a reference item back
     * into a mention chip. Numbers count per media type, starting at 1.
     */
    fun setPromptWithMentions(prompt: String) {
        val editor = binding.etPrompt
        // labelsFor can return several labels per type, and any of them followed by the item's
        // number, with or without a space, is recognized.
        val imgLabels = labelsFor(R.string.mention_image, context)
        val videoLabels = labelsFor(R.string.mention_video, context)
        val audioLabels = labelsFor(R.string.mention_voice, context)

        val ssb = SpannableStringBuilder(prompt)
        val pendingThumbs = ArrayList<Pair<MentionItem, CenterImageSpan>>()

        var imgN = 0
        var vidN = 0
        var audN = 0

        // Example: refImages [image a, video b, image c] give c the number 2, so both "label2" and
        // "label 2" are searched for c.
        for (refItem in refImages) {
            val prefixCounts = when (refItem.type) {
                RefMediaType.IMAGE -> ++imgN
                RefMediaType.VIDEO -> ++vidN
                RefMediaType.VOICE -> ++audN
            }
            val labels = when (refItem.type) {
                RefMediaType.IMAGE -> imgLabels
                RefMediaType.VIDEO -> videoLabels
                RefMediaType.VOICE -> audioLabels
            }
            val matchAll = mutableMapOf<Int, MutableList<Int>>()
            labels.forEachIndexed { labelIdx, label ->
                val pattern = listOf("$label$prefixCounts", "$label $prefixCounts")
                pattern.forEach { token ->
                    var scan = ssb.indexOf(token, 0)
                    while (scan >= 0) {
                        val endScan = scan + token.length
                        // Matches already inside a mention chip are skipped, so a second pass over
                        // the same text does not wrap chips again.
                        val strike = ssb.getSpans(scan, endScan, MentionGroup::class.java).isEmpty()
                        if (strike) {
                            matchAll.getOrPut(labelIdx) { mutableListOf() }.add(scan)
                        }
                        scan = ssb.indexOf(token, endScan)
                    }
                }
            }
            if (matchAll.isEmpty()) continue

            // The chip text uses the matching label that comes first in labels order, even when
            // other labels also matched.
            val firstLabelIdx = matchAll.keys.minOrNull()!!
            val labelText = labels[firstLabelIdx]
            val token = MentionItem("$labelText$prefixCounts", refItem.type, refItem.path)
            // Replace from the end so earlier match positions stay valid.
            val allPositions = matchAll.flatMap { (labelIdx, positions) ->
                positions.map { kv -> labelIdx to kv }
            }.sortedByDescending { pair -> pair.second }
            for ((labelIdx, pos) in allPositions) {
                val labelStr = labels[labelIdx]
                val tokenStr = "$labelStr$prefixCounts"
                val tokenStrSpace = "$labelStr $prefixCounts"
                // Each match is checked again for the spaced form, because both forms were
                // collected into the same list.
                val tagLen = if (ssb.regionMatches(pos, tokenStrSpace, 0, tokenStrSpace.length, false)) {
                    tokenStrSpace.length
                } else {
                    tokenStr.length
                }
                // Surrounding '<' and '>' are replaced together with the token.
                var replaceStart = pos
                var replaceEnd = pos + tagLen
                // Example: "<label1>" is replaced as a whole, brackets included, so no stray angle
                // brackets remain around the chip.
                if (pos > 0 && replaceEnd < ssb.length &&
                    ssb[pos - 1] == '<' && ssb[replaceEnd] == '>'
                ) {
                    replaceStart -= 1
                    replaceEnd += 1
                }
                val (chipText, placeholderSpan) = buildMentionSsb(token, resources.displayMetrics.density)
                ssb.replace(replaceStart, replaceEnd, chipText)
                pendingThumbs += token to placeholderSpan
            }
        }

        mentionInserting = true
        editor.setText(ssb)
        editor.setSelection(ssb.length)
        mentionInserting = false

        // The loaded text becomes the undo floor, and history starts empty.
        initialPromptText = ssb.toString()
        undoStack.clear()
        redoStack.clear()
        lastPushAt = 0L
        updateUndoRedoIcons()

        // Load Glide thumbnails for all restored mentions.
        val editable = editor.text ?: return
        // Thumbnails load after setText because they target spans inside the editor's own
        // editable.
        pendingThumbs.forEach { (token, placeholder) ->
            loadMentionThumb(token, editable, placeholder)
        }
    }

    /** Whether the mention popup is showing. */
    val isMentionPopupShowing: Boolean get() = mentionPopup.isShowing

    /** Dismiss the mention popup. */
    fun dismissMentionPopup() {
        mentionPopup.dismiss()
    }

    /**
     * A dismiss by tapping outside removes the typed '@'; a dismiss during insertion leaves the
     * text alone.
     */
    private fun onMentionPopupDismiss() {
        unregisterKeyboardHideListener()
        if (mentionInserting) return
        deleteTriggerAt()
    }

    /** Dismisses the mention popup once the keyboard has been open and then closes. */
    private fun registerKeyboardHideListener() {
        val rootView = binding.root.rootView
        mentionKeyboardListener?.let { rootView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        var wasOpen = false
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            val screenH = rootView.height
            val keypadH = if (screenH > 0) screenH - rect.bottom else 0
            // The keyboard counts as open when more than 15% of the root height is covered, for
            // example over 360 px on a 2400 px root.
            val isOpen = screenH > 0 && keypadH > screenH * 0.15
            if (isOpen) wasOpen = true
            // Only a change from open to closed dismisses, so a popup shown while the keyboard is
            // already closed stays up.
            if (wasOpen && !isOpen && mentionPopup.isShowing) {
                mentionPopup.dismiss()
            }
        }
        mentionKeyboardListener = listener
        rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    private fun unregisterKeyboardHideListener() {
        val rootView = binding.root.rootView
        mentionKeyboardListener?.let {
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(it)
            mentionKeyboardListener = null
        }
    }

    /**
     * Run [action] only after the input method is closed.
     * If already hidden, runs immediately. Otherwise hides the keyboard and
     * waits for a layout pass that shows it closed, with a one-second fallback.
     */
    private fun runAfterKeyboardHidden(action: () -> Unit) {
        val window = binding.root.rootView
        val rect = Rect()
        window.getWindowVisibleDisplayFrame(rect)
        // Without a measured root height, the action runs at once.
        val screenH = window.height.takeIf { it > 0 } ?: run { action(); return }
        val keypadH = screenH - rect.bottom
        if (keypadH <= screenH * 0.15) { action(); return }

        // Hide keyboard
        binding.etPrompt.clearFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(binding.etPrompt.windowToken, 0)

        // Detect keyboard hidden, then fire action
        var fired = false
        // Use Ref so inner classes can reference the fallback runnable stored on the View
        val fallbackRef = Ref.ObjectRef<Runnable>()
        val listenerRef = Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener>()

        // Whichever fires first, the layout listener or the timeout, runs the action; the other is
        // removed and any later call returns early.
        fun runOnce() {
            if (fired) return
            fired = true
            listenerRef.element?.let { window.viewTreeObserver.removeOnGlobalLayoutListener(it) }
            fallbackRef.element?.let { window.removeCallbacks(it) }
            pendingKeyboardListener = null
            pendingKeyboardFallback = null
            // The action is skipped if the panel was detached while waiting.
            if (binding.root.isAttachedToWindow) action()
        }

        listenerRef.element = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                window.getWindowVisibleDisplayFrame(r)
                val h = window.height
                if (h - r.bottom <= h * 0.15) runOnce()
            }
        }

        fallbackRef.element = Runnable { runOnce() }

        // Stored on the view so onDetachedFromWindow can remove them if the wait is still pending.
        pendingKeyboardListener = listenerRef.element
        pendingKeyboardFallback = fallbackRef.element

        window.viewTreeObserver.addOnGlobalLayoutListener(listenerRef.element!!)
        window.postDelayed(fallbackRef.element!!, 1000)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A second attach after a detach finds optBox null again and rebuilds it, because detach
        // clears it.
        if (optBox != null) return

        val rootView = binding.root.rootView
        // These views belong to the host layout; if any id is missing, optBox stays null and the
        // optimize feature stays inactive.
        val box = rootView.findViewById<LinearLayout>(R.id.promptOptimizationBox) ?: return
        val frame = rootView.findViewById<FrameLayout>(R.id.promptOptimizationFrame) ?: return
        val inBox = rootView.findViewById<View>(R.id.promptOptimizationInBox) ?: return
        val optimize = rootView.findViewById<TextView>(R.id.promptOptimize) ?: return
        val cancel = rootView.findViewById<TextView>(R.id.cancelOptimize) ?: return
        val regen = rootView.findViewById<TextView>(R.id.Regenerate) ?: return
        val restore = rootView.findViewById<TextView>(R.id.restoreOptimize) ?: return
        val lineView = rootView.findViewById<View>(R.id.lineView) ?: return

        optBox = OptBoxViews(box, frame, inBox, optimize, cancel, regen, restore, lineView)
        setupPromptOptimize()
        updatePromptOptimizationBox()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseClonePlayer()
        unregisterKeyboardHideListener()
        unregisterFullscreenLayoutListener()
        cancelPromptHeightAnimator()
        binding.bottomAction.animate().cancel()
        pendingKeyboardListener?.let { binding.root.rootView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        pendingKeyboardFallback?.let { binding.root.rootView.removeCallbacks(it) }
        pendingKeyboardListener = null
        pendingKeyboardFallback = null
        removeCallbacks(draftAutosaveRunnable)
        removeCallbacks(promptOptShowRunnable)
        removeCallbacks(borderRunLightStartRunnable)
        optBox?.box?.animate()?.cancel()
        borderRunLight?.stop()
        borderRunLight = null
        optBox = null
        // Bumping the generation makes an in-flight optimize coroutine ignore its result and skip
        // its cleanup.
        promptOptGeneration++
        promptOptJob?.cancel()
        promptOptJob = null
        promptOptRequesting = false
        promptOptSucceeded = false
        stopPromptOptProgress(false)
        mentionPopup.dismiss()
        textSelectionPopup.destroy()
    }

    /** Delete an entire mention group when an edit removed only part of it. */
    private fun deleteBrokenMentionGroup(s: Editable?) {
        // Runs after each edit with the span lengths captured in beforeTextChanged.
        if (s == null) return
        val groups = mentionGroupSnapshot
        mentionGroupSnapshot = emptyList()
        for ((span, originalLen) in groups) {
            val start = s.getSpanStart(span)
            val end = s.getSpanEnd(span)
            if (start < 0 || end < 0) continue
            val remainingLen = end - start
            // Example: a group of length 8 that loses one character to backspace has 7 left, so
            // those 7 are deleted too; a fully removed group has length 0 and is skipped. Only the
            // first broken group is handled per edit.
            if (remainingLen > 0 && remainingLen < originalLen) {
                // Broken group: delete everything in this span's range
                mentionDeleting = true
                s.delete(start, end)
                mentionDeleting = false
                break
            }
        }
    }

    /** After removing a ref media, delete corresponding @N spans and re-number the group. */
    private fun syncMentionsAfterRemoval(removed: VideoRefImageItem) {
        val editable = binding.etPrompt.text ?: return
        // Both flags keep the watcher from opening the popup, recording undo, or treating these
        // deletions as broken groups.
        mentionInserting = true
        mentionDeleting = true
        try {
            // Find all MentionGroup spans matching this item's path
            val groups = editable.getSpans(0, editable.length, MentionGroup::class.java)
                .filter { it.mediaPath == removed.path }
                .sortedByDescending { editable.getSpanStart(it) }
            // Deleting from the end keeps the start offsets of earlier groups valid.
            for (group in groups) {
                val start = editable.getSpanStart(group)
                val end = editable.getSpanEnd(group)
                if (start >= 0 && end > start) editable.delete(start, end)
            }
            val type = removed.type
            renumberMentions(type, editable)
        } finally {
            mentionInserting = false
            mentionDeleting = false
            pendingBefore = null
            pendingBeforeLen = -1
        }
    }

    /** Re-number the mentions of [type] to match the order of the remaining ref media. */
    private fun renumberMentions(type: RefMediaType, editable: Editable) {
        // Relies on refImages already lacking the removed item; positions start at 1 within each
        // type.
        val indexByPath = refImages
            .filter { it.type == type }
            .mapIndexed { i, item -> item.path to (i + 1) }
            .toMap()

        val groups = editable.getSpans(0, editable.length, MentionGroup::class.java)
            .filter { it.type == type }

        for (group in groups) {
            val path = group.mediaPath ?: continue
            val index = indexByPath[path] ?: continue
            val start = editable.getSpanStart(group)
            val end = editable.getSpanEnd(group)
            if (start < 0 || end <= start) continue
            val text = editable.subSequence(start, end).toString()
            val atIdx = text.indexOf('@')
            if (atIdx < 0) continue
            val spanStart = start + atIdx
            // The group's last character is left out of the digit search.
            val spanEnd = end - 1
            if (spanStart + 2 >= spanEnd) continue
            // Digits are the trailing run between the two characters after '@' and that last
            // character. Example: when the first image is removed, the chip of the former second
            // image changes its number from 2 to 1.
            val currentDigits = text.substring(atIdx + 2, text.length - 1)
                .takeLastWhile { it.isDigit() }
            if (currentDigits.isEmpty() || currentDigits.toIntOrNull() == index) continue
            val numberText = index.toString()
            val digitsStart = spanEnd - currentDigits.length
            editable.replace(digitsStart, spanEnd, numberText)
            // Re-apply color span over the new content
            val oldSpans = editable.getSpans(start, end, ForegroundColorSpan::class.java)
            oldSpans.forEach { editable.removeSpan(it) }
            val newSpanEnd = digitsStart + numberText.length
            editable.setSpan(
                ForegroundColorSpan(Color.parseColor(mentionColor(type))),
                spanStart, newSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    // ===================== 发送/输入 =====================

    private fun sendPrompt() {
        val prompt = buildPromptForSend(binding.etPrompt.text)
        if (prompt.isEmpty()) {
            val message = context.getString(R.string.toast_input_empty)
            ToastUtils.show(context, message)
            return
        }
        // The length limit applies only on the image tab, matching the input filter.
        if (currentTabIndex == 1 && prompt.length > MAX_PROMPT_CHARS) {
            val message = context.getString(R.string.toast_prompt_limit_guide)
            ToastUtils.show(context, message)
            return
        }
        if (!allImagesUploaded) {
            ToastUtils.show(context, "图片正在上传，请等待上传完成")
            return
        }
        // Disabled here; the host must call setSendEnabled(true) to allow another send.
        setSendEnabled(false)
        onSendClickListener?.invoke(prompt, currentTabIndex == 0)
    }

    // ===================== 音频试听 =====================

    /** 将输入文本分段，依次请求并播放克隆音频。 */
    private fun submitTextClone() {
        // Uses the raw editable text, not the mention-flattened text used for sending.
        val text = binding.etPrompt.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) return
        val activity = context as? LifecycleOwner ?: return
        cloneSegments = splitPromptForClone(text)
        cloneSegmentIndex = 0
        cloneAudioUrls.clear()
        cloneOwner = activity
        binding.playIvValIv.setImageResource(R.drawable.voice_playing)
        requestCloneSegment(activity)
    }

    /**
     * 按标点与空白切分，每片 ≤ [limit] 字；找不到切分点的长串按字数硬切。
     */
    private fun splitPromptForClone(text: String, limit: Int = 100): List<String> {
        // Example: a 250-character run whose only split characters sit at indices 79 and 170 gives
        // pieces 0 to 79, 80 to 170 and the rest; a window with no split character is cut at
        // exactly 100.
        if (text.length <= limit) return listOf(text)
        val punct = " \t\n\r\u060c！\u061f。，！？.,!?;:…—-·|/\\()（）\"'"
        val out = ArrayList<String>()
        var i = 0
        while (i < text.length) {
            if (text.length - i <= limit) { out.add(text.substring(i)); break }
            var end = i + limit
            var bestSplit = -1
            // Scans back from the window end, so the split falls right after the last split
            // character inside the window.
            for (k in end downTo (i + 1)) if (text[k - 1] in punct) { bestSplit = k; break }
            if (bestSplit > i) end = bestSplit
            out.add(text.substring(i, end).trim())
            i = end
            // Whitespace at the start of the next piece is skipped.
            while (i < text.length && text[i].isWhitespace()) i++
        }
        return out.filter { it.isNotEmpty() }
    }

    /** 请求当前分段的克隆音频 */
    private fun requestCloneSegment(activity: LifecycleOwner) {
        // Running past the last segment resets the button icon and stops.
        val seg = cloneSegments.getOrNull(cloneSegmentIndex) ?: run { resetPlayIv(); return }
        cloneRequesting = true
        val isFirst = (cloneSegmentIndex == 0)
        // The loading dialog covers only the first segment; later segments are requested without
        // it.
        if (isFirst) LoadingDialog.show(context)
        activity.lifecycleScope.launch {
            runCloneSegmentRequest(seg, isFirst, this@VideoInputPanelView, activity)
        }
    }

    /** 在后台请求指定分段的克隆音频 */
    internal fun prefetchCloneSegment(activity: LifecycleOwner, index: Int) {
        val seg = cloneSegments.getOrNull(index) ?: return
        activity.lifecycleScope.launch {
            runClonePrefetch(seg, index, this@VideoInputPanelView)
        }
    }

    /** 播放克隆音频 url */
    internal fun playCloneAudio(url: String) {
        val mp = MediaPlayer()
        try {
            mp.setDataSource(url)
            mp.setOnPreparedListener { it.start() }
            mp.setOnCompletionListener {
                it.release()
                // Only the current player advances the sequence; a player already replaced or
                // released is ignored.
                if (clonePlayer === it) {
                    clonePlayer = null
                    advanceCloneSegment()
                }
            }
            mp.setOnErrorListener { player, _, _ ->
                player.release()
                if (clonePlayer === player) {
                    ToastUtils.show(context, context.getString(R.string.toast_play_failed))
                    releaseClonePlayer()
                }
                true
            }
            // Preparation is asynchronous and playback starts in the prepared callback; the player
            // is stored right away so a stop can release it before it starts.
            mp.prepareAsync()
            clonePlayer = mp
        } catch (e: Exception) {
            Log.e("VideoInputPanelView", "克隆音频播放失败", e)
            mp.release()
            ToastUtils.show(context, context.getString(R.string.toast_play_failed))
            releaseClonePlayer()
        }
    }

    /** 当前分段播完后播放下一段（优先使用已缓存的地址）；全部播完后恢复图标 */
    private fun advanceCloneSegment() {
        // Advances first; a missing owner or the end of the list resets the icon, otherwise a
        // cached URL is played or the segment is requested.
        cloneSegmentIndex++
        val activity = cloneOwner ?: run { resetPlayIv(); return }
        if (cloneSegmentIndex >= cloneSegments.size) {
            resetPlayIv()
            return
        }
        val cached = cloneAudioUrls[cloneSegmentIndex]
        if (cached != null) {
            playCloneAudio(cached)
        } else {
            requestCloneSegment(activity)
        }
    }

    /** 释放播放器与分段缓存，恢复分段状态与图标 */
    internal fun releaseClonePlayer() {
        // Also clears segments and cached URLs, so the next play starts from the first segment,
        // and dismisses the loading dialog.
        clonePlayer?.run {
            try { if (isPlaying) stop() } catch (_: Exception) {}
            release()
        }
        clonePlayer = null
        cloneSegments = emptyList()
        cloneSegmentIndex = 0
        cloneAudioUrls.clear()
        resetPlayIv()
        LoadingDialog.dismiss()
    }

    private fun resetPlayIv() { binding.playIvValIv.setImageResource(R.drawable.input_audio) }

    /**
     * Looks for the URL in this order: root url, data.audio_url, record.audio_url, then
     * root.audio_url, where record comes from data.record or root.record. A JSON null or a parse
     * error gives null.
     */
    internal fun parseCloneAudioUrl(json: String): String? {
        return try {
            val root = Gson().fromJson(json, JsonObject::class.java)
            val data: JsonObject? = root.get("data")
                ?.takeIf { it.isJsonObject }
                ?.asJsonObject

            val record: JsonObject? = when {
                data != null && data.get("record")?.isJsonObject == true -> data.get("record").asJsonObject
                root.get("record")?.isJsonObject == true -> root.get("record").asJsonObject
                else -> null
            }

            val url: JsonElement? = when {
                root.get("url") != null -> root.get("url")
                data?.get("audio_url") != null -> data.get("audio_url")
                record?.get("audio_url") != null -> record.get("audio_url")
                root.get("audio_url") != null -> root.get("audio_url")
                else -> null
            }

            url?.takeIf { !it.isJsonNull }?.asString
        } catch (e: Exception) {
            android.util.Log.e("VideoInputPanelView", "解析克隆音频地址失败", e)
            null
        }
    }


    /**
     * Extends the standard length filter but applies it only on the image tab; on other tabs it
     * returns null, which keeps the input unchanged.
     */
    private fun createPromptLimitFilter(): InputFilter {
        return object : InputFilter.LengthFilter(MAX_PROMPT_CHARS) {
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                if (currentTabIndex != 1) return null
                val filtered = super.filter(source, start, end, dest, dstart, dend)
                // A result shorter than the input means characters were cut; the toast shows once
                // until the text drops below the limit.
                if (filtered != null && filtered.length < end - start && !overLimitNotifiedPrompt) {
                    overLimitNotifiedPrompt = true
                    ToastUtils.show(context, context.getString(R.string.toast_prompt_limit_guide))
                }
                return filtered
            }
        }
    }


    fun setSendEnabled(enabled: Boolean) {
        binding.aiSend.isEnabled = enabled
    }

    /**
     * In collapsed mode the scroll area is capped at 5 lines of text plus padding; fullscreen
     * heights are left to the fullscreen logic.
     */
    internal fun updatePromptExpandVisibility() {
        val et = binding.etPrompt
        binding.ivPromptExpand.visibility = View.VISIBLE
        if (!promptExpanded) {
            if (et.lineCount > 5) {
                capPromptScrollHeight(5)
            } else {
                resetPromptScrollHeight()
            }
        }
    }

    /**
     * Example: the fifth line's bottom at 240 px plus 24 px of padding gives a 264 px scroll view.
     */
    private fun capPromptScrollHeight(lines: Int) {
        val et = binding.etPrompt
        val layout = et.layout ?: return
        if (et.lineCount < lines) return
        val pad = et.paddingTop + et.paddingBottom
        val target = layout.getLineBottom(lines - 1) + pad
        binding.svPrompt.apply {
            if (layoutParams.height != target) {
                layoutParams.height = target
                requestLayout()
            }
        }
    }

    private fun resetPromptScrollHeight() {
        binding.svPrompt.apply {
            if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                requestLayout()
            }
        }
    }

    /**
     * Cancels running height and bottom-row animations before switching, so two transitions never
     * work on the same views.
     */
    private fun applyPromptExpandState() {
        cancelPromptHeightAnimator()
        binding.bottomAction.animate().cancel()
        if (promptExpanded) {
            binding.sendRow.visibility = View.VISIBLE

            // 模板栏：仅在之前可见时隐藏，其高度用于修正全屏高度
            val templateCollapseOffset = if (binding.templateRow.visibility == View.VISIBLE) {
                val lp = binding.templateRow.layoutParams as? ViewGroup.MarginLayoutParams
                (binding.templateRow.height + (lp?.topMargin ?: 0)).also {
                    binding.templateRow.visibility = View.GONE
                }
            } else 0

            // 参数列表：仅在之前可见时隐藏，且本次有过隐藏才预留偏移
            val rvCollapseOffset = if (binding.rvParamsInfo.visibility == View.VISIBLE) {
                val lp = binding.rvParamsInfo.layoutParams as? ViewGroup.MarginLayoutParams
                (binding.rvParamsInfo.height + (lp?.topMargin ?: 0)).also {
                    binding.rvParamsInfo.visibility = View.GONE
                }
            } else 0

            // Only the hidden info list height shifts the content; the template row height goes
            // into the height calculation instead.
            val offset = rvCollapseOffset
            pendingCollapseOffset = offset
            if (offset > 0) {
                binding.videoInputContent.translationY = -offset.toFloat()
            }
            binding.ivPromptExpand.setImageResource(R.drawable.reduce)
            val hasContent = !binding.etPrompt.text.isNullOrEmpty()
            animateBottomAction(hasContent)
            applyFullscreenHeight(templateCollapseOffset)
            setPromptBottomPaddingDp(16)
            textSelectionPopup.scrollToMakeRoomBelow = true
        } else {
            unregisterFullscreenLayoutListener()
            animateBottomAction(false)
            if (binding.rvParamsInfo.visibility == View.VISIBLE) {
                binding.rvParamsInfo.visibility = View.GONE
            }
            binding.paramsRow.visibility = View.VISIBLE
            binding.sendRow.visibility = View.VISIBLE
            animateCollapseToHalfScreen()
            binding.ivPromptExpand.setImageResource(R.drawable.ic_ai_input_screen)
            binding.ivPromptExpand.clearColorFilter()
            textSelectionPopup.scrollToMakeRoomBelow = false
        }
    }

    /**
     * Clears the field before cancelling so the end listeners, which check identity, do no further
     * work.
     */
    private fun cancelPromptHeightAnimator() {
        promptHeightAnimator?.let {
            promptHeightAnimator = null
            it.cancel()
        }
    }

    /**
     * The target is 5 lines of text when longer, otherwise the EditText's own height plus its top
     * margin.
     */
    private fun animateCollapseToHalfScreen() {
        val sv = binding.svPrompt
        val et = binding.etPrompt
        val fromHeight = sv.layoutParams.height
        val targetHeight = if (et.lineCount > 5) {
            val layout = et.layout
            if (layout == null) -1 else layout.getLineBottom(4) + et.paddingTop + et.paddingBottom
        } else {
            val lp = et.layoutParams as? ViewGroup.MarginLayoutParams
            et.height + (lp?.topMargin ?: 0)
        }
        // Nothing to shrink, or no layout yet: heights are set directly without animation.
        if (et.layout == null || fromHeight <= targetHeight) {
            resetPromptScrollHeight()
            if (et.lineCount > 5) capPromptScrollHeight(5)
            binding.videoInputContent.translationY = 0f
            return
        }
        // Sets the final height at once and scales up from the top so the view looks unchanged,
        // then animates the scale back to 1. Example: 1200 px to 300 px starts at scaleY 4.
        sv.layoutParams.height = targetHeight
        sv.pivotY = 0f
        sv.scaleY = fromHeight / targetHeight.toFloat()
        sv.requestLayout()
        val contentOffset = binding.videoInputContent.translationY
        val scaleStart = fromHeight / targetHeight.toFloat()
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250
            addUpdateListener { anim ->
                val f = anim.animatedValue as Float
                sv.scaleY = scaleStart + (1f - scaleStart) * f
                if (contentOffset != 0f) binding.videoInputContent.translationY = contentOffset * (1f - f)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (promptHeightAnimator !== animation) return
                    promptHeightAnimator = null
                    sv.scaleY = 1f
                    binding.videoInputContent.translationY = 0f
                    resetPromptScrollHeight()
                    if (et.lineCount > 5) capPromptScrollHeight(5)
                }
            })
            promptHeightAnimator = this
            start()
        }
    }

    /**
     * Fades the row in or out over 200 ms; fading out hides it at the end and restores alpha so
     * the next fade-in starts clean.
     */
    private fun animateBottomAction(show: Boolean) {
        val ba = binding.bottomAction
        ba.animate().cancel()
        if (show) {
            if (ba.visibility != View.VISIBLE) {
                ba.visibility = View.VISIBLE
                ba.alpha = 0f
                ba.animate().alpha(1f).setDuration(200).start()
            }
        } else {
            if (ba.visibility == View.VISIBLE) {
                // A ViewPropertyAnimator starts on its own, so no start call is needed here.
                ba.animate().alpha(0f).setDuration(200).withEndAction {
                    ba.visibility = View.GONE
                    ba.alpha = 1f
                }
            }
        }
    }

    /**
     * Same scale approach as the collapse: from 300 px to 1200 px the scroll view starts at scaleY
     * 0.25 and grows to 1 over 250 ms.
     */
    private fun applyFullscreenHeight(collapseAdjust: Int = 0) {
        if (!promptExpanded) return
        cancelPromptHeightAnimator()
        val sv = binding.svPrompt
        val targetHeight = computeFullscreenHeight(collapseAdjust)
        val fromHeight = if (sv.layoutParams.height >= 0) sv.layoutParams.height else sv.height
        // When already at target there is no animation, but the layout listener is still
        // registered so the height keeps following the keyboard.
        if (fromHeight == targetHeight) {
            pendingCollapseOffset = 0
            binding.videoInputContent.translationY = 0f
            registerFullscreenLayoutListener()
            return
        }
        sv.layoutParams.height = targetHeight
        sv.pivotY = 0f
        sv.scaleY = fromHeight / targetHeight.toFloat()
        sv.requestLayout()
        val contentOffset = pendingCollapseOffset
        if (contentOffset > 0) {
            binding.videoInputContent.translationY = -contentOffset.toFloat()
        }
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250
            addUpdateListener { anim ->
                val f = anim.animatedValue as Float
                val scaleStart = fromHeight / targetHeight.toFloat()
                sv.scaleY = scaleStart + (1f - scaleStart) * f
                if (contentOffset > 0) binding.videoInputContent.translationY = -contentOffset * (1f - f)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (promptHeightAnimator !== animation) return
                    promptHeightAnimator = null
                    sv.scaleY = 1f
                    pendingCollapseOffset = 0
                    binding.videoInputContent.translationY = 0f
                    registerFullscreenLayoutListener()
                }
            })
            promptHeightAnimator = this
            start()
        }
    }

    /**
     * Height left for the prompt: root height minus status bar, keyboard, the prompt's top offset
     * in the panel, the visible optimize box, the rows below it and all ancestor bottom paddings,
     * never below 0. Example: 2400 - 80 - 900 - 150 - 0 - 200 - 0 = 1070.
     */
    private fun computeFullscreenHeight(collapseAdjust: Int = 0, rvHeightOverride: Int? = null): Int {
        val root = binding.root.rootView
        val screenHeight = root.height
        if (screenHeight <= 0) return 0
        val visibleFrame = android.graphics.Rect()
        root.getWindowVisibleDisplayFrame(visibleFrame)
        val insets = androidx.core.view.ViewCompat.getRootWindowInsets(binding.root)
        val statusBarHeight = insets?.getInsets(androidx.core.view.WindowInsetsCompat.Type.statusBars())?.top ?: 0
        var keyboardHeight = (screenHeight - visibleFrame.bottom).coerceAtLeast(0)
        val measuredKb = keyboardHeight > screenHeight * 0.15
        val imeVisible = insets?.isVisible(androidx.core.view.WindowInsetsCompat.Type.ime()) == true
        // A smaller covered area still counts as keyboard when the insets report the IME as
        // visible.
        if (!measuredKb && !(imeVisible && keyboardHeight > 0)) {
            keyboardHeight = 0
        }
        // Child tops come from the last layout pass, so collapseAdjust removes the height of a row
        // hidden since then.
        var promptTop = -collapseAdjust
        var child: View? = binding.svPrompt
        // Sums top offsets up to the panel root to get the prompt's position inside the panel.
        while (child != null && child != binding.root) {
            promptTop += child.top
            child = child.parent as? View
        }
        val optBoxHeight = optBox?.box?.takeIf { it.visibility == View.VISIBLE }?.let {
            val lp = it.layoutParams as? ViewGroup.MarginLayoutParams
            it.height + (lp?.topMargin ?: 0) + (lp?.bottomMargin ?: 0)
        } ?: 0
        var bottomUiBelow = 0
        if (binding.sendRow.visibility == View.VISIBLE) {
            val lp = binding.sendRow.layoutParams as? ViewGroup.MarginLayoutParams
            bottomUiBelow += binding.sendRow.height + (lp?.topMargin ?: 0) + (lp?.bottomMargin ?: 0)
        }
        if (binding.paramsRow.visibility == View.VISIBLE) {
            val lp = binding.paramsRow.layoutParams as? ViewGroup.MarginLayoutParams
            bottomUiBelow += binding.paramsRow.height + (lp?.topMargin ?: 0) + (lp?.bottomMargin ?: 0)
        }
        if (binding.rvParamsInfo.visibility == View.VISIBLE) {
            // rvHeightOverride lets the expand animation use its current frame height rather than
            // the laid-out one.
            bottomUiBelow += rvHeightOverride ?: binding.rvParamsInfo.height
        }
        var hostPadBottom = 0
        // Bottom padding of every ancestor up to the window root is subtracted.
        var hostView: View? = binding.root.parent as? View
        while (hostView != null) {
            hostPadBottom += hostView.paddingBottom
            hostView = hostView.parent as? View
        }
        val h = screenHeight - statusBarHeight - keyboardHeight - promptTop -
            optBoxHeight - bottomUiBelow - hostPadBottom
        return h.coerceAtLeast(0)
    }

    /**
     * Registers at most one listener; each global layout pass sets the height again while
     * expanded.
     */
    private fun registerFullscreenLayoutListener() {
        if (fullscreenLayoutListener != null) return
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            if (promptExpanded) animateKeyboardFollowHeight()
        }
        fullscreenLayoutListener = listener
        binding.root.rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        animateKeyboardFollowHeight()
    }

    private fun animateKeyboardFollowHeight() {
        val sv = binding.svPrompt
        val target = computeFullscreenHeight()
        val current = if (sv.layoutParams.height >= 0) sv.layoutParams.height else sv.height
        // 高度已等于目标值时无需动画。
        if (target == current) return
        // A running animation is not retargeted; the next layout pass after it ends checks again.
        if (keyboardFollowAnimator?.isRunning == true) return

        val anim = android.animation.ValueAnimator.ofInt(current, target).setDuration(150)
        anim.addUpdateListener { a ->
            val lp = sv.layoutParams
            lp.height = a.animatedValue as Int
            sv.requestLayout()
        }
        anim.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                if (keyboardFollowAnimator === animation) {
                    keyboardFollowAnimator = null
                    // 展开状态下动画结束后确保高度停在 target。
                    if (promptExpanded && sv.layoutParams.height != target) {
                        sv.layoutParams.height = target
                        sv.requestLayout()
                    }
                }
            }
        })
        keyboardFollowAnimator = anim
        anim.start()
    }

    private fun cancelKeyboardFollowAnimator() {
        keyboardFollowAnimator?.let {
            keyboardFollowAnimator = null
            it.cancel()
        }
    }

    private fun unregisterFullscreenLayoutListener() {
        fullscreenLayoutListener?.let {
            binding.root.rootView.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
        fullscreenLayoutListener = null
        // 同时停掉正在运行的键盘跟随动画。
        cancelKeyboardFollowAnimator()
    }

    private fun setPromptBottomPaddingDp(dp: Int) {
        val px = (dp * resources.displayMetrics.density).toInt()
        binding.etPrompt.setPadding(
            binding.etPrompt.paddingLeft,
            binding.etPrompt.paddingTop,
            binding.etPrompt.paddingRight,
            px
        )
    }

    private fun setupParamRecyclerView() {
        val isUyghur = LocaleHelper.isUyghur()
        // Uyghur lays out the capsule row right to left, and the spacing decoration then puts the
        // 5 dp gap on the left instead of the right.
        binding.rvVideoParams.layoutDirection = if (isUyghur) android.view.View.LAYOUT_DIRECTION_RTL
            else android.view.View.LAYOUT_DIRECTION_LTR
        binding.rvVideoParams.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.rvVideoParams.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                val gap = (5 * resources.displayMetrics.density).toInt()
                when {
                    parent.layoutDirection == android.view.View.LAYOUT_DIRECTION_RTL ->
                        outRect.left = gap
                    else -> outRect.right = gap
                }
            }
        })
        binding.rvVideoParams.adapter = paramAdapter
        // Capsule taps wait for the keyboard to close before expanding the info list.
        paramAdapter.onShowOptions = { _, item, position ->
            runAfterKeyboardHidden {
                onParamsCapsuleClicked(item, position)
            }
        }
    }

    /**
     * 信息列表可见时，把提示词区域的高度限制在剩余可用高度以内。
     */
    internal fun shrinkPromptForParamsExpand(rvHeight: Int) {
        // Called on every frame of the info list expansion with the list's current height.
        if (binding.rvParamsInfo.visibility == View.VISIBLE) {
            val limit = computeFullscreenHeight(rvHeightOverride = rvHeight)
            if (limit > 0) {
                val svPrompt = binding.svPrompt
                // While expanded, the keyboard-follow animation is stopped so it does not grow the
                // prompt back over the list.
                if (promptExpanded) {
                    cancelKeyboardFollowAnimator()
                    if (svPrompt.layoutParams.height > limit) {
                        svPrompt.layoutParams.height = limit
                        svPrompt.requestLayout()
                    }
                } else {
                    val current = if (svPrompt.layoutParams.height >= 0) svPrompt.layoutParams.height
                        else svPrompt.height
                    if (current > limit) {
                        svPrompt.layoutParams.height = limit
                        svPrompt.requestLayout()
                    }
                }
            }
        }
    }

    /**
     * In collapsed mode, trims the prompt to fit above a keyboard opened by a dialog.
     */
    fun onDialogKeyboardShown() {
        if (!promptExpanded) {
            val limit = computeFullscreenHeight()
            if (limit > 0) {
                val svPrompt = binding.svPrompt
                val current = if (svPrompt.layoutParams.height >= 0) svPrompt.layoutParams.height
                    else svPrompt.height
                if (current > limit) {
                    svPrompt.layoutParams.height = limit
                    svPrompt.requestLayout()
                }
            }
        }
    }

    fun onDialogKeyboardHidden() {
        if (promptExpanded) return
        updatePromptExpandVisibility()
    }

    /**
     * 点击参数胶囊按钮时，自动展开信息列表并跳转到对应的参数选择区域。
     */
    private fun onParamsCapsuleClicked(item: ParamCapsuleItem, position: Int) {
        // generate_type capsules point at the "tab" info row, and clarity, quality and resolution
        // each find whichever of those rows the list has.
        val targetKey = if (item.key == "generate_type") "tab" else item.key
        val info = paramsInfoAdapter.getItems()
        val infoIndex = info.indexOfFirst { infoItem ->
            when (targetKey) {
                "quality", "clarity", "resolution" ->
                    infoItem.key == "clarity" || infoItem.key == "quality" || infoItem.key == "resolution"
                else -> infoItem.key == targetKey
            }
        }
        // Keys with no info row do nothing.
        if (infoIndex >= 0) {
            val isExpanding = binding.rvParamsInfo.visibility != View.VISIBLE
            if (isExpanding) {
                binding.rvParamsInfo.visibility = View.VISIBLE
                binding.rvParamsInfo.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.UNSPECIFIED
                )
                val targetHeight = (300 * resources.displayMetrics.density).toInt()

                // Starts at 1 px, grows to 300 dp on the next frame, then switches to WRAP_CONTENT
                // before scrolling to the row.
                binding.rvParamsInfo.layoutParams.height = 1
                binding.rvParamsInfo.requestLayout()

                binding.rvParamsInfo.post {
                    binding.rvParamsInfo.layoutParams.height = targetHeight
                    binding.rvParamsInfo.requestLayout()

                    val expandAnim = ValueAnimator.ofInt(1, targetHeight)
                    expandAnim.duration = 250
                    expandAnim.interpolator = DecelerateInterpolator()
                    expandAnim.addUpdateListener { animation ->
                        binding.rvParamsInfo.layoutParams.height = animation.animatedValue as Int
                        binding.rvParamsInfo.requestLayout()
                        // 每帧随信息列表的展开高度收缩提示词区域。
                        shrinkPromptForParamsExpand(animation.animatedValue as Int)
                    }
                    expandAnim.addListener(object : android.animation.AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: android.animation.Animator) {
                            binding.rvParamsInfo.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            binding.rvParamsInfo.requestLayout()
                            binding.rvParamsInfo.post {
                                // Scrolling waits for the WRAP_CONTENT layout so item positions
                                // are final.
                                binding.rvParamsInfo.smoothScrollToPosition(infoIndex)
                                pulseParamsInfoRow(infoIndex)
                            }
                        }
                    })
                    expandAnim.start()
                }
            } else {
                binding.rvParamsInfo.smoothScrollToPosition(infoIndex)
                pulseParamsInfoRow(infoIndex)
            }
        }
    }

    /**
     * Waits 300 ms for the scroll to bring the row on screen; if the row is still not bound,
     * nothing pulses.
     */
    internal fun pulseParamsInfoRow(infoIndex: Int) {
        binding.rvParamsInfo.postDelayed({
            (binding.rvParamsInfo.findViewHolderForAdapterPosition(infoIndex)
                ?.itemView)?.let { targetView ->
                targetView.animate().scaleX(1.05f).scaleY(1.05f)
                    .setDuration(200)
                    .setInterpolator(DecelerateInterpolator())
                    .withEndAction {
                        targetView.animate().scaleX(1f).scaleY(1f)
                            .setDuration(350)
                            .setInterpolator(OvershootInterpolator(1.2f))
                            .start()
                    }.start()
            }
        }, 300)
    }

    private fun setupParamsInfoRecyclerView() {
        val isUyghur = LocaleHelper.isUyghur()
        binding.rvParamsInfo.layoutDirection = if (isUyghur) android.view.View.LAYOUT_DIRECTION_RTL
            else android.view.View.LAYOUT_DIRECTION_LTR
        binding.rvParamsInfo.layoutManager = LinearLayoutManager(context)
        binding.rvParamsInfo.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                outRect.bottom = (6 * resources.displayMetrics.density).toInt()
            }
        })
        binding.rvParamsInfo.adapter = paramsInfoAdapter
        // The "tab" chip changes mode; any other key selects the option at that index in the
        // current tab's map.
        paramsInfoAdapter.setOnChipSelected { key, index ->
            if (key == "tab") {
                val tabState = videoParamStates["generate_type"]
                val tabValue = tabState?.options?.getOrNull(index) as? String
                // With a generate_type state, the chip's option value decides the tab and unknown
                // values are ignored; without one, the chip index is the tab index.
                val newTabIndex = when (tabValue) {
                    "video" -> 0
                    "image" -> 1
                    null -> index
                    else -> -1
                }
                if (newTabIndex >= 0 && newTabIndex != currentTabIndex) {
                    if (tabValue != null) {
                        tabState!!.selectedIndex = index
                        tabState.overrideValue = null
                        paramOnSelected("generate_type", tabValue)
                    }
                    currentTabIndex = newTabIndex
                    if (newTabIndex == 0) switchToVideoTab() else switchToImageTab()
                    onTabChangedListener?.invoke(newTabIndex)
                }
            } else {
                val states = if (currentTabIndex == 0) videoParamStates else imageParamStates
                val state = states[key]
                val value = state?.options?.getOrNull(index)
                if (state != null && value != null) {
                    state.selectedIndex = index
                    state.overrideValue = null
                    refreshParamsInfo()
                    paramAdapter.updateItems(buildParamItems())
                    paramOnSelected(key, value)
                    updateRefreshVisibility()
                }
            }
        }
        paramsInfoAdapter.setOnDurationSeek { sec ->
            onParamsInfoDurationSeek(sec)
        }
        paramsInfoAdapter.setOnDurationAutoToggle { checked ->
            val durationState = videoParamStates["duration"] ?: return@setOnDurationAutoToggle
            // 自动时长用 -1 表示，否则恢复上次手动设置的时长。
            durationState.overrideValue = if (checked) -1 else lastManualDurationSec
            // Switching auto off restores lastManualDurationSec; listeners receive -1 while auto
            // is on.
            paramOnSelected("duration", durationState.overrideValue as Int)
            refreshParamsInfo()
            paramAdapter.updateItems(buildParamItems())
            updateRefreshVisibility()
        }
    }

    /**
     * Builds both state maps from the static fallback tables; a default not among the options
     * selects index 0, and a missing title uses the key for both languages.
     */
    private fun applyFallbackConfig() {
        videoParamStates.clear()
        videoParamOrder.clear()
        for ((key, options) in fallbackVideoParams) {
            val defaultValue = fallbackVideoDefaults[key] ?: options.first()
            val titleInfo = fallbackVideoTitles[key] ?: Pair(key, key)
            videoParamStates[key] = ParamState(
                options, defaultValue, options.indexOf(defaultValue).takeIf { it >= 0 } ?: 0,
                titleInfo.first, titleInfo.second
            )
            videoParamOrder.add(key)
        }
        imageParamStates.clear()
        imageParamOrder.clear()
        for ((key, options) in fallbackImageParams) {
            val defaultValue = fallbackImageDefaults[key] ?: options.first()
            val titleInfo = fallbackImageTitles[key] ?: Pair(key, key)
            imageParamStates[key] = ParamState(
                options, defaultValue, options.indexOf(defaultValue).takeIf { it >= 0 } ?: 0,
                titleInfo.first, titleInfo.second
            )
            imageParamOrder.add(key)
        }
    }

    // ========== Tab Switch ==========

    private fun setupTabSwitch() {
        // Outside Uyghur mode, shrink the credits hint text and add a small bottom margin.
        if (!LocaleHelper.isUyghur()) {
            binding.creditsCostHintTxt.textSize = 11f
            (binding.creditsCostHintTxt.layoutParams as? android.widget.LinearLayout.LayoutParams)
                ?.let {
                    it.bottomMargin = (2 * resources.displayMetrics.density).toInt()
                }
        }

        binding.tvVideoTab.setOnClickListener {
            // Tapping the active tab does nothing, so the tab listener fires only on a real
            // change.
            if (currentTabIndex != 0) {
                currentTabIndex = 0
                switchToVideoTab()
                onTabChangedListener?.invoke(0)
            }
        }
        binding.tvImageTab.setOnClickListener {
            if (currentTabIndex != 1) {
                currentTabIndex = 1
                switchToImageTab()
                onTabChangedListener?.invoke(1)
            }
        }
    }

    private fun updateTabStyle() {
        if (currentTabIndex == 0) {
            binding.tvVideoTab.setBackgroundResource(R.drawable.video_pic_select_bg)
            binding.tvImageTab.background = null
        } else {
            binding.tvVideoTab.background = null
            binding.tvImageTab.setBackgroundResource(R.drawable.video_pic_select_bg)
        }
    }

    /**
     * One capsule per key in order, dropping keys without a value; generate_type shows only its
     * value, other keys show title and value.
     */
    private fun buildParamItems(): List<ParamCapsuleItem> {
        val states = if (currentTabIndex == 0) videoParamStates else imageParamStates
        val order = if (currentTabIndex == 0) videoParamOrder else imageParamOrder
        val useUy = LocaleHelper.isUyghur()
        return order.mapNotNull { key ->
            val state = states[key] ?: return@mapNotNull null
            val effective: Any? = state.overrideValue ?: state.options.getOrNull(state.selectedIndex)
            val zhRaw = effective ?: return@mapNotNull null
            val displayName = if (useUy) state.title else state.titleZh
            val displayValue = formatLabel(key, zhRaw, state.labelMap, useUy)
            val displayZh = if (key == "generate_type") {
                formatLabel(key, zhRaw, state.labelMap, useUy)
            } else {
                "$displayName $displayValue"
            }
            ParamCapsuleItem(
                key = key,
                title = state.title,
                titleZh = state.titleZh,
                options = state.options,
                selectedIndex = state.selectedIndex,
                displayText = displayZh,
                labelFormat = { formatLabel(key, it, state.labelMap, useUy) },
                onSelected = { paramOnSelected(key, it) }
            )
        }
    }

    /** 由 video/image 的 param_states 构建 params 信息行：模式（chips 走同一行）、比例/清晰度（chips）、时长（slider），有则显示、无则隐藏 */
    private fun buildParamsInfoItems(): List<ParamsInfoItem> {
        val useUy = LocaleHelper.isUyghur()
        val states = if (currentTabIndex == 0) videoParamStates else imageParamStates
        val list = mutableListOf<ParamsInfoItem>()
        // 模式切换：参数列表中有 generate_type 则用其 options，否则两个标签都可见时固定 2 项（视频/图片）
        val genTypeState = videoParamStates["generate_type"]
        // The mode row appears when generate_type exists or when both tabs are visible.
        if (genTypeState != null || (binding.tvVideoTab.visibility == VISIBLE && binding.tvImageTab.visibility == VISIBLE)) {
            val modeOptions = genTypeState?.options?.map { formatLabel("generate_type", it, genTypeState.labelMap, useUy) }
                ?: listOf(context.getString(R.string.creation_tab_video), context.getString(R.string.creation_tab_image))
            val modeIndex = genTypeState?.let { selectedIndexOf(it) } ?: currentTabIndex
            list.add(
                ParamsInfoItem(
                    type = ParamsInfoType.CHIPS,
                    key = "tab",
                    title = context.getString(R.string.param_content),
                    chipOptions = modeOptions,
                    chipSelectedIndex = modeIndex
                )
            )
        }
        // 比例
        states["ratio"]?.let { state ->
            list.add(
                ParamsInfoItem(
                    type = ParamsInfoType.CHIPS,
                    key = "ratio",
                    title = context.getString(R.string.param_ratio),
                    chipOptions = state.options.map { formatLabel("ratio", it, state.labelMap, useUy) },
                    chipIconUrls = state.options.map { state.iconMap[it] ?: "" },
                    chipSelectedIndex = selectedIndexOf(state)
                )
            )
        }
        // 清晰度（含 quality、resolution）
        val clarityState = states["clarity"] ?: states["quality"] ?: states["resolution"]
        if (clarityState != null) {
            // Key precedence clarity, then quality, then resolution matches the state picked
            // above.
            val clarityKey = if (states["clarity"] != null) "clarity" else if (states["quality"] != null) "quality" else "resolution"
            list.add(
                ParamsInfoItem(
                    type = ParamsInfoType.CHIPS,
                    key = clarityKey,
                    title = context.getString(R.string.param_clarity),
                    chipOptions = clarityState.options.map { formatLabel(clarityKey, it, clarityState.labelMap, useUy) },
                    chipSelectedIndex = selectedIndexOf(clarityState)
                )
            )
        }
        // 时长（仅视频）
        if (currentTabIndex == 0) {
            // The slider range comes from the Int options in listed order: the first is the
            // minimum, the last the maximum.
            states["duration"]?.let { state ->
                val optionsSec = state.options.filterIsInstance<Int>()
                if (optionsSec.isNotEmpty()) {
                    val effectiveVal = state.overrideValue as? Int ?: state.options.getOrNull(state.selectedIndex) as? Int
                    val selectedSec = effectiveVal ?: optionsSec.first()
                    val isAuto = selectedSec == -1
                    val minSec = optionsSec.first()
                    // Example: options 5 to 15 with 20 s of reference video give
                    // maxDurationAllowedSec 10, so the slider tops out at 10 and a selected 15
                    // shows as 10; with more than 25 s of video the maximum is lifted to the 5 s
                    // minimum.
                    val maxSec = (maxDurationAllowedSec()?.let { minOf(optionsSec.last(), it) } ?: optionsSec.last()).coerceAtLeast(minSec)
                    // The manual value is remembered only after clamping, so leaving auto never
                    // restores an out-of-range duration.
                    if (!isAuto) lastManualDurationSec = selectedSec.coerceIn(minSec, maxSec)
                    val displaySec = if (isAuto) lastManualDurationSec else selectedSec.coerceIn(minSec, maxSec)
                    list.add(
                        ParamsInfoItem(
                            type = ParamsInfoType.DURATION,
                            key = "duration",
                            title = context.getString(R.string.video_duration_title),
                            durationSec = displaySec,
                            durationMin = minSec,
                            durationMax = maxSec,
                            durationAuto = isAuto
                        )
                    )
                }
            }
        }
        // 语言（仅视频）
        if (currentTabIndex == 0) {
            states["language"]?.let { state ->
                list.add(
                    ParamsInfoItem(
                        type = ParamsInfoType.CHIPS,
                        key = "language",
                        title = context.getString(R.string.param_language),
                        chipOptions = state.options.map { formatLabel("language", it, state.labelMap, useUy) },
                        chipSelectedIndex = selectedIndexOf(state)
                    )
                )
            }
        }
        // 模型
        states["model"]?.let { state ->
            list.add(
                ParamsInfoItem(
                    type = ParamsInfoType.CHIPS,
                    key = "model",
                    title = context.getString(R.string.param_model),
                    chipOptions = state.options.map { formatLabel("model", it, state.labelMap, useUy) },
                    chipSelectedIndex = selectedIndexOf(state)
                )
            )
        }
        return list
    }

    /**
     * The override is matched against the options; an override outside them, such as 12 or -1,
     * falls back to selectedIndex for the chip.
     */
    private fun selectedIndexOf(state: ParamState): Int {
        state.overrideValue?.let { override ->
            val idx = state.options.indexOf(override)
            if (idx >= 0) return idx
        }
        return state.selectedIndex
    }

    private fun refreshParamsInfo() {
        val items = buildParamsInfoItems()
        paramsInfoAdapter.updateItems(items)
    }

    /**
     * Clamped to the time left after reference videos before it is stored.
     */
    private fun onParamsInfoDurationSeek(sec: Int) {
        if (currentTabIndex != 0) return
        val state = videoParamStates["duration"] ?: return
        val allowed = maxDurationAllowedSec()
        val effectiveSec = if (allowed != null) minOf(sec, allowed) else sec
        state.overrideValue = effectiveSec
        lastManualDurationSec = effectiveSec
        // When the purchase dialog opens, the override is already stored but listeners and
        // capsules are not updated.
        if (is_paid_user && free_user_max_video_seconds > 0) {
            if (effectiveSec > free_user_max_video_seconds) {
                NewVipPurchaseDialog.show(context)
                return
            }
        }
        paramOnSelected("duration", effectiveSec)
        paramAdapter.updateItems(buildParamItems())
        updateRefreshVisibility()
    }

    /**
     * Keeps generate_type in step and redraws adapters, credits and hint for the video tab.
     */
    private fun switchToVideoTab() {
        syncGenerateType("video")
        refImageAdapter.isVideoGenerateMode = true
        refImageAdapter.notifyDataSetChanged()
        paramAdapter.updateItems(buildParamItems())
        refreshParamsInfo()
        updateTabStyle()
        updateCreditsDisplay()
        applyPromptHint()
    }

    private fun switchToImageTab() {
        syncGenerateType("image")
        refImageAdapter.isVideoGenerateMode = false
        refImageAdapter.notifyDataSetChanged()
        paramAdapter.updateItems(buildParamItems())
        refreshParamsInfo()
        updateTabStyle()
        updateCreditsDisplay()
        // Image mode also hides the template row.
        binding.templateRow.visibility = GONE
        applyPromptHint()
    }

    /** 将 generate_type 参数 state 的 selectedIndex 同步到指定值，使胶囊同步显示 */
    private fun syncGenerateType(value: String) {
        // Values not among the options leave the state unchanged.
        val state = videoParamStates["generate_type"] ?: return
        val idx = state.options.indexOf(value)
        if (idx >= 0) {
            state.selectedIndex = idx
            state.overrideValue = null
        }
    }

    private fun applyPromptHint() {
        // The hint is left alone while focused because onPromptFocusChanged clears it then.
        if (binding.etPrompt.isFocused) return
        binding.etPrompt.hint = context.getString(
            if (currentTabIndex == 0) R.string.video_generate_guiding_words else R.string.image_generate_guiding_words
        )
    }

    /**
     * Hook for the host's focus listener; gaining focus also collapses the params info list.
     */
    fun onPromptFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            binding.etPrompt.hint = null
            hideParamsInfoWithAnimation()
        } else {
            applyPromptHint()
            removeCallbacks(promptOptShowRunnable)
        }
    }

    /** 以动画将参数信息列表高度收起到 0 后隐藏 */
    private fun hideParamsInfoWithAnimation() {
        val target = binding.rvParamsInfo
        if (target.visibility != VISIBLE) return
        val startH = target.height
        if (startH <= 0) {
            target.visibility = GONE
            return
        }
        // Animates from the current height down to 0 over 250 ms, then hides the list and restores
        // WRAP_CONTENT.
        val anim = android.animation.ValueAnimator.ofInt(startH, 0).apply {
            duration = 250
            interpolator = android.view.animation.DecelerateInterpolator()
            addUpdateListener { a ->
                target.layoutParams.height = a.animatedValue as Int
                target.requestLayout()
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    target.visibility = GONE
                    // 恢复高度以便下次再次 VISIBLE 时用 WRAP_CONTENT 展开
                    target.layoutParams = target.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
                }
            })
        }
        anim.start()
    }

    /** 有选中文本时保留焦点，否则清除输入框焦点 */
    fun clearPromptFocus() {
        val et = binding.etPrompt
        val start = et.getSelectionStart()
        val end = et.getSelectionEnd()
        // A non-empty selection keeps focus so the selection and its popup survive.
        if (start >= 0 && end >= 0 && start != end) return
        et.clearFocus()
    }

    /**
     * Duration labels ignore the label map: -1 shows the auto string and other values show
     * seconds, so 10 becomes "10s". Other keys use the pair's first entry in Uyghur and its second
     * otherwise, falling back to toString.
     */
    private fun formatLabel(
        key: String,
        value: Any,
        labelMap: Map<Any, Pair<String, String>> = emptyMap(),
        isUyghur: Boolean = LocaleHelper.isUyghur()
    ): String {
        val pair = labelMap[value]
        val displayName = pair?.let { if (isUyghur) it.first else it.second }
        if (key == "duration") {
            return if (value == -1) {
                context.getString(R.string.duration_auto)
            } else {
                "${value}s"
            }
        }
        return displayName ?: value.toString()
    }

    private fun updateCreditsDisplay() {
        // Video tab with duration -1: the amount is hidden and the "consumed after video" label is shown
        val hasVideo = currentTabIndex == 0 && currentDuration == -1
        binding.tvCredits.visibility = if (hasVideo) GONE else VISIBLE
        binding.tokensConsumedTv.text = context.getString(
            if (hasVideo) R.string.tokens_consumed_after_video else R.string.tokens_to_be_consumed
        )
        val isFast = currentModel == ModelEnum.快速.model
        // The resolution table gives a pair of normal and fast per-second prices; without an
        // entry, the flat config prices are used.
        val durationMultiplier = tokensPerSecondByResolution[currentResolution]
        val perSecond = durationMultiplier?.let { if (isFast) it.second else it.first }
            ?: (if (isFast) creditsPerSecondFast else creditsPerSecond)
        val baseTokens = if (currentTabIndex == 0) {
            // Auto duration is priced as 15 s even though the amount is hidden. Example: 8 per
            // second at 10 s shows "80", and larger totals are grouped by the default locale's
            // separator.
            perSecond * (if (currentDuration == -1) 15 else currentDuration)
        } else tokensPerImage

        binding.tvCredits.text = String.format("%,d", baseTokens)
    }

    /**
     * Common callback for a selected parameter; the key decides which listener is notified.
     */
    private fun paramOnSelected(key: String, value: Any?) {
        // Only known keys notify a listener; "language" goes to onVideoLangChangedListener and
        // "video-language" to onLanguageChangedListener. The casts expect duration values as Int
        // and the others as String.
        when (key) {
            "duration" -> onDurationChangedListener?.invoke(value as Int)
            "language" -> onVideoLangChangedListener?.invoke(value as String)
            "resolution" -> onResolutionChangedListener?.invoke(value as String)
            "model" -> {
                onModelChangedListener?.invoke(value as String)
            }
            "ratio" -> onRatioChangedListener?.invoke(value as String)
            "video-language" -> onLanguageChangedListener?.invoke(value as String)
        }
        updateCreditsDisplay()

        // Any parameter change counts as a user edit, so a draft save is scheduled
        scheduleDraftAutosave()
    }

    private fun setupRefImageRecyclerView() {
        // Right-to-left order when the Uyghur locale is active
        val isRtl = LocaleHelper.isUyghur()
        binding.rvVideoRefImages.layoutDirection = if (isRtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
        binding.rvVideoRefImages.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        binding.rvVideoRefImages.adapter = refImageAdapter

        // Upload click: hide the keyboard first, then forward the anchor view.
        refImageAdapter.onUploadClickListener = { anchor ->
            runAfterKeyboardHidden {
                onImageUploadClickListener?.invoke(anchor)
            }
        }
        // The item is removed before mentions are synced, so renumbering counts only the remaining
        // items.
        refImageAdapter.onDeleteClickListener = { position ->
            val item = refImages.getOrNull(position)
            if (item != null) {
                refImages.removeAt(position)
                syncMentionsAfterRemoval(item)
                refImageAdapter.images = refImages.toList()
                refImageAdapter.notifyDataSetChanged()
                updateRefreshVisibility()
                scheduleDraftAutosave()
                // Reference count changed, so the params info is refreshed
                refreshParamsInfo()
                onImageRemovedListener?.invoke(position)
            }
        }
        refImageAdapter.onRetryClickListener = { position ->
            val fresh = refImages.getOrNull(position)
            if (fresh != null) {
                // Marks the item as uploading again before the host retries; updateImageOssUrl and
                // updateImageUploadFailed match only uploading items.
                fresh.uploadState = UploadState.UPLOADING
                refImageAdapter.images = refImages.toList()
                refImageAdapter.notifyDataSetChanged()
                onRetryUploadClickListener?.invoke(fresh)
            }
        }
        refImageAdapter.onReplaceClickListener = { item ->
            onReplaceMediaClickListener?.invoke(item)
        }
        // Click-to-prompt: tapping a reference item inserts its mention token at the cursor.
        // Numbering is per-type and by list order.
        refImageAdapter.onItemClickListener = handler@{ position ->
            val item = refImages.getOrNull(position) ?: return@handler
            // The number counts items of the same type up to and including this one, so the second
            // video in the list gets the video label plus 2.
            val index = refImages.subList(0, position + 1).count { it.type == item.type }
            val prefix = when (item.type) {
                RefMediaType.IMAGE -> context.getString(R.string.mention_image)
                RefMediaType.VIDEO -> context.getString(R.string.mention_video)
                RefMediaType.VOICE -> context.getString(R.string.mention_voice)
            }
            insertMentionAtCursor(MentionItem("$prefix$index", item.type, item.path))
        }
    }

    /** Appends selected image paths to existing reference images list */
    fun addImages(paths: List<String>) {
        // Hard cap of 9 images; the first path over the cap stops the loop and shows one toast.
        var rejected = false
        for (path in paths) {
            val currentCount = refImages.count { it.type == RefMediaType.IMAGE }
            if (currentCount >= 9) {
                rejected = true
                break
            }
            refImages.add(VideoRefImageItem(path = path))
        }
        refImageAdapter.images = refImages.toList()
        refImageAdapter.notifyDataSetChanged()
        scrollToEndIfOverflow()
        if (rejected) showLimitToast(RefMediaType.IMAGE)
        updateRefreshVisibility()
        scheduleDraftAutosave()
    }

    /** Appends picked media items to the reference list (per-type caps; overflow shows a toast). */
    fun addMediaItems(items: List<VideoRefImageItem>) {
        // Per-type caps come from the adapter; every item is checked, so items of another type can
        // still be added after one type overflows.
        val rejected = mutableSetOf<RefMediaType>()
        items.forEach { item ->
            val cap = VideoRefImageAdapter.capFor(item.type)
            if (refImages.count { it.type == item.type } >= cap) {
                rejected.add(item.type)
            } else {
                refImages.add(item)
            }
        }
        refImageAdapter.images = refImages.toList()
        refImageAdapter.notifyDataSetChanged()
        scrollToEndIfOverflow()
        rejected.forEach { showLimitToast(it) }
        updateRefreshVisibility()
        // Fill in video/voice durations the picker couldn't report.
        backfillMediaDurations(items)
        refreshParamsInfo()
        scheduleDraftAutosave()
    }

    /** Fills [VideoRefImageItem.durationMs] asynchronously for video/voice items that have none. */
    private fun backfillMediaDurations(items: List<VideoRefImageItem>) {
        val owner = context as? LifecycleOwner ?: return
        val missing = items.filter { it.type != RefMediaType.IMAGE && it.durationMs <= 0L }
        if (missing.isEmpty()) return
        owner.lifecycleScope.launch {
            // Metadata is read on the IO dispatcher; any failure gives 0, which leaves durationMs
            // unset.
            val durations = withContext(Dispatchers.IO) {
                missing.map { item ->
                    val ms = runCatching {
                        val retriever = MediaMetadataRetriever()
                        try {
                            retriever.setDataSource(context, Uri.parse(item.path))
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                ?.toLongOrNull() ?: 0L
                        } finally {
                            retriever.release()
                        }
                    }.getOrDefault(0L)
                    item to ms
                }
            }
            var changed = false
            // Items removed from the list while reading are skipped.
            durations.forEach { (item, ms) ->
                if (ms > 0L && item in refImages) {
                    item.durationMs = ms
                    changed = true
                }
            }
            if (changed) {
                refImageAdapter.images = refImages.toList()
                refImageAdapter.notifyDataSetChanged()
                refreshParamsInfo()
            }
        }
    }

    /**
     * Adds hosted images already marked as uploaded, skipping duplicate paths and stopping at 9
     * images; paths starting with "http" begin with backgroundUploading set.
     */
    fun addReferenceImages(urls: List<String>) {
        for (url in urls) {
            if (refImages.count { it.type == RefMediaType.IMAGE } >= 9) break
            if (refImages.any { it.path == url }) continue
            refImages.add(VideoRefImageItem(path = url, type = RefMediaType.IMAGE, ossUrl = url, uploadState = UploadState.SUCCESS, backgroundUploading = url.startsWith("http"), durationMs = 0L))
        }
        refImageAdapter.images = refImages.toList()
        refImageAdapter.notifyDataSetChanged()
        updateRefreshVisibility()
    }

    /**
     * Matches the first uploading item with that path; finished or failed items are left alone.
     */
    fun updateImageOssUrl(localPath: String, ossUrl: String) {
        val item = refImages.firstOrNull { it.path == localPath && it.uploadState == UploadState.UPLOADING }
        if (item != null) {
            item.ossUrl = ossUrl
            item.uploadState = UploadState.SUCCESS
            refImageAdapter.images = refImages.toList()
            refImageAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Updates the URL without a redraw, for items flagged by addReferenceImages.
     */
    fun updateBackgroundUploadUrl(localPath: String, ossUrl: String) {
        val item = refImages.firstOrNull { it.path == localPath && it.backgroundUploading }
        if (item != null) {
            item.ossUrl = ossUrl
            item.backgroundUploading = false
        }
    }

    fun markBackgroundUploadFailed(localPath: String) {
        val item = refImages.firstOrNull { it.path == localPath && it.backgroundUploading }
        if (item != null) {
            item.backgroundUploading = false
        }
    }

    fun updateImageUploadFailed(localPath: String) {
        val item = refImages.firstOrNull { it.path == localPath && it.uploadState == UploadState.UPLOADING }
        if (item != null) {
            item.uploadState = UploadState.FAILED
            refImageAdapter.images = refImages.toList()
            refImageAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Clears the list only; mention chips in the prompt are left in place.
     */
    fun clearImages() {
        refImages.clear()
        refImageAdapter.images = emptyList()
        refImageAdapter.notifyDataSetChanged()
    }

    fun getCloseIv(): ImageView = binding.closeIv
    fun getAiSend(): ShapeLinearLayout = binding.aiSend

    /**
     * 打开语音
     */
    private fun openVoice() {
        RecordInputVoiceDialog.show(context, onAudioSaved = { audioPath, durationMs ->
            useVoiceAsReference(audioPath, durationMs)
        })
    }

    /**
     * 将录音作为参考语音使用，自动上传到OSS
     */
    private fun useVoiceAsReference(audioPath: String, durationMs: Long) {
        val lifecycleOwner = context as? LifecycleOwner ?: return
        // 作为参考媒体加入列表
        addMediaItems(listOf(VideoRefImageItem(audioPath, RefMediaType.VOICE, durationMs = durationMs)))
        lifecycleOwner.lifecycleScope.launch {
            try {
                // The upload result is matched by audioPath through updateImageOssUrl or
                // updateImageUploadFailed.
                val ossUrl = ChatOssUtils.uploadAsset(context, audioPath, RefMediaType.VOICE)
                if (ossUrl != null) {
                    updateImageOssUrl(audioPath, ossUrl)
                } else {
                    updateImageUploadFailed(audioPath)
                }
            } catch (e: ChatOssUtils.OssTokenExpiredException) {
                // Expired credentials mark the item as failed; the login callback is empty, so the
                // user must retry by hand.
                updateImageUploadFailed(audioPath)
                // OSS 凭证过期，重新登录阿里云账号（不自动重试上传）
                AliyunAuthHelper.smartLoginWithFallback(context as Activity) {
                }
            }
        }
    }

    /**
     * 替换指定的媒体项（保留在列表中的位置）
     */
    fun replaceMediaItem(old: VideoRefImageItem, item: VideoRefImageItem) {
        // Replaces in place so mention numbering keeps its order.
        val idx = refImages.indexOf(old)
        if (idx < 0) return
        refImages[idx] = item
        refImageAdapter.images = refImages.toList()
        refImageAdapter.notifyDataSetChanged()
        updateRefreshVisibility()
        // 同步替换EditText中对应的@引用
        replaceMentionForMedia(old, item)
    }

    /**
     * 替换EditText中指定媒体的@引用（chip名称和缩略图）
     */
    private fun replaceMentionForMedia(old: VideoRefImageItem, item: VideoRefImageItem) {
        val editable = binding.etPrompt.text ?: return
        val lastIdx = refImages.indexOf(item)  // item is already refImages[lastIdx] after we updated it
        // Uses the same per-type count as a thumbnail tap, so the new chip text matches the number
        // at that position.
        val typeIndex = refImages.subList(0, lastIdx + 1).count { it.type == item.type }
        val newName = when (item.type) {
            RefMediaType.IMAGE -> context.getString(R.string.mention_image)
            RefMediaType.VIDEO -> context.getString(R.string.mention_video)
            RefMediaType.VOICE -> context.getString(R.string.mention_voice)
        } + typeIndex

        val groupSpans = editable.getSpans(0, editable.length, MentionGroup::class.java).filter {
            it.mediaPath == old.path
        }
        if (groupSpans.isEmpty()) return

        mentionInserting = true
        // Replaced from the end so earlier span offsets stay valid.
        for (span in groupSpans.sortedByDescending { editable.getSpanStart(it) }) {
            val start = editable.getSpanStart(span)
            val end = editable.getSpanEnd(span)
            if (start >= 0 && end > start) {
                val newItem = MentionItem(newName, item.type, item.path)
                val (newSsb, newPlaceholder) = buildMentionSsb(newItem, resources.displayMetrics.density)
                editable.replace(start, end, newSsb)
                loadMentionThumb(newItem, editable, newPlaceholder)
            }
        }
        mentionInserting = false
    }

    private fun scrollToEndIfOverflow() {
        // With more than 2 items, scrolls so that the last cell is flush with the end.
        if (refImages.size <= 2) return
        post {
            val layoutManager = binding.rvVideoRefImages.layoutManager ?: return@post
            val smoothScroller = object : LinearSmoothScroller(context) {
                override fun getHorizontalSnapPreference(): Int = SNAP_TO_END
            }
            smoothScroller.targetPosition = refImageAdapter.itemCount - 1
            layoutManager.startSmoothScroll(smoothScroller)
        }
    }

    private fun showLimitToast(type: RefMediaType) {
        val msgRes = when (type) {
            RefMediaType.IMAGE -> R.string.toast_ref_image_limit
            RefMediaType.VIDEO -> R.string.toast_ref_video_limit
            RefMediaType.VOICE -> R.string.toast_ref_voice_limit
        }
        ToastUtils.show(context.getString(msgRes))
    }

    /**
     * Updates prices only; a missing video meta object returns early and leaves every price
     * unchanged, the image price included.
     */
    fun updatePricingFromConfig(config: VideoGenConfigData) {
        val videoMeta = config.video?.getAsJsonObject("meta") ?: return
        videoMeta.get("tokens_per_second")?.let {
            creditsPerSecond = it.asInt
        }
        videoMeta.get("tokens_per_second_fast")?.let {
            creditsPerSecondFast = it.asInt
        }
        videoMeta.getAsJsonArray("tokens_per_second_by_resolution")?.let { arr ->
            val parsed = VideoParamConfig.parseTokensByResolution(arr)
            if (parsed.isNotEmpty()) {
                tokensPerSecondByResolution = parsed
            }
        }
        config.image?.getAsJsonObject("meta")
            ?.get("tokens_per_times_image")?.let {
                tokensPerImage = it.asInt
            }
        updateCreditsDisplay()
    }

    /**
     * Replaces the fallback states with parsed config sections; each section reads its settings
     * from a meta object when present, otherwise from the section itself. Tab visibility is
     * applied next, then the tab is chosen and listeners receive the current values.
     */
    fun applyConfig(config: VideoGenConfigData) {
        config.video?.let { video ->
            val (states, order) = VideoParamConfig.parseSection(
                video, fallbackVideoParams, fallbackVideoDefaults, fallbackVideoTitles
            )
            videoParamStates = states
            videoParamOrder = order
            val meta = video.getAsJsonObject("meta")
            if (meta != null) {
                meta.get("media_max_count")?.let { videoMediaMaxCount = it.asInt }
                meta.get("tokens_per_second")?.let { creditsPerSecond = it.asInt }
                meta.get("tokens_per_second_fast")?.let { creditsPerSecondFast = it.asInt }
                meta.getAsJsonArray("tokens_per_second_by_resolution")?.let {
                    VideoParamConfig.parseTokensByResolution(it).takeIf { m -> m.isNotEmpty() }?.let { m ->
                        tokensPerSecondByResolution = m
                    }
                }
                meta.get("show_video_ui")?.let { show_video_ui = it.asBoolean }
                meta.get("is_paid_user")?.let { is_paid_user = it.asBoolean }
                meta.get("free_user_max_video_seconds")?.let { free_user_max_video_seconds = it.asInt }
            } else {
                video.get("media_max_count")?.let { videoMediaMaxCount = it.asInt }
                video.get("tokens_per_second")?.let { creditsPerSecond = it.asInt }
                video.get("tokens_per_second_fast")?.let { creditsPerSecondFast = it.asInt }
                video.get("show_video_ui")?.let { show_video_ui = it.asBoolean }
                video.get("is_paid_user")?.let { is_paid_user = it.asBoolean }
                video.get("free_user_max_video_seconds")?.let { free_user_max_video_seconds = it.asInt }
            }
        }
        config.image?.let { image ->
            val (states, order) = VideoParamConfig.parseSection(
                image, fallbackImageParams, fallbackImageDefaults, fallbackImageTitles
            )
            imageParamStates = states
            imageParamOrder = order
            val meta = image.getAsJsonObject("meta")
            if (meta != null) {
                meta.get("ref_images_max_count")?.let { imageRefImagesMaxCount = it.asInt }
                meta.get("credits_per_times_image")?.let { creditsPerTimesImage = it.asInt }
                meta.get("tokens_per_times_image")?.let { tokensPerImage = it.asInt }
                meta.get("show_image_ui")?.let { show_image_ui = it.asBoolean }
            } else {
                image.get("ref_images_max_count")?.let { imageRefImagesMaxCount = it.asInt }
                image.get("credits_per_times_image")?.let { creditsPerTimesImage = it.asInt }
                image.get("tokens_per_times_image")?.let { tokensPerImage = it.asInt }
                image.get("show_image_ui")?.let { show_image_ui = it.asBoolean }
            }
        }
        binding.tvVideoTab.visibility = if (show_video_ui) VISIBLE else GONE
        binding.tvImageTab.visibility = if (show_image_ui) VISIBLE else GONE
        // On the first call the config's generate_type may move the panel to its tab, but only if
        // that tab is shown.
        if (!generateTypeDefaultApplied) {
            generateTypeDefaultApplied = true
            val ps = videoParamStates["generate_type"]
            val value = (ps?.overrideValue ?: ps?.options?.getOrNull(ps.selectedIndex)) as? String
            val targetTab = when (value) {
                "video" -> 0
                "image" -> 1
                else -> null
            }
            if (targetTab != null && targetTab != currentTabIndex &&
                ((targetTab == 0 && show_video_ui) || (targetTab == 1 && show_image_ui))
            ) {
                currentTabIndex = targetTab
            }
        }
        if (currentTabIndex == 0) switchToVideoTab() else switchToImageTab()
        notifyDefaultValues()
    }

    /**
     * Task values are applied to the tab matching isVideo; a null request only switches tabs.
     */
    fun applyTaskParams(request: TaskRequest?, isVideo: Boolean) {
        currentTabIndex = if (isVideo) 0 else 1
        request?.let { task ->
            val states = if (isVideo) videoParamStates else imageParamStates
            selectParamValue(states, "model", task.model)
            selectParamValue(states, "ratio", task.ratio)
            if (isVideo) {
                selectParamValue(states, "resolution", task.resolution)
                selectParamValue(states, "duration", task.duration)
                selectParamValue(states, "language", task.language)
                selectParamValue(states, "video-language", task.videoLanguage)
            }
        }
        if (isVideo) switchToVideoTab() else switchToImageTab()
    }

    // Selects the matching option; an unlisted duration is kept as an override, clamped to the option range (-1 kept as is).
    private fun selectParamValue(states: Map<String, ParamState>, key: String, value: Any?) {
        if (value == null) return
        val state = states[key] ?: return
        val index = state.options.indexOf(value)
        if (index >= 0) {
            state.selectedIndex = index
            state.overrideValue = null
            return
        }
        // Example: with duration options 5, 10 and 15, a value of 12 is stored as the override, 20
        // becomes 15, and -1 is kept for auto; other unlisted values are ignored.
        if (key == "duration" && value is Int) {
            if (value == -1) {
                state.overrideValue = value
                return
            }
            val minOpt = state.options.firstOrNull() as? Int
            val maxOpt = state.options.lastOrNull() as? Int
            if (minOpt != null && maxOpt != null) {
                state.overrideValue = value.coerceIn(minOpt, maxOpt)
            }
        }
    }

    /**
     * Copies the panel into the static session fields and writes the same data to SpUtils; write
     * errors are swallowed.
     */
    fun saveTempState() {
        savedVideoParamValues = snapshotParamValues(videoParamStates)
        savedImageParamValues = snapshotParamValues(imageParamStates)
        savedPrompt = buildPromptForSend(binding.etPrompt.text)
        savedRefImages = refImages.filter { it.uploadState != UploadState.UPLOADING }.map { it.copy() }
        savedTabIndex = currentTabIndex
        runCatching {
            SpUtils.putString("video_panel_draft", Gson().toJson(
                PanelDraft(DRAFT_VERSION, savedVideoParamValues ?: emptyMap(), savedImageParamValues ?: emptyMap(),
                    savedPrompt ?: "", savedRefImages ?: emptyList(), savedTabIndex ?: 0)
            ))
        }
    }

    /**
     * Restores parameters from the session or the draft; both maps are needed, otherwise it
     * returns quietly.
     */
    fun restoreTempParams() {
        val loaded = loadDraftIfNeeded()
        val videoValues = savedVideoParamValues ?: return
        val imageValues = savedImageParamValues ?: return
        videoValues.forEach { (key, value) -> selectParamValue(videoParamStates, key, value) }
        imageValues.forEach { (key, value) -> selectParamValue(imageParamStates, key, value) }
        // The stored tab is used only when this call read the draft from storage, not for session
        // values kept in the process.
        if (loaded) {
            savedTabIndex?.let { currentTabIndex = it }
        }
        if (currentTabIndex == 0) switchToVideoTab() else switchToImageTab()
    }

    /**
     * Media go through addMediaItems so type caps and duration backfill apply.
     */
    fun restoreTempMedia() {
        loadDraftIfNeeded()
        savedRefImages?.takeIf { it.isNotEmpty() }?.let { list -> addMediaItems(list.map { it.copy() }) }
    }

    /**
     * Call after restoreTempMedia so tokens in the prompt can find their media.
     */
    fun restoreTempPrompt() {
        loadDraftIfNeeded()
        savedPrompt?.takeIf { it.isNotEmpty() }?.let { prompt -> setPromptWithMentions(prompt) }
    }

    private fun snapshotParamValues(states: Map<String, ParamState>): Map<String, Any> =
        states.mapNotNull { (key, state) ->
            (state.overrideValue ?: state.options.getOrNull(state.selectedIndex))?.let { key to it }
        }.toMap()

    /**
     * Notifies listeners of every video param value. The tab is temporarily 0 so
     * updateCreditsDisplay inside paramOnSelected reads the video states; image params are not
     * notified.
     */
    private fun notifyDefaultValues() {
        val savedTab = currentTabIndex
        currentTabIndex = 0
        videoParamStates.forEach { (key, state) ->
            val value = state.overrideValue ?: state.options.getOrNull(state.selectedIndex)
            if (value != null) paramOnSelected(key, value)
        }
        currentTabIndex = savedTab
        updateCreditsDisplay()
    }

    /**
     * Draws a 50 dp stroke that travels around a pill-shaped path inside target, one lap every 2
     * s.
     */
    private inner class BorderRunLightView(context: Context, private val target: View) : View(context) {
        private val density = context.resources.displayMetrics.density
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = RUN_LIGHT_STROKE_DP * density
            strokeCap = Paint.Cap.ROUND
            color = ContextCompat.getColor(context, R.color.primary)
        }
        private val path = Path()
        private val measure = PathMeasure()
        private val dst = Path()
        private var pathLength = 0f
        private var phase = 0f
        private var pathW = -1
        private var pathH = -1
        private var animator: ValueAnimator? = null

        init {
            visibility = GONE
        }

        /**
         * Takes the target's size and ignores the measure specs.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(target.width, target.height)
        }

        /**
         * Translation shifts the view by target's left and top minus its own layout position, so
         * it lies over the target.
         */
        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            translationX = (target.left - l).toFloat()
            translationY = (target.top - t).toFloat()
        }

        private fun rebuildPath(w: Int, h: Int) {
            pathW = w; pathH = h
            // Inset by 10 dp plus half the stroke so the line stays inside the target; the corner
            // radius is half the shorter side.
            val inset = RUN_LIGHT_SHADOW_INSET_DP * density + paint.strokeWidth / 2f
            val innerW = w - inset * 2
            val innerH = h - inset * 2
            if (innerW <= 0f || innerH <= 0f) { pathLength = 0f; return }
            val cornerRadius = minOf(innerW, innerH) / 2f
            path.reset()
            path.addRoundRect(inset, inset, w - inset, h - inset, cornerRadius, cornerRadius, Path.Direction.CW)
            measure.setPath(path, false)
            pathLength = measure.length
        }

        override fun onDraw(canvas: Canvas) {
            val w = target.width; val h = target.height
            if (w <= 0 || h <= 0 || w != pathW || h != pathH) rebuildPath(w, h)
            if (pathLength <= 0f) return
            val lightLen = RUN_LIGHT_LEN_DP * density
            // Example: with a 600 px path, phase 580 and a 50 px light, the segments 580 to 600
            // and 0 to 30 are joined.
            val start = phase % pathLength
            val end = start + lightLen
            dst.reset()
            if (end <= pathLength) measure.getSegment(start, end, dst, true)
            else {
                measure.getSegment(start, pathLength, dst, true)
                // Passing false for startWithMoveTo joins the wrapped part to the first piece as
                // one stroke.
                measure.getSegment(0f, end - pathLength, dst, false)
            }
            canvas.drawPath(dst, paint)
        }

        fun start() {
            if (animator == null) {
                animator = ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = RUN_LIGHT_LAP_MS
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    // Phase is a distance along the path, computed each frame from the current
                    // length.
                    addUpdateListener { phase = (it.animatedValue as Float) * pathLength; invalidate() }
                }
            }
            visibility = VISIBLE
            // Starts the animator only if it is not already started; stop cancels it, so the next
            // start begins a new lap.
            animator?.let { if (!it.isStarted) it.start() }
        }

        fun stop() {
            animator?.cancel()
            visibility = GONE
        }
    }

    /**
     * Holds the optimize box views found in the host layout at attach.
     */
    private class OptBoxViews(
        val box: LinearLayout,
        val frame: FrameLayout,
        val inBox: View,
        val promptOptimize: TextView,
        val cancelOptimize: TextView,
        val regenerate: TextView,
        val restoreOptimize: TextView,
        val lineView: View
    )

    /**
     * markBaseline always passes an empty media list.
     */
    private data class PanelBaseline(
        val videoParams: Map<String, Any?>,
        val imageParams: Map<String, Any?>,
        val media: List<Pair<String, RefMediaType>>
    )

    /**
     * Serialized with Gson; loadDraftIfNeeded ignores a stored draft whose version is below
     * DRAFT_VERSION.
     */
    private data class PanelDraft(
        val version: Int = 1,
        val videoParams: Map<String, Any?>,
        val imageParams: Map<String, Any?>,
        val prompt: String,
        val refImages: List<VideoRefImageItem>,
        val tabIndex: Int
    )

    /**
     * id is the save time in milliseconds and savedAt is its formatted label; params hold Doubles
     * after Gson until readSavedList normalizes them.
     */
    data class SavedPanelEntry(
        val id: Long,
        val savedAt: String,
        val videoParams: Map<String, Any?>,
        val imageParams: Map<String, Any?>,
        val prompt: String,
        val refImages: List<VideoRefImageItem>,
        val tabIndex: Int,
        val paramSummary: String
    )
}
