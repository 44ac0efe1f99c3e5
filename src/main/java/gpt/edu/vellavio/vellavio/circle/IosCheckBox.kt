/*
 * Builds a horizontal check control from a drawn square box and a text label, with optional XML
 * styling. The outer layout reads its attributes and owns the checked flag. It copies its settings
 * into the inner box view once, at construction. Clicks and setChecked flip that flag, recolor the
 * label, update the box either animated or instantly, and then notify the listener. The inner box
 * keeps its own checked flag plus three progress values from 0 to 1. Animators advance those
 * values, and onDraw turns them into fill alpha, border alpha, scale and checkmark length.
 */
package gpt.edu.vellavio.vellavio.circle

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import gpt.edu.vellavio.vellavio.circle.utils.Strings

class IosCheckBox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Custom attributes
    private var checkedColor: Int = Color.parseColor("#34C759")
    private var uncheckedStrokeColor: Int = Color.parseColor("#C7C7CC")
    private var checkmarkColor: Int = Color.WHITE
    /**
     * Dimensions are held in pixels: the dp defaults are multiplied by density here, and
     * parseAttrs replaces them through getDimension, which also returns pixels.
     */
    private var boxRadius: Float = 4f * resources.displayMetrics.density
    private var strokeWidth: Float = 1.5f * resources.displayMetrics.density
    private var checkStrokeWidth: Float = 2f * resources.displayMetrics.density
    /**
     * Holds the control's state; the inner box keeps its own copy, and both the click handler and
     * setChecked update the two together.
     */
    private var isChecked: Boolean = false
    /**
     * Shown only while checked; it defaults to the same prompt as the unchecked label, so both
     * states read the same unless it is set.
     */
    private var checkedText: String = Strings.getAccessibility_prompt()
    /**
     * 14sp converted to pixels, which is why the label later applies it with COMPLEX_UNIT_PX
     * rather than as sp.
     */
    private var labelTextSize: Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics
    )
    private var labelTextColor: Int = context.resources.getColor(R.color.black)

    private val checkBoxView: CheckBoxBoxView
    private val labelView: TextView
    private var onCheckedChangeListener: ((Boolean) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL


        // Property initializers above have already run, so parseAttrs can fall back on their
        // defaults; it must run before the child views are built because they copy these values
        // once.
        if (attrs != null) {
            parseAttrs(attrs)
        }

        // Right-to-left layout unless the UI language is Chinese
        val isRtl = !Strings.isChinese
        layoutDirection = if (isRtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
        textDirection = if (isRtl) TEXT_DIRECTION_RTL else TEXT_DIRECTION_LTR

        // Create checkbox view
        checkBoxView = CheckBoxBoxView(context).apply {
            // The box copies each setting now; later changes to this class's fields are not passed
            // on to it.
            setCheckedColor(this@IosCheckBox.checkedColor)
            setUncheckedStrokeColor(this@IosCheckBox.uncheckedStrokeColor)
            setCheckmarkColor(this@IosCheckBox.checkmarkColor)
            setBoxRadius(this@IosCheckBox.boxRadius)
            setStrokeWidth(this@IosCheckBox.strokeWidth)
            setCheckStrokeWidth(this@IosCheckBox.checkStrokeWidth)
            setCheckedState(this@IosCheckBox.isChecked)
            // Fixed 20dp square, e.g. 40px at density 2; the box's onMeasure asks for the same
            // size.
            val size = (20 * resources.displayMetrics.density).toInt()
            layoutParams = LayoutParams(size, size)
        }

        // Create label view
        labelView = TextView(context).apply {
            // An 8dp gap on the label's start side, which faces the box in both LTR and RTL
            // layouts.
            val pad = (8 * resources.displayMetrics.density).toInt()
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply { marginStart = pad }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize)
            // Unchecked labels use a fixed gray; the same literal appears in the click handler and
            // in setChecked, and all three must match.
            setTextColor(
                if (isChecked) labelTextColor else Color.parseColor(
                    "#7C7C7C"
                )
            )
            text = if (isChecked) checkedText else Strings.getAccessibility_prompt()
        }

        addView(checkBoxView)
        addView(labelView)

        // Click listener
        setOnClickListener {
            // Each click always animates and always notifies the listener, since every click is a
            // real change of state.
            isChecked = !isChecked
            checkBoxView.setCheckedAnimated(isChecked)
            labelView.setTextColor(
                if (isChecked) labelTextColor else Color.parseColor(
                    "#7C7C7C"
                )
            )
            onCheckedChangeListener?.invoke(isChecked)
        }
    }

    /**
     * Each lookup falls back to the current field value, so an attribute left out of XML keeps the
     * density-scaled default; the typed array is recycled once all reads are done.
     */
    private fun parseAttrs(attrs: AttributeSet) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.IosCheckBox)

        checkedColor = a.getColor(R.styleable.IosCheckBox_ios_checkedColor, checkedColor)
        uncheckedStrokeColor = a.getColor(
            R.styleable.IosCheckBox_ios_uncheckedStrokeColor, uncheckedStrokeColor
        )
        checkmarkColor = a.getColor(R.styleable.IosCheckBox_ios_checkmarkColor, checkmarkColor)
        boxRadius = a.getDimension(R.styleable.IosCheckBox_ios_boxRadius, boxRadius)
        strokeWidth = a.getDimension(R.styleable.IosCheckBox_ios_strokeWidth, strokeWidth)
        checkStrokeWidth =
            a.getDimension(R.styleable.IosCheckBox_ios_checkStrokeWidth, checkStrokeWidth)
        // Unlike the other reads, the fallback here is a literal false rather than the field.
        isChecked = a.getBoolean(R.styleable.IosCheckBox_ios_checked, false)
        // A missing attribute keeps the default prompt.
        checkedText = a.getString(R.styleable.IosCheckBox_ios_checkedText) ?: checkedText
        labelTextSize = a.getDimension(R.styleable.IosCheckBox_ios_labelTextSize, labelTextSize)
        labelTextColor = a.getColor(R.styleable.IosCheckBox_ios_labelTextColor, labelTextColor)

        a.recycle()
    }

    /**
     * Set checked state programmatically
     */
    fun setChecked(checked: Boolean, animate: Boolean = true) {
        // Setting the current state again does nothing, so the listener fires only on real
        // changes; with animate false the box snaps through setCheckedState.
        if (this.isChecked != checked) {
            this.isChecked = checked
            labelView.setTextColor(
                if (checked) labelTextColor else Color.parseColor(
                    "#7C7C7C"
                )
            )
            if (animate) {
                checkBoxView.setCheckedAnimated(checked)
            } else {
                checkBoxView.setCheckedState(checked)
            }
            onCheckedChangeListener?.invoke(this.isChecked)
        }
    }

    /**
     * Get checked state
     */
    fun isChecked(): Boolean = isChecked

    /**
     * Set text to display when checked
     */
    fun setCheckedText(text: String) {
        // The text is kept for later, but the label shows it right away only while checked.
        checkedText = text
        if (isChecked) {
            labelView.text = text
        }
    }

    /**
     * Set text to display when unchecked
     */
    fun setUncheckedText(text: String) {
        if (!isChecked) {
            labelView.text = text
        }
    }

    /**
     * Set listener for checked state changes
     */
    fun setOnCheckedChangeListener(listener: (Boolean) -> Unit) {
        // Only one listener is kept; a new call replaces the previous one.
        onCheckedChangeListener = listener
    }

    /**
     * Custom checkbox view with iOS-style rounded square and animations
     */
    class CheckBoxBoxView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : View(context, attrs, defStyleAttr) {

        /**
         * Reused across frames so onDraw allocates no objects; boxRect is reset from the view size
         * on each draw.
         */
        private val boxRect = RectF()
        private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val checkPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        /**
         * Same defaults as the outer control; the outer control overwrites them through the
         * setters right after construction.
         */
        private var checkedColor: Int = Color.parseColor("#34C759")
        private var uncheckedStrokeColor: Int = Color.parseColor("#C7C7CC")
        private var checkmarkColor: Int = Color.WHITE
        private var boxRadius: Float = 4f * resources.displayMetrics.density
        private var strokeWidth: Float = 1.5f * resources.displayMetrics.density
        private var checkStrokeWidth: Float = 2f * resources.displayMetrics.density

        private var isChecked: Boolean = false
        /**
         * Each progress value runs from 0 (unchecked look) to 1 (checked look); scaleProgress can
         * briefly pass 1 because of the overshoot interpolator.
         */
        private var fillProgress: Float = 0f
        private var checkProgress: Float = 0f
        private var scaleProgress: Float = 0f

        /**
         * Kept so that a new toggle can cancel animations still running from the previous one.
         */
        private var fillAnimator: ValueAnimator? = null
        private var checkAnimator: ValueAnimator? = null
        private var scaleAnimator: ValueAnimator? = null

        /**
         * checkPath holds the full tick, and animatedCheckPath receives the part of it drawn for
         * the current checkProgress.
         */
        private val checkPath = Path()
        private val pathMeasure = PathMeasure()
        private val animatedCheckPath = Path()

        init {
            fillPaint.style = Paint.Style.FILL
            strokePaint.style = Paint.Style.STROKE
            // The paints start from the default widths and color; the setters below keep them in
            // step with the fields.
            strokePaint.strokeWidth = strokeWidth
            checkPaint.style = Paint.Style.STROKE
            checkPaint.strokeCap = Paint.Cap.ROUND
            checkPaint.strokeJoin = Paint.Join.ROUND
            checkPaint.strokeWidth = checkStrokeWidth
            checkPaint.color = checkmarkColor
        }

        fun getCheckedColor(): Int = checkedColor

        fun getUncheckedStrokeColor(): Int = uncheckedStrokeColor

        fun getCheckmarkColor(): Int = checkmarkColor

        fun getBoxRadius(): Float = boxRadius

        fun getStrokeWidth(): Float = strokeWidth

        fun getCheckStrokeWidth(): Float = checkStrokeWidth

        /**
         * The color and radius setters only store the value and do not invalidate, so a change
         * shows on the next draw.
         */
        fun setCheckedColor(color: Int) {
            checkedColor = color
        }

        fun setUncheckedStrokeColor(color: Int) {
            uncheckedStrokeColor = color
        }

        fun setCheckmarkColor(color: Int) {
            checkmarkColor = color
            checkPaint.color = color
        }

        fun setBoxRadius(radius: Float) {
            boxRadius = radius
        }

        fun setStrokeWidth(width: Float) {
            strokeWidth = width
            strokePaint.strokeWidth = width
        }

        fun setCheckStrokeWidth(width: Float) {
            checkStrokeWidth = width
            checkPaint.strokeWidth = width
        }

        /**
         * Jumps all three progress values to their end state and redraws once.
         */
        fun setCheckedState(checked: Boolean) {
            isChecked = checked
            fillProgress = if (checked) 1f else 0f
            checkProgress = if (checked) 1f else 0f
            scaleProgress = if (checked) 1f else 0f
            invalidate()
        }

        fun setCheckedAnimated(checked: Boolean) {
            isChecked = checked
            animateToggle()
        }

        private fun animateToggle() {
            // Cancelling first stops old update listeners from writing progress values; the new
            // animators then start from the fixed endpoints 0 or 1, not from the current values.
            fillAnimator?.cancel()
            checkAnimator?.cancel()
            scaleAnimator?.cancel()

            // Checking timeline: the fill runs from 0 to 200ms, the tick draws from 100 to 350ms,
            // and the scale bounce runs from 0 to 350ms, so the tick and the bounce end together.
            if (isChecked) {
                // Checking: animate fill, check stroke, then scale bounce
                fillAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 200
                    interpolator = AccelerateDecelerateInterpolator()
                    addUpdateListener { anim ->
                        fillProgress = anim.animatedValue as Float
                        invalidate()
                    }
                    start()
                }

                checkAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 250
                    startDelay = 100
                    interpolator = AccelerateDecelerateInterpolator()
                    addUpdateListener { anim ->
                        checkProgress = anim.animatedValue as Float
                        invalidate()
                    }
                    start()
                }

                scaleAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 350
                    // Overshoot pushes scaleProgress a little above 1 before it settles, so the
                    // box briefly draws slightly larger than full size.
                    interpolator = OvershootInterpolator(1.2f)
                    addUpdateListener { anim ->
                        scaleProgress = anim.animatedValue as Float
                        invalidate()
                    }
                    start()
                }
            } else {
                // Unchecking: reverse the animation
                checkAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                    // Unchecking timeline: the tick erases from 0 to 150ms, then the fill fades
                    // from 50 to 230ms; no scale animator runs.
                    duration = 150
                    interpolator = AccelerateDecelerateInterpolator()
                    addUpdateListener { anim ->
                        checkProgress = anim.animatedValue as Float
                        invalidate()
                    }
                    start()
                }

                fillAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                    duration = 180
                    startDelay = 50
                    interpolator = AccelerateDecelerateInterpolator()
                    addUpdateListener { anim ->
                        fillProgress = anim.animatedValue as Float
                        invalidate()
                    }
                    start()
                }

                // While unchecked, onDraw ignores scaleProgress and draws at full size; this keeps
                // the stored value at full as well.
                scaleProgress = 1f
                invalidate()
            }
        }

        /**
         * Tick points are fractions of the inner box: start (0.2, 0.5), bottom (0.4, 0.72), tip
         * (0.8, 0.28), with y growing downward. With left 9.5 and w 21, startX is 9.5 + 4.2 =
         * 13.7.
         */
        private fun rebuildCheckPath(left: Float, top: Float, w: Float, h: Float) {
            checkPath.reset()

            val startX = left + w * 0.2f
            val startY = top + h * 0.5f
            val midX = left + w * 0.4f
            val midY = top + h * 0.72f
            val endX = left + w * 0.8f
            val endY = top + h * 0.28f

            checkPath.moveTo(startX, startY)
            checkPath.lineTo(midX, midY)
            checkPath.lineTo(endX, endY)
        }

        /**
         * Asks for 20dp and keeps the view square by taking the smaller resolved side. At density
         * 2, an exact 30px width and an at-most 100px height resolve to 30 and 40, giving 30 by
         * 30.
         */
        public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val desiredSize = (20 * resources.displayMetrics.density).toInt()
            val width = resolveSize(desiredSize, widthMeasureSpec)
            val height = resolveSize(desiredSize, heightMeasureSpec)
            val size = minOf(width, height)
            setMeasuredDimension(size, size)
        }

        public override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            // A half-stroke inset keeps the centered border inside the view: at density 2 the
            // stroke is 3px, so a 40px view gets a rect from 1.5 to 38.5.
            val inset = strokeWidth / 2f
            boxRect.set(inset, inset, width - inset, height - inset)

            // Apply bouncy scale animation
            val scale = if (isChecked) 0.9f + 0.1f * scaleProgress else 1f
            // scale is 0.9 at scaleProgress 0 and 1.0 at 1, so the box grows back to full size
            // around its center; save and restore use the same test, so they always pair.
            if (scale != 1f) {
                canvas.save()
                canvas.scale(scale, scale, width / 2f, height / 2f)
            }

            // Fill background
            fillPaint.color = if (fillProgress > 0f) checkedColor else Color.WHITE
            // Alpha is fillProgress while the fill is shown. At
            // fillProgress 0 the color is white and the alpha is 255.
            fillPaint.alpha = (255 * (if (fillProgress > 0f) fillProgress else 1f).coerceIn(
                0f, 1f
            )).toInt()
            canvas.drawRoundRect(boxRect, boxRadius, boxRadius, fillPaint)

            // Stroke border
            strokePaint.color = uncheckedStrokeColor
            // Alpha is set after color because setting the color also replaces the alpha. The
            // border fades out as the fill fades in: at fillProgress 0.25 the border alpha is 191
            // and the fill alpha is 63.
            strokePaint.alpha = (255 * (1f - fillProgress)).toInt()
            canvas.drawRoundRect(boxRect, boxRadius, boxRadius, strokePaint)

            // Draw animated checkmark
            if (checkProgress > 0f) {
                // The tick area is the box shrunk by the stroke inset and 4dp of padding: at
                // density 2 and 40px, left is 1.5 + 8 = 9.5 and w is 40 - 3 - 16 = 21.
                val padding = 4f * resources.displayMetrics.density
                val left = inset + padding
                val top = inset + padding
                val w = width - inset * 2 - padding * 2
                val h = height - inset * 2 - padding * 2
                // Rebuilt on each frame from the current size, so no size-change hook is needed.
                rebuildCheckPath(left, top, w, h)

                pathMeasure.setPath(checkPath, false)
                val totalLength = pathMeasure.length
                animatedCheckPath.reset()
                // Takes the first checkProgress fraction of the tick's length, beginning with a
                // move, so at 0.5 only the first half of the stroke is drawn.
                pathMeasure.getSegment(0f, totalLength * checkProgress, animatedCheckPath, true)
                // A zero-length line at the end; some older platform releases do not render
                // getSegment output without it.
                animatedCheckPath.rLineTo(0f, 0f)
                canvas.drawPath(animatedCheckPath, checkPaint)
            }

            if (scale != 1f) {
                canvas.restore()
            }
        }
    }
}
