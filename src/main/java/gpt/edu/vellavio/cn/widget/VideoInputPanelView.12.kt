package gpt.edu.vellavio.cn.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.UploadState
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.databinding.VideoInputPanelBinding
import gpt.edu.vellavio.cn.model.response.TaskRequest
import gpt.edu.vellavio.cn.model.response.VideoGenConfigData
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * These file-level values outlive any single panel instance and are shared by every instance in
 * this process.
 */
private var savedVideoParamValues: Map<String, Any>? = null

private var savedImageParamValues: Map<String, Any>? = null

private var savedPrompt: String? = null

private var savedRefImages: List<VideoRefImageItem>? = null

private var savedTabIndex: Int? = null

class VideoInputPanelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    internal lateinit var binding: VideoInputPanelBinding

    private var currentTabIndex = 0
    private var show_video_ui = false
    private var show_image_ui = false
    private var is_paid_user = false
    private var free_user_max_video_seconds = 30
    private var videoMediaMaxCount = 6

    private var imageRefImagesMaxCount = 4

    private var creditsPerSecond = 10
    private var creditsPerSecondFast = 10
    private var creditsPerTimesImage = 10
    private var tokensPerImage = 10
    private var tokensPerSecondByResolution: Map<String, Pair<Int, Int>> = emptyMap()

    private val refImages = mutableListOf<VideoRefImageItem>()

    private lateinit var videoParamStates: Map<String, ParamState>
    private lateinit var videoParamOrder: List<String>
    private lateinit var imageParamStates: Map<String, ParamState>
    private var generateTypeDefaultApplied = false
    private lateinit var imageParamOrder: List<String>

    private lateinit var fallbackVideoParams: Map<String, List<Any>>
    private lateinit var fallbackVideoDefaults: Map<String, Any>
    private lateinit var fallbackVideoTitles: Map<String, Pair<String, String>>
    private lateinit var fallbackImageParams: Map<String, List<String>>
    private lateinit var fallbackImageDefaults: Map<String, String>
    private lateinit var fallbackImageTitles: Map<String, Pair<String, String>>

    fun applyConfig(config: VideoGenConfigData) {
        config.video?.let { video ->
            val (states, order) = VideoParamConfig.parseSection(
                video, fallbackVideoParams, fallbackVideoDefaults, fallbackVideoTitles
            )
            videoParamStates = states
            videoParamOrder = order
            val meta = video.getAsJsonObject("meta")
            // A "meta" object takes precedence over flat keys. Only the meta form carries
            // tokens_per_second_by_resolution.
            if (meta != null) {
                meta.get("media_max_count")?.let { videoMediaMaxCount = it.asInt }
                meta.get("tokens_per_second")?.let { creditsPerSecond = it.asInt }
                meta.get("tokens_per_second_fast")?.let { creditsPerSecondFast = it.asInt }
                meta.getAsJsonArray("tokens_per_second_by_resolution")?.let {
                    // An empty parsed table keeps the previous mapping.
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
        // The generate_type default picks the starting tab only on the first config. Later configs
        // keep whatever tab is current.
        if (!generateTypeDefaultApplied) {
            generateTypeDefaultApplied = true
            val ps = videoParamStates["generate_type"]
            val value = (ps?.overrideValue ?: ps?.options?.getOrNull(ps.selectedIndex)) as? String
            val targetTab = when (value) {
                "video" -> 0
                "image" -> 1
                else -> null
            }
            // The tab only moves to one whose UI is enabled. Otherwise the current tab stays.
            if (targetTab != null && targetTab != currentTabIndex &&
                ((targetTab == 0 && show_video_ui) || (targetTab == 1 && show_image_ui))
            ) {
                currentTabIndex = targetTab
            }
        }
        if (currentTabIndex == 0) switchToVideoTab() else switchToImageTab()
        notifyDefaultValues()
    }

    fun applyTaskParams(request: TaskRequest?, isVideo: Boolean) {
        // The tab index is set before the tab switch, even when request is null.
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
        // Only "duration" accepts an unlisted value. Min and max are read from the first and last
        // options, so the options must be ascending. With options [5, 10, 15], 12 is kept as 12,
        // 30 becomes 15 and 2 becomes 5. Unmatched values of other keys leave the current
        // selection unchanged.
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

    fun saveTempState() {
        savedVideoParamValues = snapshotParamValues(videoParamStates)
        savedImageParamValues = snapshotParamValues(imageParamStates)
        savedPrompt = buildPromptForSend(binding.etPrompt.text)
        // Items still uploading are left out. Copies are stored so later edits to refImages do not
        // reach the saved list.
        savedRefImages = refImages.filter { it.uploadState != UploadState.UPLOADING }.map { it.copy() }
        savedTabIndex = currentTabIndex
        // A failure to serialize or store the draft is swallowed. The in-memory saved values above
        // are already set.
        runCatching {
            SpUtils.putString("video_panel_draft", Gson().toJson(
                PanelDraft(2, savedVideoParamValues ?: emptyMap(), savedImageParamValues ?: emptyMap(),
                    savedPrompt ?: "", savedRefImages ?: emptyList(), savedTabIndex ?: 0)
            ))
        }
    }

    fun restoreTempParams() {
        val loaded = loadDraftIfNeeded()
        // If either saved map is missing, nothing is restored and the tab is not switched.
        val videoValues = savedVideoParamValues ?: return
        val imageValues = savedImageParamValues ?: return
        videoValues.forEach { (key, value) -> selectParamValue(videoParamStates, key, value) }
        imageValues.forEach { (key, value) -> selectParamValue(imageParamStates, key, value) }
        // The saved tab is applied only when loadDraftIfNeeded reports that it loaded a draft.
        if (loaded) {
            savedTabIndex?.let { currentTabIndex = it }
        }
        if (currentTabIndex == 0) switchToVideoTab() else switchToImageTab()
    }

    fun restoreTempMedia() {
        loadDraftIfNeeded()
        savedRefImages?.takeIf { it.isNotEmpty() }?.let { list -> addMediaItems(list.map { it.copy() }) }
    }

    fun restoreTempPrompt() {
        loadDraftIfNeeded()
        savedPrompt?.takeIf { it.isNotEmpty() }?.let { prompt -> setPromptWithMentions(prompt) }
    }

    /**
     * An override takes precedence over the selected option. Keys with neither value are dropped
     * from the snapshot.
     */
    private fun snapshotParamValues(states: Map<String, ParamState>): Map<String, Any> =
        states.mapNotNull { (key, state) ->
            (state.overrideValue ?: state.options.getOrNull(state.selectedIndex))?.let { key to it }
        }.toMap()

    /**
     * currentTabIndex is forced to 0 while the video defaults are pushed through paramOnSelected,
     * then put back, so the visible tab does not change.
     */
    private fun notifyDefaultValues() {
        val savedTab = currentTabIndex
        currentTabIndex = 0
        videoParamStates.forEach { (key, state) ->
            val value = state.overrideValue ?: state.options.getOrNull(state.selectedIndex)
            if (value != null) paramOnSelected(key, value)
        }
        currentTabIndex = savedTab
    }

    private inner class BorderRunLightView(context: Context, private val target: View) : View(context) {
        private val density = context.resources.displayMetrics.density
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 1f * density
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

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(target.width, target.height)
        }

        /**
         * The offset places this overlay over the target, assuming both share a parent.
         */
        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            translationX = (target.left - l).toFloat()
            translationY = (target.top - t).toFloat()
        }

        private fun rebuildPath(w: Int, h: Int) {
            pathW = w; pathH = h
            // The inset is 10dp plus half the stroke, so the stroke stays inside. At density 2 the
            // inset is 21px, and a 200x80 target gives a 158x38 rect with radius 19, a pill shape.
            val inset = 10f * density + paint.strokeWidth / 2f
            val innerW = w - inset * 2
            val innerH = h - inset * 2
            // A target too small for the inset draws nothing.
            if (innerW <= 0f || innerH <= 0f) { pathLength = 0f; return }
            val cornerRadius = minOf(innerW, innerH) / 2f
            path.reset()
            path.addRoundRect(inset, inset, w - inset, h - inset, cornerRadius, cornerRadius, Path.Direction.CW)
            measure.setPath(path, false)
            pathLength = measure.length
        }

        override fun onDraw(canvas: Canvas) {
            val w = target.width; val h = target.height
            // The path is rebuilt only when the target's size changes. A zero size is retried on
            // every draw.
            if (w <= 0 || h <= 0 || w != pathW || h != pathH) rebuildPath(w, h)
            if (pathLength <= 0f) return
            val lightLen = 50f * density
            val start = phase % pathLength
            val end = start + lightLen
            dst.reset()
            // A segment crossing the path end is drawn in two pieces. With length 400 and start
            // 380, the pieces are 380..400 and 0..30.
            if (end <= pathLength) measure.getSegment(start, end, dst, true)
            else {
                measure.getSegment(start, pathLength, dst, true)
                measure.getSegment(0f, end - pathLength, dst, false)
            }
            canvas.drawPath(dst, paint)
        }

        fun start() {
            if (animator == null) {
                animator = ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 2000
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    // Phase scales with the current path length, so one lap always takes 2000 ms
                    // whatever the size.
                    addUpdateListener { phase = (it.animatedValue as Float) * pathLength; invalidate() }
                }
            }
            visibility = VISIBLE
            // Calling start again does not restart a running animation.
            animator?.let { if (!it.isStarted) it.start() }
        }

        fun stop() {
            // Cancel keeps the last phase. A later start resumes from the animator's own
            // beginning.
            animator?.cancel()
            visibility = GONE
        }
    }

    /**
     * The fields are nullable because a stored draft may lack any of them when parsed back.
     */
    private data class PanelDraft(
        val v: Int,
        val videoParamValues: Map<String, Any>?,
        val imageParamValues: Map<String, Any>?,
        val prompt: String?,
        val refImages: List<VideoRefImageItem>?,
        val tabIndex: Int?
    )

}
