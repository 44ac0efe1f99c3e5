package gpt.edu.vellavio.cn.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.adapter.ParamCapsuleAdapter
import gpt.edu.vellavio.cn.adapter.ParamCapsuleItem
import gpt.edu.vellavio.cn.adapter.ParamsInfoAdapter
import gpt.edu.vellavio.cn.databinding.VideoInputPanelBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

class VideoInputPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    internal lateinit var binding: VideoInputPanelBinding

    private lateinit var videoParamStates: MutableMap<String, ParamState>
    private lateinit var videoParamOrder: MutableList<String>

    private lateinit var imageParamStates: MutableMap<String, ParamState>
    private lateinit var imageParamOrder: MutableList<String>

    private lateinit var fallbackVideoParams: Map<String, List<Any>>
    private lateinit var fallbackVideoDefaults: Map<String, Any>
    private lateinit var fallbackVideoTitles: Map<String, Pair<String, String>>
    private lateinit var fallbackImageParams: Map<String, List<String>>
    private lateinit var fallbackImageDefaults: Map<String, String>
    private lateinit var fallbackImageTitles: Map<String, Pair<String, String>>

    private lateinit var paramAdapter: ParamCapsuleAdapter
    private lateinit var paramsInfoAdapter: ParamsInfoAdapter

    private var currentTabIndex = 0
    private var onTabChangedListener: ((Int) -> Unit)? = null
    internal var promptExpanded = false
    private var lastManualDurationSec = 0

    /**
     * 键盘跟随时 `svPrompt` 高度变化的动画。
     */
    private var keyboardFollowAnimator: android.animation.ValueAnimator? = null

    /**
     * 注册在根视图上的全局布局监听器。
     */
    private var fullscreenLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private fun animateKeyboardFollowHeight() {
        val sv = binding.svPrompt
        val target = computeFullscreenHeight()
        // A non-negative layout height is an explicit pixel value. Negative values are the
        // MATCH_PARENT or WRAP_CONTENT constants, so the measured height is used instead.
        val current = if (sv.layoutParams.height >= 0) sv.layoutParams.height else sv.height
        // 高度已等于目标值时无需动画。
        if (target == current) return
        // While an animation is running, a new target is ignored. The running animator still
        // finishes at the target it captured, so the height can lag until the next call.
        if (keyboardFollowAnimator?.isRunning == true) return

        val anim = android.animation.ValueAnimator.ofInt(current, target).setDuration(150)
        anim.addUpdateListener { a ->
            val lp = sv.layoutParams
            lp.height = a.animatedValue as Int
            sv.requestLayout()
        }
        anim.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                // cancel() also fires onAnimationEnd. This identity check keeps a cancelled or
                // superseded animator from clearing the field or snapping the height.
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
            // The field is nulled before cancel() so the end callback sees a different instance
            // and skips its final height snap.
            keyboardFollowAnimator = null
            it.cancel()
        }
    }

    private fun unregisterFullscreenLayoutListener() {
        fullscreenLayoutListener?.let {
            // The listener has to be removed from the same root-view observer it was added to;
            // removing it from another observer has no effect.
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
        binding.rvVideoParams.layoutDirection = if (isUyghur) android.view.View.LAYOUT_DIRECTION_RTL
            else android.view.View.LAYOUT_DIRECTION_LTR
        binding.rvVideoParams.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.rvVideoParams.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                // For example, 5dp at density 3.0 gives 15px. In RTL the gap goes on the left so
                // it still falls between items in reading order.
                val gap = (5 * resources.displayMetrics.density).toInt()
                when {
                    parent.layoutDirection == android.view.View.LAYOUT_DIRECTION_RTL ->
                        outRect.left = gap
                    else -> outRect.right = gap
                }
            }
        })
        binding.rvVideoParams.adapter = paramAdapter
        paramAdapter.setOnShowOptions { _, item, position ->
            runAfterKeyboardHidden {
                onParamsCapsuleClicked(item, position)
            }
        }
    }

    /**
     * 信息列表可见时，把提示词区域的高度限制在剩余可用高度以内。
     */
    internal fun shrinkPromptForParamsExpand(rvHeight: Int) {
        if (binding.rvParamsInfo.visibility == View.VISIBLE) {
            // A limit of zero or less means no usable space was computed, and the prompt is left
            // alone. This path only ever shrinks the prompt; it never grows it back.
            val limit = computeFullscreenHeight(rvHeight = rvHeight)
            if (limit > 0) {
                val svPrompt = binding.svPrompt
                if (promptExpanded) {
                    // In the expanded state the keyboard-follow animator could push the height
                    // past the limit, so it is stopped first.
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
        // In the expanded state the prompt keeps its own height, and keyboard changes do not touch
        // its visibility.
        if (promptExpanded) return
        updatePromptExpandVisibility()
    }

    /**
     * 点击参数胶囊按钮时，自动展开信息列表并跳转到对应的参数选择区域。
     */
    private fun onParamsCapsuleClicked(item: ParamCapsuleItem, position: Int) {
        // The generate_type capsule maps to the "tab" row. Quality, clarity and resolution count
        // as one group and match whichever of those keys the info list uses.
        val targetKey = if (item.key == "generate_type") "tab" else item.key
        val info = paramsInfoAdapter.getItems()
        val infoIndex = info.indexOfFirst { infoItem ->
            when (targetKey) {
                "quality", "clarity", "resolution" ->
                    infoItem.key == "clarity" || infoItem.key == "quality" || infoItem.key == "resolution"
                else -> infoItem.key == targetKey
            }
        }
        // When no info row matches, the click does nothing.
        if (infoIndex >= 0) {
            val isExpanding = binding.rvParamsInfo.visibility != View.VISIBLE
            if (isExpanding) {
                binding.rvParamsInfo.visibility = View.VISIBLE
                binding.rvParamsInfo.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.UNSPECIFIED
                )
                // For example, 300dp at density 2.75 gives 825px.
                val targetHeight = (300 * resources.displayMetrics.density).toInt()

                // Starting at 1px lets the list grow from almost collapsed. The post runs after
                // this layout request.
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
                            // After the animation the list switches to WRAP_CONTENT, so its final
                            // height follows its content rather than the 300dp target. Scrolling
                            // is posted so it runs after that re-layout.
                            binding.rvParamsInfo.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            binding.rvParamsInfo.requestLayout()
                            binding.rvParamsInfo.post {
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

    internal fun pulseParamsInfoRow(infoIndex: Int) {
        // The 300ms delay gives the smooth scroll time to bring the row on screen. If the row has
        // no attached view holder by then, no pulse is shown.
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
        paramsInfoAdapter.setOnChipSelected { key, index ->
            if (key == "tab") {
                val tabState = videoParamStates["generate_type"]
                // "video" maps to tab 0 and "image" to tab 1. If there is no generate_type state,
                // or the index is out of range, the chip index is used as the tab index. Any other
                // string gives -1 and is ignored.
                val tabValue = tabState?.options?.getOrNull(index) as? String
                val newTabIndex = when (tabValue) {
                    "video" -> 0
                    "image" -> 1
                    null -> index
                    else -> -1
                }
                if (newTabIndex >= 0 && newTabIndex != currentTabIndex) {
                    if (tabValue != null) {
                        // A non-null tabValue means tabState was found, so it exists here.
                        tabState!!.selectedIndex = index
                        tabState.overrideValue = null
                        paramOnSelected("generate_type", tabValue)
                    }
                    currentTabIndex = newTabIndex
                    if (newTabIndex == 0) switchToVideoTab() else switchToImageTab()
                    onTabChangedListener?.invoke(newTabIndex)
                }
            } else {
                // Other keys are looked up only in the current tab's states. A key missing there,
                // or an index out of range, is ignored.
                val states = if (currentTabIndex == 0) videoParamStates else imageParamStates
                val state = states[key]
                val value = state?.options?.getOrNull(index)
                if (state != null && value != null) {
                    state.selectedIndex = index
                    state.overrideValue = null
                    // The info list and capsules are refreshed before the selection is reported.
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
            paramOnSelected("duration", durationState.overrideValue as Int)
            refreshParamsInfo()
            paramAdapter.updateItems(buildParamItems())
            updateRefreshVisibility()
        }
    }

    private fun applyFallbackConfig() {
        videoParamStates.clear()
        videoParamOrder.clear()
        for ((key, options) in fallbackVideoParams) {
            // A missing default falls back to the first option; first() throws when the option
            // list is empty. If the default is not among the options, the selected index falls
            // back to 0.
            val defaultValue = fallbackVideoDefaults[key] ?: options.first()
            // Without a title entry, the key itself is used for both title strings.
            val titleInfo = fallbackVideoTitles[key] ?: Pair(key, key)
            videoParamStates[key] = ParamState(
                options, defaultValue, options.indexOf(defaultValue).takeIf { it >= 0 } ?: 0,
                titleInfo.first, titleInfo.second
            )
            // The order list follows the iteration order of the fallback map.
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
            // The size is in sp, the TextView default unit.
            binding.creditsCostHintTxt.textSize = 11f
            (binding.creditsCostHintTxt.layoutParams as? android.widget.LinearLayout.LayoutParams)
                ?.let {
                    it.bottomMargin = (2 * resources.displayMetrics.density).toInt()
                }
        }

        binding.tvVideoTab.setOnClickListener {
            // Clicking the tab that is already active does nothing and does not notify the
            // listener.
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

}
