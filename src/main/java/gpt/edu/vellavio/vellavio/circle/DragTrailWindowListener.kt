/*
 * Hides the drag trail view while the product window shows, and clears its trail when the window
 * hides.
 */
package gpt.edu.vellavio.vellavio.circle

import android.view.View

internal class DragTrailWindowListener(
    private val view: DragTrailView,
) : DragTrailView.OnProductWindowListener {
    override fun onProductWindowShow() {
        view.visibility = View.GONE
    }

    override fun onProductWindowHide() {
        view.clearTrail()
    }
}
