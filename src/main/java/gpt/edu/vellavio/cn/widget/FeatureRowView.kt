/*
 * Builds a horizontal row entirely in code from three children: a fixed 5dp Space, a 3dp square
 * dot drawn from a drawable, and a text label that takes all remaining width; callers then only
 * set the label's text and size.
 */
package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import gpt.edu.vellavio.cn.R

/**
 * Horizontal feature row.
 * Each row shows [5dp spacer | dot (3dp) | text], with paddingTop=4dp.
 */
class FeatureRowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val dotView: View
    private val tvText: TextView
    init {
        orientation = HORIZONTAL
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        // Density converts dp to pixels, and toInt truncates, so at density 1.5 the 3dp dot
        // becomes 4 pixels, not 4.5.
        val pd = resources.displayMetrics.density
        setPadding(0, (4 * pd).toInt(), 0, 0)

        val pad5dp = (5 * pd).toInt()

        // margin spacer — only spacing
        val spacer = Space(context).apply { layoutParams = LayoutParams(pad5dp, 0) }
        // The order of the addView calls fixes the left-to-right order: spacer, dot, then text.
        addView(spacer)

        // pointer dot
        val dotSize = (3 * pd).toInt()
        dotView = View(context).apply {
            layoutParams = LayoutParams(dotSize, dotSize)
            setBackgroundResource(R.drawable.bg_vip_dot_default)
        }
        addView(dotView)

        // text label
        tvText = TextView(context).apply {
            setPadding(pad5dp, 0, pad5dp, 0)
            // Zero width with weight 1 lets the label fill the space left after the spacer and
            // dot, so long text wraps instead of pushing them aside.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            textSize = 13f
            setTextColor(context.getColor(R.color.token_page_bottom_item_color))
            // Adds 6dp of extra space between wrapped lines; the multiplier 1 keeps the normal
            // line height.
            setLineSpacing(6 * resources.displayMetrics.density, 1f)
            alpha = 0.8f
        }
        addView(tvText)
    }

    fun setText(text: String) { tvText.text = text }
    fun setTextSize(sp: Float) { tvText.textSize = sp }
    // Selection has no visual effect on this row.
    fun setFeatureSelected(isSelected: Boolean) { }
}
