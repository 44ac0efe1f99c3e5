/*
 * Strokes part of a rounded-rectangle outline whose drawn length follows progress, from 0
 * (nothing) to 1 (the whole border). onBoundsChange rebuilds the path and caches its length. draw
 * cuts a segment from the path's start up to length times progress. Setting progress or isActive
 * redraws only when the value actually changes.
 */
package gpt.edu.vellavio.cn.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

class RevolvingBorderDrawable(
    private val cornerRadius: Float,
    private val borderWidthPx: Float,
    private val borderColor: Int
) : Drawable() {

    /**
     * Round caps give a partial stroke rounded ends.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = borderWidthPx
        strokeCap = Paint.Cap.ROUND
        color = borderColor
    }

    private val borderRect = RectF()
    private val path = Path()
    private val measure = PathMeasure()
    private var pathLength = 0f
    private val dst = Path()

    var progress: Float = 0f
        set(value) {
            // Out-of-range values are clamped: 1.5 becomes 1 and -0.2 becomes 0.
            val v = value.coerceIn(0f, 1f)
            if (field == v) return
            field = v
            invalidateSelf()
        }

    var isActive: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            invalidateSelf()
        }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // Insets by half the stroke width so the stroke stays inside the bounds. 100×50 bounds
        // with a 4px stroke give a 96×46 rectangle.
        val half = borderWidthPx / 2f
        borderRect.set(
            bounds.left + half,
            bounds.top + half,
            bounds.right - half,
            bounds.bottom - half
        )
        path.reset()
        path.addRoundRect(borderRect, cornerRadius, cornerRadius, Path.Direction.CW)
        measure.setPath(path, false)
        pathLength = measure.length
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // Nothing is drawn when inactive, before bounds give a length, or at progress 0.
        if (!isActive || pathLength <= 0f || progress <= 0f) return
        dst.reset()
        // A 96×46 rectangle without corner radius has a perimeter of 284, so progress 0.5 draws
        // 142px.
        val stop = pathLength * progress
        measure.getSegment(0f, stop, dst, true)
        canvas.drawPath(dst, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
