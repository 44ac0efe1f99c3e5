package gpt.edu.vellavio.vellavio.circle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View

/**
 * Full-screen overlay on which the user circles part of the screen. When the finger lifts, the
 * bounds of the drawn trail go to onTrailFinished (screen coordinates of this view).
 */
class DragTrailView(context: Context) : View(context) {

    interface OnProductWindowListener {
        fun onProductWindowShow()
        fun onProductWindowHide()
    }

    var onTrailFinished: ((RectF) -> Unit)? = null
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 5 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.parseColor("#2882F0")
    }

    fun clearTrail() {
        path.reset()
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                path.reset()
                path.moveTo(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP -> {
                val bounds = RectF()
                path.computeBounds(bounds, true)
                onTrailFinished?.invoke(bounds)
            }
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }
}
