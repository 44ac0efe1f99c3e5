/*
 * When the icon shake ends, puts the icon's vertical pivot back at its centre and resets the panel
 * to defaults.
 */
package gpt.edu.vellavio.cn.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView

internal class ShakeIconAnimatorListener(
    private val iv: ImageView,
    private val panel: VideoInputPanelView
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // Centre of the icon, e.g. a height of 48 px gives a pivot of 24.
        iv.pivotY = iv.height / 2f
        panel.resetToDefaults()
    }
}
