/*
 * Builds the shared input panel for video and image generation, with two tabs, parameter chips, a
 * credits figure and a grid of reference media. Each tab keeps a map of parameter states (options
 * plus selected index) and a key order; buildParamItems turns them into capsule items, and a tap
 * opens a popup whose choice updates the state, fires a typed listener and recomputes credits. The
 * init block loads fallback parameters, and applyConfig later swaps in server parameters and
 * limits. Reference media live in refImages; callers add them, then report upload results by local
 * path.
 */
package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.Enum.ModelEnum
import gpt.edu.vellavio.cn.MainActivity
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.ParamCapsuleAdapter
import gpt.edu.vellavio.cn.adapter.ParamCapsuleItem
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.UploadState
import gpt.edu.vellavio.cn.adapter.VideoRefImageAdapter
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.databinding.VideoInputItemBinding
import gpt.edu.vellavio.cn.model.response.VideoGenConfigData
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils

/**
 * 视频生成输入区域共用控件
 */
class VideoInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * FrameLayout; it is declared before init, which reads it.
     */
    private val binding = VideoInputItemBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    // ── 参数状态 ──
    var currentTabIndex = 0 // 0=视频, 1=图像
    /**
     * Video and image tabs each hold a key-to-state map and a separate key order that sets chip
     * order; they are var because applyConfig replaces whole instances instead of editing them.
     */
    private var videoParamStates = mutableMapOf<String, ParamState>()
    private var videoParamOrder = mutableListOf<String>()
    private var imageParamStates = mutableMapOf<String, ParamState>()
    private var imageParamOrder = mutableListOf<String>()

    // ── Fallback 配置（初始默认，从 VideoParamConfig 统一管理） ──
    private val fallbackVideoParams = VideoParamConfig.fallbackVideoParams
    private val fallbackVideoDefaults = VideoParamConfig.fallbackVideoDefaults
    private val fallbackVideoTitles = VideoParamConfig.fallbackVideoTitles
    private val fallbackImageParams = VideoParamConfig.fallbackImageParams
    private val fallbackImageDefaults = VideoParamConfig.fallbackImageDefaults
    private val fallbackImageTitles = VideoParamConfig.fallbackImageTitles

    // 参照图上传限制
    private val FALLBACK_MEDIA_MAX_COUNT = 9  // 图+音频+视频组合对象数量上限（回退值）
    private val FALLBACK_REF_IMAGES_MAX_COUNT = 5  // 图像 tab 参考图上限（回退值）
    private val TOTAL_DURATION_LIMIT_S = 30       // 时长总和上限（秒，固定）
    /**
     * Starts at the fallback 9 and is overwritten by media_max_count from config; maxRefImageCount
     * reports it while the video tab is active.
     */
    private var videoMediaMaxCount = FALLBACK_MEDIA_MAX_COUNT  // 视频 tab 混合对象上限（图+音频+视频，config 动态覆盖）
    private var imageRefImagesMaxCount = FALLBACK_REF_IMAGES_MAX_COUNT  // 图像 tab 参考图上限（config 动态覆盖）

    // Credit 计费：按分辨率的每秒 credits
    private var tokensPerSecondByResolution: Map<String, Pair<Int, Int>> = emptyMap()  // resolution → (credits, fastCredits)
    // Fallback 计费（按映射表未覆盖分辨率时使用）
    private var creditsPerSecond = 0
    /**
     * Used by updateCreditsDisplay only when the current resolution has no entry in
     * tokensPerSecondByResolution.
     */
    private var creditsPerSecondFast = 0
    private var tokensPerImage = 0
    private var creditsPerTimesImage = 0
    /**
     * These two are set only in the root-format branch of applyConfig.
     */
    private var is_paid_user = false
    private var free_user_max_video_seconds = 0

    // 开关：视频/图像 tab 是否可用
    private var show_video_ui = false
    /**
     * Both flags start false, so neither tab label shows until a config turns it on.
     */
    private var show_image_ui = false

    // 参照图片相关
    private val refImageAdapter = VideoRefImageAdapter()
    /**
     * refImages is the working list; after each change the adapter gets a fresh toList() copy, so
     * positions in the adapter and here stay aligned.
     */
    private val refImages = mutableListOf<VideoRefImageItem>()

    // 弹窗
    private val optionsPopup = OptionsPopup(context)

    // 参数胶囊 adapter
    private val paramAdapter = ParamCapsuleAdapter()

    // ── 事件回调 ──
    var onTabChangedListener: ((position: Int) -> Unit)? = null
    var onDurationChangedListener: ((Int) -> Unit)? = null
    var onVideoLangChangedListener: ((String) -> Unit)? = null
    var onResolutionChangedListener: ((String) -> Unit)? = null
    var onModelChangedListener: ((String) -> Unit)? = null
    var onRatioChangedListener: ((String) -> Unit)? = null
    var onLanguageChangedListener: ((String) -> Unit)? = null
    var onImageUploadClickListener: ((View) -> Unit)? = null
    var onImageRemovedListener: ((position: Int) -> Unit)? = null
    var onRetryUploadClickListener: ((VideoRefImageItem) -> Unit)? = null

    // ── 公共 getter ──
    val closeIv: ImageView get() = binding.closeIv

    /**
     * Each getter reads the active tab's state and falls back to the video defaults; on the image
     * tab with no "duration" key, currentDuration returns the video default.
     */
    val currentDuration get() = getParamValue("duration") as? Int ?: fallbackVideoDefaults["duration"] as Int
    val currentRatio: String get() = getParamValue("ratio") as? String ?: fallbackVideoDefaults["ratio"] as String
    val currentModel: String get() = getParamValue("model") as? String ?: fallbackVideoDefaults["model"] as String
    val currentResolution: String get() = getParamValue("resolution") as? String ?: fallbackVideoDefaults["resolution"] as String
    /**
     * currentLanguage reads key "video-language" and currentVideoLang reads key "language"; each
     * gives "" when the active tab lacks the key.
     */
    val currentLanguage: String get() = getParamValue("video-language") as? String ?: ""
    val currentVideoLang: String get() = getParamValue("language") as? String ?: ""
    /**
     * The limit follows the active tab: video uses the mixed-media count, image the
     * reference-image count.
     */
    val maxRefImageCount: Int get() = if (currentTabIndex == 0) videoMediaMaxCount else imageRefImagesMaxCount

    /**
     * A non-null overrideValue wins over the selected option; the result is null when the key is
     * absent or selectedIndex is out of range.
     */
    private fun getParamValue(key: String): Any? {
        val states = if (currentTabIndex == 0) videoParamStates else imageParamStates
        val state = states[key] ?: return null
        return state.overrideValue ?: state.options.getOrNull(state.selectedIndex)
    }

    /**
     * Local paths of all items, uploaded or not, in list order.
     */
    val selectedImagePaths: List<String> get() = refImages.map { it.path }

    /**
     * mapNotNull drops items with no ossUrl yet, so this list can be shorter than
     * selectedImagePaths and its indexes need not match.
     */
    val selectedImageOssUrls: List<String> get() = refImages.mapNotNull { it.ossUrl }

    /** 所有媒体是否均已上传成功（无媒体时为 true） */
    val allImagesUploaded: Boolean get() = refImages.all { it.uploadState == UploadState.SUCCESS }

    /** 当前媒体列表中各类型数量（图片 / 视频 / 语音文件） */
    fun countByType(type: RefMediaType): Int = refImages.count { it.type == type }

    /**
     * 当前已选中的指定类型媒体总时长（毫秒）。
     * durationMs 未知时通过 VideoRefImageAdapter.durationOf 读取。
     */
    fun selectedDurationByType(type: RefMediaType): Long {
        // Uses the stored durationMs when positive; otherwise reads the duration from the file
        // through the adapter's helper on every call.
        return refImages
            .filter { it.type == type }
            .sumOf { item ->
                if (item.durationMs > 0) item.durationMs
                else VideoRefImageAdapter.durationOf(context, item.path)
            }
    }

    /**
     * 返回在已添加视频时长总和的基础上，可选时长的上限（秒）：
     *   30 − ceil(已选视频总时长 ms / 1000)
     * 未选视频时返回 null（表示不限制）。
     */
    fun maxDurationAllowedSec(): Int? {
        // A total of zero, when there are no videos or no known length, means no limit.
        val usedMs = selectedDurationByType(RefMediaType.VIDEO)
        if (usedMs <= 0) return null
        // Rounds up to whole seconds: 12300 ms gives (12300 + 999) / 1000 = 13, so the limit is 30
        // − 13 = 17.
        val usedSec = ((usedMs + 999) / 1000).toInt()
        // The value can go negative; 35000 ms yields 30 − 35 = −5, and then every duration option
        // is rejected.
        return TOTAL_DURATION_LIMIT_S - usedSec
    }

    /**
     * Order matters: the adapters and listeners are set first, the fallback states must exist
     * before switchToVideoTab builds chips and credits, and currentTabIndex is still 0 here.
     */
    init {
        setupRefImageRecyclerView()
        setupParamRecyclerView()
        setupTabSwitch()
        // 初始化使用 fallback 配置
        applyFallbackConfig()
        switchToVideoTab()
    }

    private fun setupParamRecyclerView() {
        // RTL 布局方向
        binding.rvVideoParams.layoutDirection = if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        // 横向 LinearLayoutManager
        binding.rvVideoParams.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // 5dp 间距
        binding.rvVideoParams.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Adds 5dp on the right of every chip, converted to pixels; at density 3 this is
                // 15 px.
                outRect.right = (5 * resources.displayMetrics.density).toInt()
            }
        })
        binding.rvVideoParams.adapter = paramAdapter
        // The handler looks the key up in the active tab's states and quietly ignores a key that
        // tab does not have.
        paramAdapter.onShowOptions = onShowOptions@{ anchor, item, _ ->
            // Popup is anchored directly to the clicked item (pill-shaped capsule).
            val states = if (currentTabIndex == 0) videoParamStates else imageParamStates
            val state = states[item.key] ?: return@onShowOptions
            // 弹窗展开前先收起键盘
            (context as? MainActivity)?.hideKeyboard()
            // 时长可用范围：参照视频时长越长，可选秒数越少
            val maxSec = maxDurationAllowedSec()
            // Popup labels use the same formatting as the chip text, so "duration" options show
            // as, for example, "10s".
            val opts = state.options.map { formatLabel(item.key, it, state.labelMap, LocaleHelper.isUyghur()) }
            // 有图标的选项：下标 → 图标
            val iconsByIndex = state.options.mapIndexedNotNull { i, opt ->
                state.iconMap[opt]?.let { i to it }
            }.toMap()
            // Show the popup after a 10ms delay.
            postDelayed({
                // The popup opens after a 10 ms post; the chosen index maps back to the raw option
                // in state.options.
                optionsPopup.show(anchor, opts, state.selectedIndex, iconsByIndex) { idx ->
                    val candidate = state.options[idx]
                    val candidateSec = candidate as? Int ?: 0
                    // Only "duration" is checked: with maxSec 17, picking 20 shows a toast and
                    // keeps the old selection; options that are not Int count as 0 and never
                    // exceed.
                    val exceedsMax = item.key == "duration" && maxSec != null && candidateSec > maxSec
                    if (exceedsMax) {
                        ToastUtils.show(context, context.getString(R.string.toast_duration_exceeds_ref_video))
                        return@show
                    }
                    // The state is updated before the chips are rebuilt and paramOnSelected runs,
                    // so updateCreditsDisplay reads the new value.
                    state.selectedIndex = idx
                    // 刷新 adapter 选中状态
                    val items = buildParamItems()
                    paramAdapter.updateItems(items)
                    paramOnSelected(item.key, candidate)
                }
            }, 10)
        }

        // 初始隐藏两个 tab（等待 config 返回后显示/隐藏）
        binding.tvVideoTab.visibility = if (show_video_ui) View.VISIBLE else View.GONE
        // Both show flags are still false at this point; applyConfig sets visibility again once
        // config arrives.
        binding.tvImageTab.visibility = if (show_image_ui) View.VISIBLE else View.GONE
    }

    /**
     * Rebuilds both tabs from the fallback tables in map iteration order, which also becomes the
     * chip order.
     */
    private fun applyFallbackConfig() {
        videoParamStates.clear()
        videoParamOrder.clear()
        for ((key, options) in fallbackVideoParams) {
            val defaultVal = fallbackVideoDefaults[key] ?: options.first()
            val titlePair = fallbackVideoTitles[key] ?: Pair(key, key)
            // A default that is not among the options gives indexOf −1, which is clamped to 0 so
            // the first option is selected.
            val idx = options.indexOf(defaultVal).coerceAtLeast(0)
            videoParamStates[key] = ParamState(options, defaultVal, idx, titlePair.first, titlePair.second)
            videoParamOrder.add(key)
        }
        imageParamStates.clear()
        imageParamOrder.clear()
        for ((key, options) in fallbackImageParams) {
            val defaultVal = fallbackImageDefaults[key] ?: options.first()
            // A key with no title entry uses the key itself for both the Uyghur and Chinese
            // titles.
            val titlePair = fallbackImageTitles[key] ?: Pair(key, key)
            val idx = options.indexOf(defaultVal).coerceAtLeast(0)
            imageParamStates[key] = ParamState(options, defaultVal, idx, titlePair.first, titlePair.second)
            imageParamOrder.add(key)
        }
    }

    private fun setupTabSwitch() {
        // Outside Uyghur, the credits hint is set to 11sp with a 2dp bottom margin; in Uyghur the
        // layout values stay.
        if (!LocaleHelper.isUyghur()) {
            binding.creditsCostHintTxt.textSize = 11f
            (binding.creditsCostHintTxt.layoutParams as? LinearLayout.LayoutParams)?.let {
                it.bottomMargin = (2 * resources.displayMetrics.density).toInt()
            }
        }

        binding.tvVideoTab.setOnClickListener {
            // Tapping the tab that is already active does nothing and fires no listener.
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
     * Builds chips in the stored order for the active tab; keys with no state or an out-of-range
     * selectedIndex are left out.
     */
    private fun buildParamItems(): List<ParamCapsuleItem> {
        val states = if (currentTabIndex == 0) videoParamStates else imageParamStates
        val order = if (currentTabIndex == 0) videoParamOrder else imageParamOrder
        val isUy = LocaleHelper.isUyghur()
        return order.mapNotNull { key ->
            val state = states[key] ?: return@mapNotNull null
            val selectedLabel = state.options.getOrNull(state.selectedIndex) ?: return@mapNotNull null
            val rawTitle = if (isUy) state.title else state.titleZh
            // The chip text is the title in the current language plus the formatted value, such as
            // the duration title followed by "5s".
            val displayText = "$rawTitle ${formatLabel(key, selectedLabel, state.labelMap, isUy)}"
            ParamCapsuleItem(
                key = key,
                title = state.title,
                titleZh = state.titleZh,
                options = state.options,
                selectedIndex = state.selectedIndex,
                displayText = displayText,
                labelFormat = { v -> formatLabel(key, v, state.labelMap, isUy) },
                onSelected = { v -> paramOnSelected(key, v) }
            )
        }
    }

    /**
     * Both tab switchers share one body; buildParamItems picks states by currentTabIndex, so the
     * index must be set before either is called.
     */
    private fun switchToVideoTab() {
        paramAdapter.updateItems(buildParamItems())
        updateTabStyle()
        updateCreditsDisplay()
    }

    private fun switchToImageTab() {
        paramAdapter.updateItems(buildParamItems())
        updateTabStyle()
        updateCreditsDisplay()
    }

    /** 外部控制切换 tab */
    fun switchTab(isVideo: Boolean) {
        // Like a tab tap, this changes state and notifies onTabChangedListener only when the tab
        // actually changes.
        val newIndex = if (isVideo) 0 else 1
        if (currentTabIndex != newIndex) {
            currentTabIndex = newIndex
            if (isVideo) switchToVideoTab() else switchToImageTab()
            onTabChangedListener?.invoke(currentTabIndex)
        }
    }

    private fun formatLabel(
        key: String,
        value: Any,
        labelMap: Map<Any, Pair<String, String>> = emptyMap(),
        isUy: Boolean = LocaleHelper.isUyghur()
    ): String {
        // A labelMap entry keyed by the raw value gives a localized label: the first element for
        // Uyghur, the second otherwise.
        val custom = labelMap[value]?.let { if (isUy) it.first else it.second }
        // "duration" always shows as seconds and ignores labelMap (10 gives "10s"); other keys use
        // the custom label or toString().
        return when (key) {
            "duration" -> "${value}s"
            else -> custom ?: value.toString()
        }
    }

    private fun updateCreditsDisplay() {
        // The fast rate applies only when the current model equals ModelEnum.快速.model.
        val isFast = currentModel == ModelEnum.快速.model
        val resolution = currentResolution

        // 优先使用 API 返回的分辨率映射，未命中时由客户端兜底
        val perSecond = tokensPerSecondByResolution[resolution]?.let { (std, fast) ->
            if (isFast) fast else std
        } ?: run {
            // When the API map has no entry for the resolution, the flat rates from config are
            // used, and those stay 0 until config sets them.
            if (isFast) creditsPerSecondFast else creditsPerSecond
        }

        // On the video tab the cost is rate × seconds, so a 12-per-second rate over 5 s shows 60;
        // on the image tab it is the flat per-image figure.
        val credits = if (currentTabIndex == 0) {
            val duration = currentDuration
            perSecond * duration
        } else {
            tokensPerImage
        }
        // "%,d" groups thousands with the default locale's separator, for example 12000 as
        // "12,000".
        binding.tvCredits.text = "%,d".format(credits)
    }

    /**
     * Casts the value according to its key and sends it to the matching listener; unknown keys
     * only refresh the credits.
     */
    private fun paramOnSelected(key: String, value: Any) {
        when (key) {
            "duration" -> onDurationChangedListener?.invoke(value as Int)
            "language" -> onVideoLangChangedListener?.invoke(value as String)
            "resolution" -> onResolutionChangedListener?.invoke(value as String)
            "model" -> onModelChangedListener?.invoke(value as String)
            "ratio" -> onRatioChangedListener?.invoke(value as String)
            "video-language" -> onLanguageChangedListener?.invoke(value as String)
        }
        updateCreditsDisplay()
    }

    // ── 参照图片 RecyclerView ──

    private fun setupRefImageRecyclerView() {
        // A vertical 4-column grid whose direction follows the Uyghur RTL check.
        val isUy = LocaleHelper.isUyghur()
        binding.rvVideoRefImages.layoutDirection = if (isUy) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        // Four columns; in Uyghur the RTL layout direction mirrors the columns.
        binding.rvVideoRefImages.layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        binding.rvVideoRefImages.adapter = refImageAdapter
        refImageAdapter.onUploadClickListener = { v ->
            onImageUploadClickListener?.invoke(v)
        }
        // Deletes by adapter position, which is valid because the adapter always holds a full copy
        // of refImages; the listener receives the removed index.
        refImageAdapter.onDeleteClickListener = { position ->
            refImages.removeAt(position)
            refImageAdapter.images = refImages.toList()
            refImageAdapter.notifyDataSetChanged()
            onImageRemovedListener?.invoke(position)
        }
        // Retry marks the item UPLOADING at once and hands the same object to the caller, who
        // reports the result through updateImageOssUrl or updateImageUploadFailed. Unknown
        // positions are ignored.
        refImageAdapter.onRetryClickListener = onRetryClickListener@{ position ->
            val item = refImages.getOrNull(position) ?: return@onRetryClickListener
            item.uploadState = UploadState.UPLOADING
            refImageAdapter.images = refImages.toList()
            refImageAdapter.notifyDataSetChanged()
            onRetryUploadClickListener?.invoke(item)
        }
    }

    /** 添加多张图片 */
    fun addImages(paths: List<String>) {
        // Only IMAGE items count against FALLBACK_MEDIA_MAX_COUNT. With 7 images and 4 new paths,
        // 2 are added and the loop stops; the other paths are dropped with one toast.
        var overflow = false
        for (path in paths) {
            val imageCount = refImages.count { it.type == RefMediaType.IMAGE }
            if (imageCount >= FALLBACK_MEDIA_MAX_COUNT) {
                overflow = true; break
            }
            refImages.add(VideoRefImageItem(path))
        }
        refImageAdapter.images = refImages.toList()
        refImageAdapter.notifyDataSetChanged()
        scrollToEndIfOverflow()
        if (overflow) showLimitToast(RefMediaType.IMAGE)
    }

    /** 批量添加混合类型媒体（图片/音频/视频），按类型独立 cap；被跳过的类型只弹一次提示 */
    fun addMediaItems(items: List<VideoRefImageItem>) {
        // Each item is checked against its own type's cap from capFor. continue, not break, lets
        // later items of other types still be added, and the set limits toasts to one per type.
        val hitTypes = mutableSetOf<RefMediaType>()
        for (item in items) {
            val cnt = refImages.count { it.type == item.type }
            if (cnt >= VideoRefImageAdapter.capFor(item.type)) { hitTypes += item.type; continue }
            refImages.add(item)
        }
        refImageAdapter.images = refImages.toList()
        refImageAdapter.notifyDataSetChanged()
        scrollToEndIfOverflow()
        hitTypes.forEach { showLimitToast(it) }
    }

    private fun scrollToEndIfOverflow() {
        // Scrolls only with more than 3 items. It is posted so it runs after the adapter's new
        // count is laid out, and every scroll takes 300 ms whatever its length.
        if (refImages.size <= 3) return
        // post 后平滑滚动到最后一个 item，滚动时间固定为 300ms
        post {
            val lm = binding.rvVideoRefImages.layoutManager ?: return@post
            val smoothScroller = object : LinearSmoothScroller(context) {
                override fun calculateTimeForScrolling(dx: Int): Int = 300
            }
            smoothScroller.targetPosition = refImageAdapter.itemCount - 1
            lm.startSmoothScroll(smoothScroller)
        }
    }

    /** 按类型弹对应文案提示（图片/视频/语音） */
    private fun showLimitToast(type: RefMediaType) {
        // Exhaustive over the three media types, so a new type must be given a message here.
        val res = when (type) {
            RefMediaType.IMAGE -> R.string.toast_ref_image_limit
            RefMediaType.VIDEO -> R.string.toast_ref_video_limit
            RefMediaType.VOICE -> R.string.toast_ref_voice_limit
        }
        ToastUtils.show(context.getString(res))
    }

    /** 用 OSS URL 替换本地路径 */
    fun updateImageOssUrl(localPath: String, ossUrl: String) {
        // Matches the first item with this local path; if it was deleted during upload, nothing
        // happens.
        val idx = refImages.indexOfFirst { it.path == localPath }
        if (idx >= 0) {
            refImages[idx].ossUrl = ossUrl
            refImages[idx].uploadState = UploadState.SUCCESS
            refImageAdapter.images = refImages.toList()
            refImageAdapter.notifyDataSetChanged()
        }
    }

    /** 标记图片上传失败 */
    fun updateImageUploadFailed(localPath: String) {
        // Marks the item FAILED so the adapter can offer retry; unknown paths are ignored.
        val idx = refImages.indexOfFirst { it.path == localPath }
        if (idx >= 0) {
            refImages[idx].uploadState = UploadState.FAILED
            refImageAdapter.images = refImages.toList()
            refImageAdapter.notifyDataSetChanged()
        }
    }

    /** 清空图片列表 */
    fun clearImages() {
        // Clears the list without calling onImageRemovedListener.
        refImages.clear()
        refImageAdapter.images = emptyList()
        refImageAdapter.notifyDataSetChanged()
    }

    /** 应用 config 返回的参数配置，完全替换视频 tab 和图像 tab */
    fun applyConfig(config: VideoGenConfigData) {
        // Each section is optional; a missing section leaves that tab's states, limits and rates
        // as they were.
        val videoJson = config.video
        val imageJson = config.image

        // 解析视频配置
        if (videoJson != null) {
            // parseSection returns a new state map and order, so selections made earlier on this
            // tab are replaced by the config's defaults.
            val parsed = VideoParamConfig.parseSection(videoJson, fallbackVideoParams, fallbackVideoDefaults, fallbackVideoTitles)
            videoParamStates = parsed.first
            videoParamOrder = parsed.second

            // 解析 meta（兼容 root 格式）
            val meta = videoJson.getAsJsonObject("meta")
            if (meta != null) {
                meta.get("media_max_count")?.let { videoMediaMaxCount = it.asInt }
                meta.get("tokens_per_second")?.let { creditsPerSecond = it.asInt }
                meta.get("tokens_per_second_fast")?.let { creditsPerSecondFast = it.asInt }
                val tokensArr = meta.getAsJsonArray("tokens_per_second_by_resolution")
                // The per-resolution table is read only under meta, and an empty parse result
                // keeps the previous table.
                if (tokensArr != null) tokensPerSecondByResolution = VideoParamConfig.parseTokensByResolution(tokensArr).ifEmpty { tokensPerSecondByResolution }
                meta.get("show_video_ui")?.let { show_video_ui = it.asBoolean }
            } else {
                // 兼容旧格式（meta fields 直接在根部）
                videoJson.get("media_max_count")?.let { videoMediaMaxCount = it.asInt }
                videoJson.get("tokens_per_second")?.let { creditsPerSecond = it.asInt }
                videoJson.get("tokens_per_second_fast")?.let { creditsPerSecondFast = it.asInt }
                videoJson.get("show_video_ui")?.let { show_video_ui = it.asBoolean }
                // The root branch also reads is_paid_user and free_user_max_video_seconds, which
                // the meta branch does not.
                videoJson.get("is_paid_user")?.let { is_paid_user = it.asBoolean }
                videoJson.get("free_user_max_video_seconds")?.let { free_user_max_video_seconds = it.asInt }
            }
        }

        // 解析图像配置
        if (imageJson != null) {
            val parsed = VideoParamConfig.parseSection(imageJson, fallbackImageParams, fallbackImageDefaults, fallbackImageTitles)
            imageParamStates = parsed.first
            imageParamOrder = parsed.second

            // The image section follows the same meta-or-root rule; a missing field keeps its
            // earlier value.
            val meta = imageJson.getAsJsonObject("meta")
            if (meta != null) {
                meta.get("ref_images_max_count")?.let { imageRefImagesMaxCount = it.asInt }
                meta.get("credits_per_times_image")?.let { creditsPerTimesImage = it.asInt }
                meta.get("tokens_per_times_image")?.let { tokensPerImage = it.asInt }
                meta.get("show_image_ui")?.let { show_image_ui = it.asBoolean }
            } else {
                imageJson.get("ref_images_max_count")?.let { imageRefImagesMaxCount = it.asInt }
                imageJson.get("credits_per_times_image")?.let { creditsPerTimesImage = it.asInt }
                imageJson.get("tokens_per_times_image")?.let { tokensPerImage = it.asInt }
                imageJson.get("show_image_ui")?.let { show_image_ui = it.asBoolean }
            }
        }

        // 根据开关决定哪个 tab 可用
        binding.tvVideoTab.visibility = if (show_video_ui) View.VISIBLE else View.GONE
        // Visibility is applied after both sections are parsed, so a flag left out of config keeps
        // its previous value.
        binding.tvImageTab.visibility = if (show_image_ui) View.VISIBLE else View.GONE

        // 刷新当前 tab
        if (currentTabIndex == 0) switchToVideoTab() else switchToImageTab()

        // 通过各 paramOnSelected 回调通知最新的默认参数值
        notifyDefaultValues()
    }

    /** 遍历 videoParamStates 逐个触发 paramOnSelected，使外部同步最新默认值 */
    private fun notifyDefaultValues() {
        // Forces tab 0 so that getParamValue, called from paramOnSelected through
        // updateCreditsDisplay, reads the video states; the real tab is restored afterwards and
        // credits are recomputed for it.
        val oldTab = currentTabIndex
        currentTabIndex = 0
        for ((key, state) in videoParamStates) {
            // Announces the option at selectedIndex and ignores overrideValue; keys with an
            // out-of-range index are skipped, and image-tab parameters are not announced.
            val selectedValue = state.options.getOrNull(state.selectedIndex) ?: continue
            paramOnSelected(key, selectedValue)
        }
        currentTabIndex = oldTab
        updateCreditsDisplay()
    }
}
