package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.UploadState
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.databinding.VideoInputPanelBinding
import gpt.edu.vellavio.cn.model.response.PromptOptimizeResponse
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class VideoInputPanelView @JvmOverloads constructor(
    context: Context
) : FrameLayout(context) {

    var currentTabIndex: Int = 0

    internal lateinit var binding: VideoInputPanelBinding

    // ═══════════════════════════════════════════════════════════════
    //  状态
    // ═══════════════════════════════════════════════════════════════
    private var videoParamStates: Map<String, ParamState> = emptyMap()

    private var imageParamStates: Map<String, ParamState> = emptyMap()

    private val refImages: MutableList<VideoRefImageItem> = mutableListOf()

    // ═══════════════════════════════════════════════════════════════
    //  提示词优化
    // ═══════════════════════════════════════════════════════════════
    private var promptOptRequesting = false
    /**
     * Bumped on every submit and on cancel; each coroutine captures the value at launch and
     * ignores its own results once it no longer matches.
     */
    internal var promptOptGeneration = 0
    internal var promptOptProgress = 0
    private var promptOptSucceeded = false
    private var promptOptJob: Job? = null
    private var promptOptProgressJob: Job? = null
    private var promptBeforeOptimize: String? = null

    private var borderRunLight: BorderRunLightView? = null


private var optBox: OptBoxViews? = null


private var clonePlayer: MediaPlayer? = null

internal var cloneRequesting = false

    var onReplaceMediaClickListener: ((VideoRefImageItem) -> Unit)? = null

    var onTabChangedListener: ((Int) -> Unit)? = null

    private val draftAutosaveRunnable = Runnable { saveTempState() }

    private val promptOptShowRunnable = Runnable { updatePromptOptimizationBox() }

    private val borderRunLightStartRunnable = Runnable {
        // The request may already have finished by the time this runs, so the light starts only if
        // it is still in progress.
        if (promptOptRequesting) borderRunLight?.start()
    }

    // ═══════════════════════════════════════════════════════════════
    //  克隆播放
    // ═══════════════════════════════════════════════════════════════

    private fun setupPlayClone() {
        binding.playIvValIv.setOnClickListener {
            // The same button stops playback or a pending clone request instead of starting
            // another.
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
        val box = optBox ?: return
        box.promptOptimize.setOnClickListener {
            // Playback is stopped before the prompt can be replaced.
            releaseClonePlayer()
            submitPromptOptimize()
        }
        box.cancelOptimize.setOnClickListener {
            // Invalidates the in-flight request, so its success branch and finally block become
            // no-ops and cannot overwrite the state reset here.
            promptOptGeneration++
            promptOptJob?.cancel()
            promptOptJob = null
            promptOptRequesting = false
            stopPromptOptProgress(completed = false)
            updatePromptOptimizationBox()
        }
        box.regenerate.setOnClickListener {
            releaseClonePlayer()
            promptOptSucceeded = false
            submitPromptOptimize()
        }
        box.restoreOptimize.setOnClickListener {
            releaseClonePlayer()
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
            val margin = (8 * resources.displayMetrics.density).toInt()
            // Three-digit "100%" can be wider than any two-digit value, so it is measured too. The
            // 8dp margin is about 22px at density 2.75.
            val maxWidth = maxOf(widest, needWidth(btn, "100%")) + margin
            btn.text = context.getString(R.string.prompt_optimizing_progress, 1)
            val params = btn.layoutParams
            if (params.width != maxWidth) {
                params.width = maxWidth
                btn.layoutParams = params
            }
        }
        val generation = promptOptGeneration
        promptOptProgressJob?.cancel()
        promptOptProgressJob = (context as? LifecycleOwner)?.lifecycleScope?.launch {
            while (isActive && generation == promptOptGeneration) {
                delay(100)
                if (promptOptProgress < 100) {
                    // Adds 1 to 15 every 100ms and clamps at 100, so 95 plus 10 shows 100. The
                    // request's finally block also forces 100.
                    promptOptProgress += (1..15).random()
                    if (promptOptProgress > 100) promptOptProgress = 100
                    updatePromptOptimizingText()
                } else break
            }
        } ?: Job()
        updatePromptOptimizingText()
    }

    private fun stopPromptOptProgress(completed: Boolean) {
        promptOptProgressJob?.cancel()
        promptOptProgressJob = null
        if (completed) promptOptProgress = 100
    }

    private fun submitPromptOptimize() {
        if (promptOptRequesting) return
        val prompt = buildPromptForSend(binding.etPrompt.text)
        if (prompt.isBlank()) return

        // Without a lifecycle owner nothing is sent and no state is touched.
        val owner = context as? LifecycleOwner ?: return
        // Only the first prompt is recorded, so after several regenerations restore still returns
        // to the text from before any optimization.
        if (promptBeforeOptimize == null) promptBeforeOptimize = prompt
        promptOptRequesting = true
        promptOptGeneration++
        val generation = promptOptGeneration
        startPromptOptProgress()
        updatePromptOptimizationBox()

        promptOptJob = owner.lifecycleScope.launch {
            try {
                // The image tab always sends a duration of 5.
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
                        // A blank or missing result counts as failure and leaves the prompt text
                        // unchanged.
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
                // A cancelled or superseded request leaves cleanup to whoever bumped the
                // generation.
                if (generation == promptOptGeneration) {
                    stopPromptOptProgress(completed = true)
                    promptOptRequesting = false
                    // A newer submit may already have replaced the field, so it is cleared only
                    // while it still holds this coroutine's Job.
                    if (promptOptJob == coroutineContext[Job]) promptOptJob = null
                    updatePromptOptimizingText()
                    // The delay keeps "100%" on screen briefly before the box switches to its
                    // result state.
                    postDelayed({ updatePromptOptimizationBox() }, 400L)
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

    private fun savePanelSnapshot() {
        val prompt = buildPromptForSend(binding.etPrompt.text)
        val hasRef = refImages.isNotEmpty()
        // Even with no prompt and no references, a save is allowed if parameters differ from the
        // baseline.
        if (prompt.isBlank() && !hasRef && !isModifiedFromBaseline()) {
            ToastUtils.show(context, context.getString(R.string.video_panel_save_empty))
            return
        }
        val current = readSavedList().toMutableList()
        // Saving is refused once 30 entries exist. New entries are prepended at index 0, so the
        // list is newest first.
        if (current.size >= 30) {
            ToastUtils.show(context, context.getString(R.string.video_panel_save_limit))
            return
        }
        val savedAt = System.currentTimeMillis()
        val entry = SavedPanelEntry(
            savedAt,
            formatSavedAt(System.currentTimeMillis()),
            snapshotParamValues(videoParamStates),
            snapshotParamValues(imageParamStates).filterKeys {
                // Only ratio and resolution are kept from the image parameters.
                it == "ratio" || it == "resolution"
            },
            prompt,
            refImages.filter { it.uploadState != UploadState.UPLOADING }.map { it.copy() },
            currentTabIndex,
            buildParamSummary()
        )
        current.add(0, entry)
        SpUtils.putString(SAVED_LIST_KEY, Gson().toJson(current))
        ToastUtils.show(context, context.getString(R.string.video_panel_saved))
        refreshSaveCountBadge()
    }

    companion object {
        private val SAVED_LIST_KEY get() = "video_panel_saved_list"
    }
}
