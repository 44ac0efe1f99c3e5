/*
 * Draws its text with a horizontal two-colour gradient that spans only the measured text width and
 * is placed by the horizontal gravity. The shader is rebuilt when the view's size changes and when
 * the gradient is switched back on. Switching it off clears the shader and drops the software
 * layer.
 */
package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import gpt.edu.vellavio.cn.R

class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val colors = intArrayOf(
        ContextCompat.getColor(context, R.color.color_vip_title_gradient),
        ContextCompat.getColor(context, R.color.color_288)
    )

    /**
     * With CLAMP, text before 34% of its width is drawn in the first colour and text after 66% in
     * the second, with the two blended in between.
     */
    private val positions = floatArrayOf(0.34f, 0.66f)

    private var gradientEnabled = true   // 渐变开关

    init {
        // The software layer matches the default state, where gradientEnabled is true.
        setLayerType(LAYER_TYPE_SOFTWARE, null) // 软件图层
    }

    /**
     * 控制是否启用渐变色
     */
    fun setGradientEnabled(enabled: Boolean) {
        gradientEnabled = enabled
        setLayerType(if (enabled) LAYER_TYPE_SOFTWARE else LAYER_TYPE_NONE, null)

        if (!enabled) {
            paint.shader = null
        } else {
            // Before the first layout the width is 0, so the gradient waits for onSizeChanged.
            if (width > 0) setupGradient()
        }
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && gradientEnabled) setupGradient()
    }

    private fun setupGradient() {
        val text = text.toString()
        // Measured from the current text, so the gradient covers the string as it was when this
        // ran.
        val textWidth = paint.measureText(text)

        val startX = getTextStartX(textWidth)
        val endX = startX + textWidth

        paint.shader = LinearGradient(
            startX, 0f, endX, 0f,
            colors, positions,
            Shader.TileMode.CLAMP
        )
    }

    /** 获取文字实际起始 X */
    private fun getTextStartX(textWidth: Float): Float {
        return when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            // Centering ignores padding: a width of 300 and text of 100 give a start of 100 and an
            // end of 200.
            Gravity.CENTER_HORIZONTAL -> (width - textWidth) / 2
            Gravity.END, Gravity.RIGHT -> width - textWidth - paddingRight
            else -> paddingLeft.toFloat()
        }
    }
}
