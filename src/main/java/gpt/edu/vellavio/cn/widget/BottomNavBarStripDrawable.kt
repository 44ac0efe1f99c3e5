/*
 * Paints a solid band stripHeight pixels tall along the bottom of its bounds and leaves everything
 * above it transparent.
 */
package gpt.edu.vellavio.cn.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * 自定义 Drawable，只在导航栏底部绘制指定高度的纯色背景。
 */
class BottomNavBarStripDrawable(color: Int) : Drawable() {
    private val paint = Paint().apply { this.color = color }
    var stripHeight: Int = 0
        set(value) {
            // Redraws only when the height actually changes.
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }

    override fun draw(canvas: Canvas) {
        // A zero or negative height draws nothing.
        if (stripHeight <= 0) return
        val b = bounds
        // For example, with a bounds bottom of 1000 and a height of 48, the band fills y from 952
        // to 1000.
        canvas.drawRect(
            0f,
            (b.bottom - stripHeight).toFloat(),
            b.right.toFloat(),
            b.bottom.toFloat(),
            paint
        )
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
