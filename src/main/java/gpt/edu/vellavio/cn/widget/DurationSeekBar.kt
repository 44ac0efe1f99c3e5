/*
 * A SeekBar whose progress counts seconds above minSeconds. Under the track it draws labels at
 * each multiple of 5 seconds, and over the thumb it draws the current value as "Ns". Touch
 * handling records whether the finger moved past the touch slop. A plain tap lets the base SeekBar
 * handle the event first, then snaps progress to the nearest 5-second mark. Each frame draws the
 * base bar, then the scale labels, then the thumb again and last the current-value label.
 */
package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.SeekBar

import androidx.core.content.ContextCompat

import gpt.edu.vellavio.cn.R

import kotlin.math.abs

class DurationSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SeekBar(context, attrs) {
    /**
     * Shown value is progress + minSeconds, so progress 0 means minSeconds; changing it does not
     * redraw by itself.
     */
    var minSeconds: Int = 5

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.duration_thumb_text)
        textAlign = Paint.Align.CENTER
        textSize = sp(12f)
    }
    private val scalePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.duration_scale_text)
        textAlign = Paint.Align.CENTER
        textSize = sp(10f)
    }
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var dragged = false

    private fun sp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.displayMetrics)

    /**
     * Both paints get the same disabled color, and touch is turned off through isEnabled.
     */
    fun setDurationDisabled(disabled: Boolean) {
        isEnabled = !disabled
        val disabledColor = ContextCompat.getColor(context, R.color.duration_color)
        textPaint.color = if (disabled) disabledColor else ContextCompat.getColor(context, R.color.duration_thumb_text)
        scalePaint.color = if (disabled) disabledColor else ContextCompat.getColor(context, R.color.duration_scale_text)
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While disabled, no drag tracking or snapping happens.
        if (!isEnabled) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragged = false
                downX = event.x
            }
            MotionEvent.ACTION_MOVE -> if (abs(event.x - downX) > touchSlop) dragged = true
        }

        // The base class runs first, so on a tap its own progress update is then replaced by the
        // snapped value.
        val handled = super.onTouchEvent(event)
        // A tap without dragging snaps to the nearest multiple of 5 seconds
        if (event.actionMasked == MotionEvent.ACTION_UP && !dragged) {
            snapToNearestScale(event.x)
        }
        return handled
    }

    private fun snapToNearestScale(x: Float) {
        val trackWidth = width - paddingLeft - paddingRight
        if (trackWidth <= 0 || max <= 0) return
        val fraction = ((x - paddingLeft) / trackWidth.toFloat()).coerceIn(0f, 1f)
        val rawProgress = Math.round(fraction * max)
        val second = rawProgress + minSeconds
        // Example: minSeconds 5, max 55, tap at 30% of the track: rawProgress round(16.5)=17,
        // second 22, 22/5=4.4 rounds to 4, 20 seconds, progress 15.
        val snappedProgress = (Math.round(second / 5f) * 5 - minSeconds)
        progress = snappedProgress
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawScaleSeconds(canvas)
        val saveCount = canvas.save()
        // The thumb is drawn again after the labels so it covers them, shifted by padding minus
        // thumbOffset so it lines up with the track.
        canvas.translate((paddingLeft - thumbOffset).toFloat(), paddingTop.toFloat())
        thumb?.draw(canvas)
        canvas.restoreToCount(saveCount)
        drawCurrentSecond(canvas)
    }

    private fun drawScaleSeconds(canvas: Canvas) {
        val trackWidth = width - paddingLeft - paddingRight
        if (trackWidth <= 0 || max <= 0) return
        val y = textBaseline(scalePaint)
        for (offset in 0..max) {
            val second = minSeconds + offset
            // With minSeconds 5 and max 55 this labels 5, 10, … 60.
            if (second % 5 != 0) continue
            val text = second.toString()
            val halfWidth = scalePaint.measureText(text) / 2f
            val xCenter = paddingLeft + (trackWidth.toFloat() * offset / max.toFloat())
            // Clamping by half the text width keeps the first and last labels fully inside the
            // view.
            canvas.drawText(text, xCenter.coerceIn(halfWidth, width - halfWidth), y, scalePaint)
        }
    }

    private fun drawCurrentSecond(canvas: Canvas) {
        val trackWidth = width - paddingLeft - paddingRight
        if (trackWidth <= 0 || max <= 0) return
        // Same x mapping as the scale labels, so this label stays centred over the thumb's
        // position.
        val xCenter = paddingLeft + (trackWidth * progress.toFloat() / max.toFloat())
        canvas.drawText("${progress + minSeconds}s", xCenter, textBaseline(textPaint), textPaint)
    }

    /**
     * Ascent is negative, so taking away half of descent+ascent puts the baseline where the text
     * is centred vertically in the view.
     */
    private fun textBaseline(paint: Paint): Float =
        height / 2f - (paint.descent() + paint.ascent()) / 2f
}
