/*
 * Draws a two-state pill switch: a rounded background whose color follows isOn, and a white
 * rounded slider that fills half the track. A click runs toggleLang and then setLang, which flips
 * isOn, animates sliderFraction toward 0 for on or 1 for off, and then notifies the listener.
 * setOpen moves the slider the same way without notifying anyone.
 */
package gpt.edu.vellavio.cn.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import gpt.edu.vellavio.cn.R

class AccessSwitch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Assigning this directly neither animates the slider nor redraws the view; setLang and
     * setOpen do both.
     */
    var isOn: Boolean = false

    private var langChangeListener: ((Boolean) -> Unit)? = null

    // Paints
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#1A000000") }
    private val sliderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val selectedBgColor: Int
    private val unselectedBgColor: Int
    private val selectedColor = Color.WHITE
    private val unselectedColor = Color.WHITE
    private val cornerRadius: Float
        get() = (height / 2f)

    /**
     * Holds the slider's horizontal offset in units of one slider width, so the initial 1 puts the
     * slider in the right half, matching isOn false.
     */
    private var sliderFraction = 1f // 1=unselected, 0=selected
    private var sliderAnimator: ValueAnimator? = null
    private val sliderMargin = 8f

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.AccessSwitch)
        selectedBgColor = ta.getColor(R.styleable.AccessSwitch_switchSelectedBgColor, Color.parseColor("#1A000000"))
        unselectedBgColor = ta.getColor(R.styleable.AccessSwitch_switchUnselectedBgColor, Color.parseColor("#1A000000"))
        ta.recycle()
        // Always use a software layer
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        setOnClickListener { toggleLang() }
    }

    /**
     * Asks for 100 by 40 dp but lets exact or at-most parent specs win through resolveSize; at
     * density 2 that request is 200 by 80 px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = getDp(100)
        val desiredHeight = getDp(40)
        val width = resolveSize(desiredWidth, widthMeasureSpec)
        val height = resolveSize(desiredHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        // Draw background
        bgPaint.color = if (isOn) selectedBgColor else unselectedBgColor
        canvas.drawRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            cornerRadius, cornerRadius, bgPaint
        )
        // Slider animation
        val sliderWidth = (width - 2 * sliderMargin) / 2f
        val sliderHeight = height - 2 * sliderMargin
        // With a width of 300 px and a margin of 8, sliderWidth is 142, so fraction 1 gives x 150
        // with the right edge at 292, and fraction 0 gives x 8.
        val sliderX = sliderMargin + (sliderFraction * sliderWidth)
        val sliderRect = RectF(
            sliderX, sliderMargin, sliderX + sliderWidth, sliderMargin + sliderHeight
        )
        sliderPaint.color = if (isOn) selectedColor else unselectedColor
        canvas.drawRoundRect(sliderRect, cornerRadius, cornerRadius, sliderPaint)
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    private fun toggleLang() {
        setLang(!isOn)
    }

    /**
     * Returns early when the state is unchanged, so the listener fires only on a real change.
     */
    fun setLang(isUy: Boolean) {
        if (isOn == isUy) return
        isOn = isUy
        animateSlider(if (isOn) 0f else 1f)
        langChangeListener?.invoke(isOn)
    }

    /**
     * Unlike setLang, this never calls the listener and always restarts the animation, even for
     * the current state.
     */
    fun setOpen(isUy: Boolean) {
        isOn = isUy
        animateSlider(if (isOn) 0f else 1f)
    }

    fun setOnLangChangeListener(listener: (Boolean) -> Unit) {
        langChangeListener = listener
    }

    private fun animateSlider(target: Float) {
        sliderAnimator?.cancel()
        // Starting from the current fraction lets a cancelled, half-finished animation turn back
        // from where it stopped instead of jumping to an end.
        val animator = ValueAnimator.ofFloat(sliderFraction, target)
        sliderAnimator = animator
        animator.duration = 180
        animator.addUpdateListener {
            sliderFraction = it.animatedValue as Float
            invalidate()
        }
        animator.start()
    }

    private fun getDp(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }
}
