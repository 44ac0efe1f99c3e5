package gpt.edu.vellavio.cn.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * Stand-in for CenterImageSpan, which the mention chips use and the first commit lacks: an
 * ImageSpan whose drawable sits centred between the line's top and bottom.
 */
class CenterImageSpan(drawable: Drawable) : ImageSpan(drawable) {
    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint,
    ) {
        val d = drawable
        canvas.save()
        canvas.translate(x, top + (bottom - top - d.bounds.height()) / 2f)
        d.draw(canvas)
        canvas.restore()
    }
}
