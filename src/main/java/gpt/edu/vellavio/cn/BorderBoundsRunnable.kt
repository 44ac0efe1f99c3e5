/*
 * Sizes the revolving border drawable to the video alert layout's current width and height
 * whenever this runnable runs.
 */
package gpt.edu.vellavio.cn

import android.view.View

import gpt.edu.vellavio.cn.widget.RevolvingBorderDrawable

/**
 * 边框Bounds设置 Runnable
 */
class BorderBoundsRunnable(
    private val view: View,
    private val activity: MainActivity,
    private val drawable: RevolvingBorderDrawable
) : Runnable {
    override fun run() {
        val w = activity.binding.videoAlertLayout.width
        val h = activity.binding.videoAlertLayout.height
        drawable.setBounds(0, 0, w, h)
    }
}
