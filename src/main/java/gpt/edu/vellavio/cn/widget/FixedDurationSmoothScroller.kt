/*
 * Smooth scroller whose scroll time is always 300 ms, whatever distance dx is passed in.
 */
package gpt.edu.vellavio.cn.widget

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

private class FixedDurationSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun calculateTimeForScrolling(dx: Int): Int {
        return 300
    }
}
