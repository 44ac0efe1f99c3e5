/*
 * Inflates a voice-icon layout and runs an endless pulse on three of its child views while the
 * view is attached to a window. Each child scales from 1x to 2x and fades from opaque to
 * transparent over 1.5 s. The start times are staggered so the rings follow one another. Detaching
 * cancels every pulse and forgets it.
 */
package gpt.edu.vellavio.cn.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.github.florent37.viewanimator.ViewAnimator
import com.hjq.shape.layout.ShapeRelativeLayout

import gpt.edu.vellavio.cn.R

class InputVoiceIcon @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ShapeRelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the running animators so that detach can cancel them; attach adds three new ones.
     */
    private val pulses = mutableListOf<ViewAnimator>()

    init {
        inflate(context, R.layout.input_voice_icon, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startPulse()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancel first, then clear, so that a later attach starts from an empty list.
        pulses.forEach { it.cancel() }
        pulses.clear()
    }

    private fun startPulse() {
        // Start delays of 0, 500 and 1000 ms spread the three 1500 ms pulses evenly across one
        // cycle.
        listOf(R.id.voice_one, R.id.voice_two, R.id.voice_three).forEachIndexed { index, id ->
            pulses += ViewAnimator.animate(findViewById<View>(id))
                .scale(1.0f, 2.0f).alpha(1.0f, 0.0f)
                .duration(1500).startDelay(index * 500L)
                .repeatMode(ValueAnimator.RESTART).repeatCount(ValueAnimator.INFINITE)
                .start()
        }
    }
}
