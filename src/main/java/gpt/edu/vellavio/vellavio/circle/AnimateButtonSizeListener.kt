/*
 * Completes a button-size animation on the circle. On cancel or end it stores the target size as
 * the circle's current size and, if the move view exists and has a parent, sets its width and
 * height to the target in pixels. A shared BooleanRef records a cancel, so the completion callback
 * is skipped in onAnimationEnd, which Android also calls after a cancel.
 */
package gpt.edu.vellavio.vellavio.circle

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import kotlin.jvm.internal.Ref

class AnimateButtonSizeListener(
    private val wasCancelled: Ref.BooleanRef,
    private val circle: VellavioCircle,
    private val toSize: Float,
    private val onComplete: (() -> Unit)?
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        // Must be set here because onAnimationEnd runs afterwards and reads this flag.
        wasCancelled.element = true
        circle.currentButtonSize = toSize
        val moveView = circle.ivMove
        if (moveView != null && moveView.parent != null) {
            val sizePx = circle.dp2px(toSize)
            moveView.layoutParams?.let {
                it.width = sizePx
                it.height = sizePx
            }
            moveView.requestLayout()
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        circle.currentButtonSize = toSize
        val moveView = circle.ivMove
        if (moveView != null && moveView.parent != null) {
            val sizePx = circle.dp2px(toSize)
            moveView.layoutParams?.let {
                it.width = sizePx
                it.height = sizePx
            }
            moveView.requestLayout()
        }
        if (!wasCancelled.element) {
            onComplete?.invoke()
        }
    }
}
