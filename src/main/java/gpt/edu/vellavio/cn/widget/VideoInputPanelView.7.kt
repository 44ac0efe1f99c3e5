package gpt.edu.vellavio.cn.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.databinding.VideoInputPanelBinding
import gpt.edu.vellavio.cn.utils.ToastUtils

class VideoInputPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    internal val binding: VideoInputPanelBinding
    private val textSelectionPopup: TextSelectionPopup
    private val MAX_PROMPT_CHARS: Int

    private var overLimitNotifiedPrompt = false

    // —— 参数下拉选择框 ——
    private var optBox: OptBoxViews? = null

    /**
     * Accepts a response with or without a "data" wrapper and returns null, never throwing, on
     * malformed JSON or a missing or JSON-null URL.
     */
    internal fun parseCloneAudioUrl(json: String): String? {
        return try {
            val root = Gson().fromJson(json, JsonObject::class.java)
            val data: JsonObject? = root.get("data")
                ?.takeIf { it.isJsonObject }
                ?.asJsonObject

            // "record" is read from inside "data" first, and from the top level only when "data"
            // has none.
            val record: JsonObject? = when {
                data != null && data.get("record")?.isJsonObject == true -> data.get("record").asJsonObject
                root.get("record")?.isJsonObject == true -> root.get("record").asJsonObject
                else -> null
            }

            // Lookup order: top-level "url", then data.audio_url, then record.audio_url, then
            // top-level audio_url. For {"url":"a","data":{"audio_url":"b"}} the result is "a".
            val url: JsonElement? = when {
                root.get("url") != null -> root.get("url")
                data?.get("audio_url") != null -> data.get("audio_url")
                record?.get("audio_url") != null -> record.get("audio_url")
                root.get("audio_url") != null -> root.get("audio_url")
                else -> null
            }

            // A JSON null gives null; an object or array makes asString throw, and the catch turns
            // that into null.
            url?.takeIf { !it.isJsonNull }?.asString
        } catch (e: Exception) {
            android.util.Log.e("VideoInputPanelView", "解析克隆音频地址失败", e)
            null
        }
    }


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
                // The length limit applies only on tab index 1; returning null accepts the input
                // unchanged on every other tab.
                if (currentTabIndex != 1) return null
                val filtered = super.filter(source, start, end, dest, dstart, dend)
                // Truncation means the kept text is shorter than the inserted range. With a limit
                // of 10, 8 chars present and 5 pasted, LengthFilter keeps 2, and 2 < 5 triggers
                // the toast. The flag keeps it to one toast.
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

    /** 展开状态：控制 sv_prompt 在收起高度与全屏之间切换 */
    internal var promptExpanded = false
    private var promptHeightAnimator: ValueAnimator? = null
    private var pendingCollapseOffset = 0

    /** 展开时跟随键盘/布局变化调整高度的监听 */
    private var fullscreenLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    internal fun updatePromptExpandVisibility() {
        val et = binding.etPrompt
        binding.ivPromptExpand.visibility = View.VISIBLE
        if (!promptExpanded) {
            // Collapsed, more than 5 lines caps the scroll view at five lines' height; otherwise
            // it wraps content.
            if (et.lineCount > 5) {
                capPromptScrollHeight(5)
            } else {
                resetPromptScrollHeight()
            }
        }
    }

    private fun capPromptScrollHeight(lines: Int) {
        val et = binding.etPrompt
        val layout = et.layout ?: return
        // Without a layout, or with fewer lines than requested, getLineBottom(lines - 1) has no
        // valid line, so the height stays as is.
        if (et.lineCount < lines) return
        val pad = et.paddingTop + et.paddingBottom
        // If line index 4 ends at 200px and padding is 12 + 12, the target is 224.
        val target = layout.getLineBottom(lines - 1) + pad
        binding.svPrompt.apply {
            // Layout is requested only on a real change, so repeated calls cost no extra pass.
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

    private fun applyPromptExpandState() {
        // Running height and fade animations stop first so they cannot overwrite the state applied
        // below.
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

            // Only the parameter list's height shifts the content. The template row's height goes
            // to applyFullscreenHeight, because view tops still include it until the next layout
            // pass.
            val offset = rvCollapseOffset
            pendingCollapseOffset = offset
            if (offset > 0) {
                // Shifting up by the hidden list's height keeps the content from jumping;
                // applyFullscreenHeight animates it back to 0.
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

    private fun cancelPromptHeightAnimator() {
        promptHeightAnimator?.let {
            // The field is cleared before cancel(), so the identity check in onAnimationEnd
            // returns early and the cancelled animator resets nothing.
            promptHeightAnimator = null
            it.cancel()
        }
    }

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
        // With no layout (target -1) or no shrink, the final state is applied at once without
        // animating.
        if (et.layout == null || fromHeight <= targetHeight) {
            resetPromptScrollHeight()
            if (et.lineCount > 5) capPromptScrollHeight(5)
            binding.videoInputContent.translationY = 0f
            return
        }
        // The final height is set once, and scaleY from the top edge makes it look like the old
        // height. Going from 900 to 300 starts at scale 3.0 and animates to 1, so no per-frame
        // layout is needed.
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
                    // A replaced or cancelled animator must not reset state owned by its
                    // successor.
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
                ba.animate().alpha(0f).setDuration(200).withEndAction {
                    ba.visibility = View.GONE
                    // Alpha returns to 1 so a view made visible elsewhere is not left transparent.
                    ba.alpha = 1f
                }
            }
        }
    }

    private fun applyFullscreenHeight(collapseAdjust: Int = 0) {
        if (!promptExpanded) return
        cancelPromptHeightAnimator()
        val sv = binding.svPrompt
        val targetHeight = computeFullscreenHeight(collapseAdjust)
        // A negative value is WRAP_CONTENT or MATCH_PARENT, so the measured height is used
        // instead.
        val fromHeight = if (sv.layoutParams.height >= 0) sv.layoutParams.height else sv.height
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
     * Space from the prompt's top down to the UI below it and above the keyboard. It is 0 before
     * the root is measured and is never negative.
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
        // The gap counts as a keyboard when it exceeds 15% of the root height (over 360 on a 2400
        // root) or when insets report the IME visible with any gap. Otherwise it is ignored.
        val measuredKb = keyboardHeight > screenHeight * 0.15
        val imeVisible = insets?.isVisible(androidx.core.view.WindowInsetsCompat.Type.ime()) == true
        if (!measuredKb && !(imeVisible && keyboardHeight > 0)) {
            keyboardHeight = 0
        }
        // Summing tops up to binding.root gives the prompt's offset inside the panel, less rows
        // about to be hidden.
        var promptTop = -collapseAdjust
        var child: View? = binding.svPrompt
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
            bottomUiBelow += rvHeightOverride ?: binding.rvParamsInfo.height
        }
        // Bottom padding of every ancestor up to the window root is excluded.
        var hostPadBottom = 0
        var hostView: View? = binding.root.parent as? View
        while (hostView != null) {
            hostPadBottom += hostView.paddingBottom
            hostView = hostView.parent as? View
        }
        // With 2400 - 80 status - 900 keyboard - 200 top - 0 option box - 150 rows - 0 padding,
        // the result is 1070.
        val h = screenHeight - statusBarHeight - keyboardHeight - promptTop -
            optBoxHeight - bottomUiBelow - hostPadBottom
        return h.coerceAtLeast(0)
    }

    private fun registerFullscreenLayoutListener() {
        // The listener is added at most once.
        if (fullscreenLayoutListener != null) return
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            if (promptExpanded) animateKeyboardFollowHeight()
        }
        fullscreenLayoutListener = listener
        binding.root.rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // Runs once now so the height matches the keyboard without waiting for a layout pass.
        animateKeyboardFollowHeight()
    }

}
