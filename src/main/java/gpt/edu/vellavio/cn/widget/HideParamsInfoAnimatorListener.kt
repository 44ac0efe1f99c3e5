/*
 * When a hide animation ends, sets the params recycler to GONE, resets its height to 200 dp and
 * refreshes the panel's expand button if the prompt is collapsed.
 */
package gpt.edu.vellavio.cn.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import com.hjq.shape.layout.ShapeRecyclerView

private class HideParamsInfoAnimatorListener(
    private val rv: ShapeRecyclerView,
    private val panel: VideoInputPanelView
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        rv.visibility = View.GONE
        // 200 dp is converted to pixels by density, e.g. 200 × 2.75 = 550 px, and the Int cast
        // drops any fraction.
        rv.layoutParams.height = (200 * panel.resources.displayMetrics.density).toInt()
        // The layout params object is changed in place, so the new height needs a layout pass.
        rv.requestLayout()
        // 参数信息隐藏后，若输入框未展开，刷新展开按钮的显示状态
        if (!panel.promptExpanded) panel.updatePromptExpandVisibility()
    }
}
