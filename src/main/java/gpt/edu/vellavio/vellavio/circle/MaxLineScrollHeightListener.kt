/*
 * Sets a scroll view's height once, after the first layout pass. When the text wraps past
 * maxLines, the height is capped at maxHeight. Otherwise the view wraps its content and both fade
 * views are hidden.
 */
package gpt.edu.vellavio.vellavio.circle

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView
import android.widget.TextView

/**
 * 根据 TextView 实际行数动态调整 ScrollView 高度的工具类
 */
class MaxLineScrollHeightListener(
    private val scrollView: ScrollView,
    private val textView: TextView,
    private val maxLines: Int,
    private val maxHeight: Int,
    private val topFadeView: View?,
    private val bottomFadeView: View?
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Unregistering first makes this run once, even though setting layoutParams triggers
        // another layout pass.
        scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val params = scrollView.layoutParams
        // A null layout means the text is not laid out yet, so it is treated as short. For
        // example, with maxLines 5 and 7 lines, the height becomes maxHeight.
        if (textView.layout != null && textView.lineCount > maxLines) {
            params.height = maxHeight
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            topFadeView?.visibility = View.INVISIBLE
            bottomFadeView?.visibility = View.INVISIBLE
        }
        scrollView.layoutParams = params
    }
}
