package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.ParamCapsuleAdapter
import gpt.edu.vellavio.cn.adapter.ParamCapsuleItem
import gpt.edu.vellavio.cn.adapter.ParamsInfoAdapter
import gpt.edu.vellavio.cn.adapter.ParamsInfoItem
import gpt.edu.vellavio.cn.adapter.ParamsInfoType
import gpt.edu.vellavio.cn.adapter.VideoRefImageAdapter
import gpt.edu.vellavio.cn.databinding.VideoInputPanelBinding
import gpt.edu.vellavio.cn.dialog.NewVipPurchaseDialog
import gpt.edu.vellavio.cn.utils.LocaleHelper

// This file shows part 9 of 13 of the VideoInputPanelView class. This part holds the
// parameter-list building, the duration and tab handling, the prompt focus and hint
// handling, and the hide animation of the parameter info list. Members declared
// in other parts and used here:
//   fun maxDurationAllowedSec(): Int?
//   private fun updateRefreshVisibility()
//   private fun updateCreditsDisplay()
//   private fun paramOnSelected(key: String, value: Any)
class VideoInputPanelView @JvmOverloads constructor(
    context: Context,
) : FrameLayout(context) {

    private val binding: VideoInputPanelBinding

    private var videoParamStates: Map<String, ParamState> = emptyMap()
    private var videoParamOrder: List<String> = emptyList()

    private var imageParamStates: Map<String, ParamState> = emptyMap()
    private var imageParamOrder: List<String> = emptyList()

    private var currentTabIndex = 0

    private val refImageAdapter: VideoRefImageAdapter
    private val paramAdapter: ParamCapsuleAdapter
    private val paramsInfoAdapter: ParamsInfoAdapter

    private var lastManualDurationSec = 0

    private val promptOptShowRunnable: Runnable

    private var is_paid_user: Boolean = false
    private var free_user_max_video_seconds: Int = 0

    private var onTabChangedListener: ((Int) -> Unit)? = null

    private fun updateTabStyle() {
        if (currentTabIndex == 0) {
            binding.tvVideoTab.setBackgroundResource(R.drawable.video_pic_select_bg)
            binding.tvImageTab.background = null
        } else {
            binding.tvVideoTab.background = null
            binding.tvImageTab.setBackgroundResource(R.drawable.video_pic_select_bg)
        }
    }

    private fun buildParamItems(): List<ParamCapsuleItem> {
        // Tab 0 is the video tab; any other index selects the image parameter states and order.
        val states = if (currentTabIndex == 0) videoParamStates else imageParamStates
        val order = if (currentTabIndex == 0) videoParamOrder else imageParamOrder
        val useUy = LocaleHelper.isUyghur()
        return order.mapNotNull { key ->
            val state = states[key] ?: return@mapNotNull null
            // An override wins over the selected option. If neither gives a value (for example,
            // selectedIndex is out of range), the key yields no capsule.
            val effective: Any? = state.overrideValue ?: state.options.getOrNull(state.selectedIndex)
            val zhRaw = effective ?: return@mapNotNull null
            val displayName = if (useUy) state.title else state.titleZh
            val displayValue = formatLabel(key, zhRaw, state.labelMap, useUy)
            // The generate_type capsule shows only its value label, without the title in front of
            // it.
            val displayZh = if (key == "generate_type") {
                formatLabel(key, zhRaw, state.labelMap, useUy)
            } else {
                "$displayName $displayValue"
            }
            ParamCapsuleItem(
                key = key,
                zhLabel = state.title,
                zhLabelDisplay = state.titleZh,
                options = state.options,
                selectedIndex = state.selectedIndex,
                displayText = displayZh,
                formatLabel = { formatLabel(key, it, state.labelMap, useUy) },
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
        if (genTypeState != null || (binding.tvVideoTab.visibility == VISIBLE && binding.tvImageTab.visibility == VISIBLE)) {
            val modeOptions = genTypeState?.options?.map { formatLabel("generate_type", it, genTypeState.labelMap, useUy) }
                ?: listOf(context.getString(R.string.creation_tab_video), context.getString(R.string.creation_tab_image))
            // Without generate_type, the mode chip index falls back to currentTabIndex (0 = video,
            // 1 = image), matching the fallback labels above.
            val modeIndex = genTypeState?.let { selectedIndexOf(it) } ?: currentTabIndex
            list.add(
                ParamsInfoItem(
                    type = ParamsInfoType.CHIPS,
                    key = "tab",
                    displayName = context.getString(R.string.param_content),
                    chipOptionsDisplay = modeOptions,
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
                    displayName = context.getString(R.string.param_ratio),
                    chipOptionsDisplay = state.options.map { formatLabel("ratio", it, state.labelMap, useUy) },
                    chipOptionsIcons = state.options.map { state.iconMap[it] ?: "" },
                    chipSelectedIndex = selectedIndexOf(state)
                )
            )
        }
        // 清晰度（含 quality、resolution）
        val clarityState = states["clarity"] ?: states["quality"] ?: states["resolution"]
        if (clarityState != null) {
            // This must follow the same clarity → quality → resolution precedence as clarityState,
            // or the key and its options would disagree.
            val clarityKey = if (states["clarity"] != null) "clarity" else if (states["quality"] != null) "quality" else "resolution"
            list.add(
                ParamsInfoItem(
                    type = ParamsInfoType.CHIPS,
                    key = clarityKey,
                    displayName = context.getString(R.string.param_clarity),
                    chipOptionsDisplay = clarityState.options.map { formatLabel(clarityKey, it, clarityState.labelMap, useUy) },
                    chipSelectedIndex = selectedIndexOf(clarityState)
                )
            )
        }
        // 时长（仅视频）
        if (currentTabIndex == 0) {
            states["duration"]?.let { state ->
                val optionsSec = state.options.filterIsInstance<Int>()
                if (optionsSec.isNotEmpty()) {
                    val effectiveVal = state.overrideValue as? Int ?: state.options.getOrNull(state.selectedIndex) as? Int
                    val selectedSec = effectiveVal ?: optionsSec.first()
                    // -1 marks automatic duration.
                    val isAuto = selectedSec == -1
                    val minSec = optionsSec.first()
                    // The slider's upper bound is capped by the allowed maximum. For example,
                    // options 5..15 with 10 allowed gives a maximum of 10.
                    val maxSec = maxDurationAllowedSec()?.let { minOf(optionsSec.last(), it) } ?: optionsSec.last()
                    if (!isAuto) lastManualDurationSec = selectedSec.coerceIn(minSec, maxSec)
                    // In auto mode the slider shows the last manual value. For example, after
                    // manually choosing 8 and then switching to auto, it still shows 8.
                    val displaySec = if (isAuto) lastManualDurationSec else selectedSec.coerceIn(minSec, maxSec)
                    list.add(
                        ParamsInfoItem(
                            type = ParamsInfoType.DURATION,
                            key = "duration",
                            displayName = context.getString(R.string.video_duration_title),
                            durationSec = displaySec,
                            minDurationSec = minSec,
                            maxDurationSec = maxSec,
                            durationIsAuto = isAuto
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
                        displayName = context.getString(R.string.param_language),
                        chipOptionsDisplay = state.options.map { formatLabel("language", it, state.labelMap, useUy) },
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
                    displayName = context.getString(R.string.param_model),
                    chipOptionsDisplay = state.options.map { formatLabel("model", it, state.labelMap, useUy) },
                    chipSelectedIndex = selectedIndexOf(state)
                )
            )
        }
        return list
    }

    private fun selectedIndexOf(state: ParamState): Int {
        // An override counts only if it matches an option. A clamped duration such as 12 with
        // options [5, 10, 15] falls back to selectedIndex.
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

    private fun onParamsInfoDurationSeek(sec: Int) {
        if (currentTabIndex != 0) return
        val state = videoParamStates["duration"] ?: return
        val allowed = maxDurationAllowedSec()
        // The seek value is capped by the allowed maximum before it is stored anywhere.
        val effectiveSec = if (allowed != null) minOf(sec, allowed) else sec
        state.overrideValue = effectiveSec
        lastManualDurationSec = effectiveSec
        // When the purchase dialog shows, overrideValue and lastManualDurationSec have already
        // been updated, but paramOnSelected and the capsule refresh are skipped.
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
        // The image tab always hides the template row; switchToVideoTab does not bring it back.
        binding.templateRow.visibility = GONE
        applyPromptHint()
    }

    /** 将 generate_type 参数 state 的 selectedIndex 同步到指定值，使胶囊同步显示 */
    private fun syncGenerateType(value: String) {
        val state = videoParamStates["generate_type"] ?: return
        val idx = state.options.indexOf(value)
        // A value missing from the options leaves the state unchanged. Clearing the override lets
        // the new selectedIndex take effect in buildParamItems.
        if (idx >= 0) {
            state.selectedIndex = idx
            state.overrideValue = null
        }
    }

    private fun applyPromptHint() {
        // A focused prompt keeps its hint cleared, so the tab hint is applied only when the field
        // is not focused.
        if (binding.etPrompt.isFocused) return
        binding.etPrompt.hint = context.getString(
            if (currentTabIndex == 0) R.string.video_generate_guiding_words else R.string.image_generate_guiding_words
        )
    }

    fun onPromptFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            binding.etPrompt.hint = null
            hideParamsInfoWithAnimation()
        } else {
            applyPromptHint()
            // Losing focus cancels any pending promptOptShowRunnable, so it cannot run after the
            // prompt is blurred.
            removeCallbacks(promptOptShowRunnable)
        }
    }

    /** 以动画将参数信息列表高度收起到 0 后隐藏 */
    private fun hideParamsInfoWithAnimation() {
        val target = binding.rvParamsInfo
        if (target.visibility != VISIBLE) return
        val startH = target.height
        // A list that has not been laid out yet has no height to animate, so it is hidden at once.
        if (startH <= 0) {
            target.visibility = GONE
            return
        }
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
        // A selection of -1 means none, and equal ends mean only a caret. Focus is kept only when
        // a real text range is selected.
        if (start >= 0 && end >= 0 && start != end) return
        et.clearFocus()
    }

    private fun formatLabel(
        key: String,
        value: Any,
        labelMap: Map<Any, Pair<String, String>> = emptyMap(),
        isUyghur: Boolean = LocaleHelper.isUyghur()
    ): String {
        val pair = labelMap[value]
        val displayName = pair?.let { if (isUyghur) it.first else it.second }
        // Duration ignores labelMap: -1 becomes the auto string, and any other value is shown as
        // seconds, such as 10 → "10s".
        if (key == "duration") {
            return if (value == -1) {
                context.getString(R.string.duration_auto)
            } else {
                "${value}s"
            }
        }
        // With no label for the value, the raw value's text is shown.
        return displayName ?: value.toString()
    }

}
