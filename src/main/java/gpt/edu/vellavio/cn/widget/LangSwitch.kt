/*
 * A two-option pill switch between Chinese (left) and Uyghur (right), with a white slider that
 * animates under the selected label. sliderFraction runs from 0 (left) to 1 (right) and drives
 * both the slider position in onDraw and the animation. setLang() is the single place where the
 * choice changes: it animates the slider, notifies the listener and, when enabled, asks
 * LocaleHelper to switch the activity's language. The initial state comes from
 * LocaleHelper.isUyghur().
 */
package gpt.edu.vellavio.cn.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.utils.LocaleHelper

class LangSwitch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {


    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val sliderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var isUySelected = true
    /**
     * 0 places the slider on the left (Chinese) half and 1 on the right (Uyghur) half.
     */
    private var sliderFraction = 1f
    /**
     * In raw pixels, not dp.
     */
    private val sliderMargin = 8f

    // 支持应用层语言切换集成
    var enableAppLanguageSwitch: Boolean = true

    private val selectedTextColor = 0xFF2882F0.toInt()
    private val unselectedTextColor = 0x662882F0.toInt()
    private var langChangeListener: ((isUy: Boolean) -> Unit)? = null

    init {
        bgPaint.color = Color.parseColor("#E9F2FD")
        sliderPaint.color = Color.WHITE
        textPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 15f, resources.displayMetrics
        )

        textPaint.textAlign = Paint.Align.CENTER

        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // Starts in the current app language with no animation, because the fraction is set
        // directly.
        isUySelected = LocaleHelper.isUyghur()
        sliderFraction = if (isUySelected) 1f else 0f

        setOnClickListener {
            toggleLang()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 160x48 dp is the preferred size; resolveSize still honours EXACTLY and AT_MOST
        // constraints from the parent.
        val desiredWidth = getDp(160)
        val desiredHeight = getDp(48)
        setMeasuredDimension(
            resolveSize(desiredWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    private fun getDp(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = cornerRadius
        canvas.drawRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, bgPaint
        )


        // For example, at width 320 and height 96: halfWidth is 152, so fraction 0 gives a slider
        // from 8 to 160 and fraction 1 gives one from 160 to 312, each from y 8 to 88.
        val halfWidth = (width - sliderMargin * 2) / 2
        val left = sliderFraction * halfWidth + sliderMargin
        val top = sliderMargin
        val right = left + halfWidth
        val bottom = height.toFloat() - sliderMargin * 2 + sliderMargin
        canvas.drawRoundRect(
            RectF(left, top, right, bottom), radius, radius, sliderPaint
        )

        // Shifts the baseline so the text's vertical midpoint sits on the view's centre line.
        val textY = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2

        // Each label is centred on its half (width/4 and 3*width/4), and the selected one uses the
        // opaque colour.
        textPaint.color = if (!isUySelected) selectedTextColor else unselectedTextColor
        canvas.drawText(context.getString(R.string.lang_switch_zh), width / 4f, textY, textPaint)

        textPaint.color = if (isUySelected) selectedTextColor else unselectedTextColor
        canvas.drawText(
            context.getString(R.string.lang_switch_uy),
            width * 3 / 4f,
            textY,
            textPaint
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Returning true on DOWN claims the gesture so that UP is delivered here.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                toggleLang()
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        // 兼容无障碍
        super.performClick()
        return true
    }

    private fun toggleLang() {
        setLang(!isUySelected)
    }

    fun setLang(isUy: Boolean) {
        // Selecting the current language is ignored, so the listener and locale switch fire only
        // on a real change.
        if (isUySelected == isUy) return
        isUySelected = isUy
        animateSlider(if (isUySelected) 1f else 0f)
        langChangeListener?.invoke(isUySelected)
        if (enableAppLanguageSwitch) {
            // These language codes go to LocaleHelper, while the lang property returns display
            // labels instead.
            val lang = if (isUySelected) "ug" else "zh"
            (context as? Activity)?.let { activity ->
                LocaleHelper.switchLanguage(activity, lang)
            }
        }
    }

    /**
     * Returns the localised label of the selected option, not a language code.
     */
    val lang: String
        get() = if (isUySelected) context.getString(R.string.lang_switch_uy) else context.getString(
            R.string.lang_switch_zh
        )

    fun setOnLangChangeListener(listener: (isUy: Boolean) -> Unit) {
        langChangeListener = listener
    }

    private fun animateSlider(target: Float) {
        // Starting from the current fraction lets a switch that interrupts an animation continue
        // smoothly from the slider's present position.
        val start = sliderFraction
        ValueAnimator.ofFloat(start, target).apply {
            duration = 180
            addUpdateListener {
                sliderFraction = it.animatedValue as Float
                invalidate()
            }
        }.start()

    }

    /**
     * Half the height makes both the background and the slider fully rounded pills.
     */
    private val cornerRadius: Float
        get() = height / 2f
}
