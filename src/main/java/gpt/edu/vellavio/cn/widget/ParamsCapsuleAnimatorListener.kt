/*
 * After the params capsule animation ends, scrolls the info list to the matching row and pulses
 * it, then shrinks the prompt to targetHeight in a posted task.
 */
package gpt.edu.vellavio.cn.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

private class ParamsCapsuleAnimatorListener(
    private val panel: VideoInputPanelView,
    private val infoPosition: Int,
    private val targetHeight: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // 动画结束后：滚动到目标胶囊位置
        panel.binding.rvParamsInfo.smoothScrollToPosition(infoPosition)
        panel.pulseParamsInfoRow(infoPosition)
        // 缩短输入框
        panel.post {
            panel.shrinkPromptForParamsExpand(targetHeight)
        }
    }
}
