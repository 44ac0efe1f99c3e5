/*
 * Makes a view clickable and wraps the given action so that each click first plays the click sound
 * effect and a tick haptic, then runs it.
 */
package gpt.edu.vellavio.vellavio.circle.utils

import android.view.HapticFeedbackConstants
import android.view.SoundEffectConstants
import android.view.View

fun View.AppClick(action : () -> Unit) {
    isClickable = true
    setOnClickListener {
        playSoundEffect(SoundEffectConstants.CLICK)
        performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        action()
    }
}
