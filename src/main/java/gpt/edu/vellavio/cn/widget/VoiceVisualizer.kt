/*
 * Draws three bottom-aligned rounded bars, centred horizontally, whose heights follow volume
 * levels. setVolumeLevels animates from the levels currently shown to the new ones over 120 ms,
 * changing animLevels and redrawing on each frame. onDraw maps each level to a height between 10
 * dp and 40 dp.
 */
package gpt.edu.vellavio.cn.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import gpt.edu.vellavio.cn.R

class VoiceVisualizer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val barCount = 3

    private val minBarHeightDp = 10f
    private val maxBarHeightDp = 40f
    private val barWidthDp = 10f
    private val barSpacingDp = 2f

    /**
     * Converted to pixels on each read, so density changes are picked up.
     */
    private val minBarHeight: Float get() = getDp(minBarHeightDp)
    private val maxBarHeight: Float get() = getDp(maxBarHeightDp)
    private val barWidth: Float get() = getDp(barWidthDp)
    private val barSpacing: Float get() = getDp(barSpacingDp)

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = resources.getColor(R.color.primary)
        style = Paint.Style.FILL
    }

    /**
     * Current levels shown, nominally 0 to 1; the animator writes them and onDraw reads them.
     */
    private var animLevels = FloatArray(barCount) { 0f }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Example in dp: 3 × 10 + 2 × 2 = 34, centred within the view width.
        val totalWidth = barCount * barWidth + (barCount - 1) * barSpacing
        val startX = (width - totalWidth) / 2f
        val bottom = height.toFloat()

        for (i in 0 until barCount) {
            // Out-of-range values are clamped only here; for example 0.5 gives 10 + 30 × 0.5 = 25
            // dp.
            val levelRatio = animLevels[i].coerceIn(0f, 1f)
            val barHeight = minBarHeight + (maxBarHeight - minBarHeight) * levelRatio
            val left = startX + i * (barWidth + barSpacing)
            val right = left + barWidth
            val top = bottom - barHeight
            // The corner radius is half the bar width, so each bar has fully rounded ends.
            canvas.drawRoundRect(left, top, right, bottom, barWidth / 2, barWidth / 2, barPaint)
        }
    }

    fun setVolumeLevels(levels: FloatArray) {
        // Arrays of any length other than barCount are silently ignored.
        if (levels.size != barCount) return
        // Both arrays are copied so later changes to the caller's array or to animLevels do not
        // shift the interpolation endpoints.
        val oldLevels = animLevels.copyOf()
        val newLevels = levels.copyOf()
        val anim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 120
            interpolator = LinearInterpolator()
            addUpdateListener { va ->
                val fraction = va.animatedFraction
                for (i in 0 until barCount) {
                    animLevels[i] = oldLevels[i] + (newLevels[i] - oldLevels[i]) * fraction
                }
                invalidate()
            }
        }
        anim.start()
    }

    fun stopAnim() {
        // Animates to level 0, which leaves bars at the 10 dp minimum height instead of hiding
        // them.
        setVolumeLevels(FloatArray(barCount) { 0f })
    }

    fun setBarColor(color: Int) {
        barPaint.color = color
        invalidate()
    }

    private fun getDp(dp: Float): Float = dp * resources.displayMetrics.density
}
