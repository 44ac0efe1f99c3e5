package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.databinding.PopDurationSelectBinding
import gpt.edu.vellavio.cn.dialog.NewVipPurchaseDialog
import gpt.edu.vellavio.cn.model.response.VideoGenConfigData
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * A reusable duration-select popup window.
 *
 * Usage:
 * ```
 * DurationSelectPopup(context).show(anchorView, currentSeconds, options) { newSeconds ->
 *     // -1 = auto, otherwise concrete seconds
 * }
 * ```
 */
class DurationSelectPopup(private val context: Context) {

    private var currentPopup: PopupWindow? = null
    private var currentBinding: PopDurationSelectBinding? = null

    // State
    private var minSeconds = MIN_SECONDS
    private var maxSeconds = MAX_SECONDS
    private var autoDuration = false
    private var seconds = 5
    private var coinBadgeShown = false

    /** Seconds above which the coin badge is shown; refreshed from the cached config. */
    var freeUserMaxVideoSeconds: Int = 0
    /** isPaidUser flag from the cached video config. */
    var isPaidUser: Boolean = false

    companion object {
        const val MIN_SECONDS = 5
        const val MAX_SECONDS = 30
        const val DURATION_AUTO = -1

        private const val COLOR_TRANSPARENT = android.graphics.Color.TRANSPARENT
    }

    private val colorNormalThumb get() = ContextCompat.getColor(context, R.color.duration_seek_thumb)
    private val colorNormalTrack get() = ContextCompat.getColor(context, R.color.duration_seek_track)
    private val colorNormalTick get() = ContextCompat.getColor(context, R.color.duration_seek_tick)
    private val colorDisabledThumb get() = ContextCompat.getColor(context, R.color.duration_seek_thumb_disabled)
    private val colorDisabledText get() = ContextCompat.getColor(context, R.color.duration_seek_text_disabled)

    // ========== Paid status from local cache ==========

    private fun refreshPaidStateFromCache() {
        // An empty string leaves isPaidUser and freeUserMaxVideoSeconds at their previous values.
        val json = SpUtils.getString("video_gen_config")
        if (json.isEmpty()) return
        // Parse VideoGenConfig from JSON string
        val metaObj = runCatching {
            val cfg = Gson().fromJson(json, VideoGenConfigData::class.java)
            cfg.video
        }.getOrNull()
        if (metaObj is JsonObject) {
            // Falls back to the video object itself when it has no "meta" child.
            val meta = metaObj.getAsJsonObject("meta") ?: metaObj
            val isPaid = meta.get("is_paid_user")
            if (isPaid != null) isPaidUser = isPaid.asBoolean
            val freeMax = meta.get("free_user_max_video_seconds")
            if (freeMax != null) freeUserMaxVideoSeconds = freeMax.asInt
        }
    }

    // ========== Show / Dismiss ==========

    /**
     * Show the duration-select popup anchored to [anchor].
     *
     * @param currentSeconds  Pre-selected value (-1 = auto)
     * @param options         Sorted list of seconds; the first and last give the range
     * @param onConfirm       Called when user taps confirm; passes new value (-1 = auto)
     */
    fun show(
        anchor: View,
        currentSeconds: Int,
        options: List<Int>,
        onConfirm: (Int) -> Unit
    ) {
        // Clears the previous popup and its binding first, so callbacks still held by an older
        // popup find currentBinding null and touch nothing.
        dismiss() // close any previously opened popup

        // With no options there is no range, so nothing is shown and onConfirm is never called.
        if (options.isEmpty()) return

        // Compute the outer min/max from available options
        val outerMin = options.first()
        // Options must be sorted ascending; if first > last, the coerceIn below throws
        // IllegalArgumentException.
        val outerMax = options.last()

        // Refresh paid state from latest cache
        refreshPaidStateFromCache()

        // Set range (outer bounds)
        minSeconds = outerMin
        maxSeconds = outerMax
        autoDuration = false
        // A value of -1 (auto) is clamped to minSeconds, so the bar has a real position while auto
        // is on.
        seconds = currentSeconds.coerceIn(minSeconds, maxSeconds)

        val inflater = LayoutInflater.from(context)
        val binding = PopDurationSelectBinding.inflate(inflater)
        currentBinding = binding

        // ---- Static labels (formatted as "%ds") ----
        binding.seekBarDuration.setMin(minSeconds.toFloat())
        binding.seekBarDuration.setMax(maxSeconds.toFloat())
        // One tick per second, capped at 50; the range 5..30 gives 26 ticks.
        binding.seekBarDuration.setTickCount((maxSeconds - minSeconds + 1).coerceAtMost(50))
        binding.tvMin.text = "${minSeconds}s"
        binding.tvMax.text = "${maxSeconds}s"
        binding.tvCurrent.text = "${seconds}s"
        updateCoinBadge(binding)

        // Hide the min/max labels when the current value comes close to them.
        updateBoundLabels(binding)

        // Position the current label at the thumb after layout
        binding.lytLabels.post { positionCurrentLabel(binding) }

        // ---- IndicatorSeekBar listener (drives the visible seek bar) ----
        binding.seekBarDuration.setProgress(seconds.toFloat())
        binding.seekBarDuration.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                if (seekParams == null) return
                seconds = seekParams.progress
                binding.tvCurrent.text = "${seconds}s"
                updateCoinBadge(binding)
                updateBoundLabels(binding)
                positionCurrentLabel(binding)
            }
            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {}
        })

        // ---- newProgressBar listener ----
        binding.newProgressBar.minSeconds = minSeconds
        // newProgressBar counts from zero; for 5..30 with 12s selected, max is 25 and progress is
        // 7.
        binding.newProgressBar.setMax(maxSeconds - minSeconds)
        binding.newProgressBar.setProgress(seconds - minSeconds)
        binding.newProgressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Skips programmatic setProgress calls, so only a drag changes seconds.
                if (!fromUser) return
                seconds = progress + minSeconds
                updateCoinBadge(binding)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // ---- Confirm button ----
        binding.btnConfirm.setOnClickListener {
            if (!autoDuration && isPaidUser && seconds > freeUserMaxVideoSeconds) {
                NewVipPurchaseDialog.show(context) {
                    refreshPaidStateFromCache()
                    // Uses currentBinding rather than the captured binding, so nothing is updated
                    // once the popup has been dismissed.
                    currentBinding?.let { updateCoinBadge(it) }
                }
                return@setOnClickListener
            }
            val finalVal = if (autoDuration) DURATION_AUTO else seconds
            onConfirm(finalVal)
            dismiss()
        }

        // ---- Auto duration toggle ----
        binding.autoDuration.setOnClickListener {
            toggleAutoDuration(binding)
        }

        // Apply initial state
        if (currentSeconds == DURATION_AUTO) {
            toggleAutoDuration(binding)
        }

        // Measure and show the popup
        val horizontalMargin = (25 * context.resources.displayMetrics.density).toInt()
        val screenW = context.resources.displayMetrics.widthPixels
        val popupW = screenW - horizontalMargin * 2
        val contentView = binding.root
        val widthSpec = View.MeasureSpec.makeMeasureSpec(popupW, View.MeasureSpec.EXACTLY)
        // The height is measured before showing because the vertical position depends on it.
        contentView.measure(widthSpec, View.MeasureSpec.UNSPECIFIED)
        val popupH = contentView.measuredHeight

        val popup = PopupWindow(contentView, popupW, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            // A transparent background lets the layout's own background define the popup's look.
            setBackgroundDrawable(ColorDrawable(COLOR_TRANSPARENT))
            elevation = 12f
            isOutsideTouchable = true
            isTouchable = true
        }

        // Position: vertically center relative to the anchor, with screen edge margins
        val anchorLoc = IntArray(2)
        anchor.getLocationOnScreen(anchorLoc)
        val barTop = anchorLoc[1]
        val screenH = context.resources.displayMetrics.heightPixels
        var yPos = barTop + (anchor.height - popupH) / 2
        if (yPos < horizontalMargin) yPos = horizontalMargin
        // If the popup is taller than the screen minus both margins, this clamp wins and yPos can
        // fall above the top margin.
        if (yPos + popupH > screenH - horizontalMargin) {
            yPos = screenH - popupH - horizontalMargin
        }

        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, horizontalMargin, yPos)
        currentPopup = popup
        popup.setOnDismissListener { currentPopup = null }
    }

    /**
     * currentPopup is cleared by the dismiss listener; only the binding is cleared here.
     */
    fun dismiss() {
        currentPopup?.dismiss()
        currentBinding = null
    }

    // ========== Coin badge ==========

    private fun updateCoinBadge(binding: PopDurationSelectBinding) {
        // A freeUserMaxVideoSeconds of 0 (unset or missing in the config) never shows the badge.
        val currentPaid = isPaidUser && freeUserMaxVideoSeconds > 0 && seconds > freeUserMaxVideoSeconds
        // Vibrates only when the badge turns on, not on every tick past the limit.
        if (currentPaid && !coinBadgeShown) {
            binding.root.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        }
        coinBadgeShown = currentPaid
        val badge = if (currentPaid) R.drawable.small_coin else 0
        binding.tvCurrent.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, badge, 0)
    }

    // ========== Auto duration toggle ==========

    private fun toggleAutoDuration(binding: PopDurationSelectBinding) {
        autoDuration = !autoDuration
        binding.autoDurationIv.setImageResource(
            if (autoDuration) R.drawable.ic_checked else R.drawable.ic_duration_unchecked
        )

        // Sync with newProgressBar
        binding.newProgressBar.setDurationDisabled(autoDuration)

        if (autoDuration) {
            binding.seekBarDuration.setUserSeekAble(false)
            val dimmed = colorDisabledThumb
            applySeekBarColors(binding, dimmed, dimmed, COLOR_TRANSPARENT)
            binding.tvCurrent.setTextColor(colorDisabledText)
        } else {
            binding.seekBarDuration.setUserSeekAble(true)
            applySeekBarColors(binding, colorNormalThumb, colorNormalTrack, colorNormalTick)
            binding.tvCurrent.setTextColor(
                ContextCompat.getColor(context, R.color.text_secondary)
            )
        }
    }

    /** Sets thumb and tick colors directly; the progress track color is set by reflection. */
    private fun applySeekBarColors(binding: PopDurationSelectBinding, thumb: Int, progressTrack: Int, tickMarks: Int) {
        binding.seekBarDuration.thumbColor(thumb)
        binding.seekBarDuration.tickMarksColor(ColorStateList.valueOf(tickMarks))
        setProgressTrackColor(binding.seekBarDuration, progressTrack)
    }

    private fun setProgressTrackColor(seekBar: IndicatorSeekBar, color: Int) {
        // getDeclaredField throws NoSuchFieldException if IndicatorSeekBar has no field with this
        // name.
        val field = IndicatorSeekBar::class.java.getDeclaredField("mProgressTrackColor")
        field.isAccessible = true
        field.setInt(seekBar, color)
        seekBar.invalidate()
    }

    // ========== Bound labels — hide min/max when too close to current ==========

    private fun updateBoundLabels(binding: PopDurationSelectBinding) {
        // For 5..30, span 25 gives threshold 5: min shows when seconds > 10, max when seconds <
        // 25. A single option gives span 1, threshold 0, and both labels hidden.
        val totalSpan = (maxSeconds - minSeconds).coerceAtLeast(1)
        val threshold = totalSpan / 5

        // Show the min label only when current seconds is more than threshold above min,
        // because otherwise it would overlap with the current text label at the thumb.
        binding.tvMin.visibility = if (seconds - minSeconds > threshold)
            View.VISIBLE else View.GONE
        // Hide the max label when current seconds is close to max (<= threshold),
        // because the label would overlap with the current text label at the thumb.
        binding.tvMax.visibility = if (maxSeconds - seconds > threshold)
            View.VISIBLE else View.GONE
    }

    /**
     * Position tvCurrent directly below the seek bar thumb using TranslationX.
     */
    private fun positionCurrentLabel(binding: PopDurationSelectBinding) {
        val seekBar = binding.seekBarDuration
        val sw = seekBar.measuredWidth

        val sl = seekBar.paddingLeft
        val sr = seekBar.paddingRight
        val usableW = sw - sl - sr
        // Width is 0 before layout; the post() in show() calls this again once the bar is laid
        // out.
        if (usableW <= 0) return

        val totalSpan = (maxSeconds - minSeconds).coerceAtLeast(1)
        // For 5..30 at 15s, fraction = 10 / 25 = 0.4.
        val fraction = (seconds - minSeconds).toFloat() / totalSpan
        val thumbRelX = sl + usableW * fraction

        val labelW = binding.tvCurrent.paint.measureText(binding.tvCurrent.text.toString())

        val labelLoc = IntArray(2)
        val barLoc = IntArray(2)
        binding.lytLabels.getLocationOnScreen(labelLoc)
        seekBar.getLocationOnScreen(barLoc)

        // Absolute thumb position in lytLabels coordinates
        val thumbAbs = barLoc[0] - labelLoc[0] + thumbRelX
        // Account for lytLabels internal padding
        val lytLabelsPadL = binding.lytLabels.paddingLeft
        // To center label on the thumb, we offset by the actual measured label text width
        var tx = thumbAbs - lytLabelsPadL - labelW / 2f

        // Clamp so the label stays within visible lytLabels content area
        val minTx = -lytLabelsPadL.toFloat()
        // If the label is wider than lytLabels, maxTx is below minTx and the later coerceAtMost
        // wins.
        val maxTx = (binding.lytLabels.measuredWidth - labelW - lytLabelsPadL)
        tx = tx.coerceAtLeast(minTx).coerceAtMost(maxTx)

        binding.tvCurrent.translationX = tx
    }

}
