/*
 * Global layout listener that checks each layout pass whether the soft keyboard has gone away.
 * Once it has, it passes the shared executed flag, its own ref, the fallback ref, the view and the
 * action to panel.runOnce.
 */
package gpt.edu.vellavio.cn.widget

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

import kotlin.jvm.internal.Ref

private class KeyboardHiddenListener(
    private val view: View,
    private val executed: Ref.BooleanRef,
    private val listener: Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener?>,
    private val fallback: Ref.ObjectRef<Runnable?>,
    private val panel: VideoInputPanelView,
    private val action: () -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val r = Rect()
        // The visible frame leaves out the area under the keyboard, so r.bottom falls while the
        // keyboard is shown.
        view.getWindowVisibleDisplayFrame(r)
        val screenH = view.height
        // Skips views that are not laid out yet, because with a height of 0 the check below would
        // always pass.
        if (screenH > 0) {
            val keypadHeight = screenH - r.bottom
            // The keyboard counts as hidden when it covers at most 15% of the view height, e.g.
            // 300 px or less on a 2000 px view.
            if (keypadHeight <= screenH * 0.15) {
                panel.runOnce(executed, listener, fallback, view, action)
            }
        }
    }
}
