/*
 * Shows voice volume as 12 white rounded bars: each addWaveView call animates one bar, taken in
 * turn, to a height that grows with the volume. It starts from a stepped pattern of heights, which
 * clearWaves restores while stopping every running animation. The map of animators ensures that
 * only one animation drives a bar at a time. updateVoiceColor switches all bars between red and
 * white.
 */
package gpt.edu.vellavio.vellavio.circle

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * 声音波形动画
 */
class VoiceWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val waveContainer: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp2px(3f), 0, dp2px(3f), 0)
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
    }

    private val waveViews = mutableListOf<View>()
    /**
     * Maps each bar to the animator last started on it, so a newer volume can cancel the older
     * one.
     */
    private val runningAnimators = mutableMapOf<View, ValueAnimator>()
    /**
     * Position of the bar the next volume goes to, kept in the range 0 to maxWaveCount - 1.
     */
    private var currentIndex = 0

    // 参数
    private val maxWaveCount = 12
    private val itemSpacing = dp2px(3f)
    private val maxHeight = dp2px(36f)
    private val borderRadius = dp2px(10f)
    private val groupSize = 4
    private val animationDuration = 300L // 动画时长

    // 出场顺序分组
    private val heightGroups = listOf(
        listOf(dp2px(6f), dp2px(9f), dp2px(13f), dp2px(16f)),
        listOf(dp2px(16f), dp2px(13f), dp2px(9f), dp2px(6f)),
        listOf(dp2px(6f), dp2px(9f), dp2px(13f), dp2px(16f))
    )

    init {
        addView(waveContainer)
        repeat(maxWaveCount) {
            val groupIdx = it / groupSize
            val inGroupIdx = it % groupSize
            // Example: bar 9 gives row 2, slot 1, which is 9 dp.
            val barHeight = heightGroups[groupIdx][inGroupIdx]

            val view = View(context).apply {
                layoutParams = LinearLayout.LayoutParams(dp2px(3f), barHeight).apply {
                    setMargins(itemSpacing, 0, itemSpacing, 0)
                }
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = borderRadius.toFloat()
                    setColor(Color.parseColor("#FFFFFF"))
                }
            }
            waveContainer.addView(view)
            waveViews.add(view)
        }
    }

    /**
     * Adding 0.5 before truncating rounds: at density 3, 8 dp is exactly 24 px.
     */
    private fun dp2px(dp: Float): Int = (context.resources.displayMetrics.density * dp + 0.5f).toInt()

    /**
     * 添加波形
     * @param volume 音量值
     */
    fun addWaveView(volume: Int) {
        if (waveViews.isEmpty()) return
        val targetView = waveViews[currentIndex]
        // Volume 0 gives 8 dp, volume 25 gives exactly 36 dp, and volume 30 would give 41 dp but
        // is capped at 36 dp.
        val targetHeight = if (volume == 0) dp2px(8f) else minOf(dp2px(volume + 11f), maxHeight)

        // 执行高度动画
        val animator = ValueAnimator.ofInt(targetView.height, targetHeight)
        animator.duration = animationDuration
        animator.interpolator = DecelerateInterpolator()

        animator.addUpdateListener { animation ->
            val height = animation.animatedValue as Int
            val lp = LinearLayout.LayoutParams(dp2px(3f), height)
            lp.setMargins(itemSpacing, 0, itemSpacing, 0)
            targetView.layoutParams = lp
        }

        // Cancels the earlier animator on this bar so that two animations do not fight over its
        // height.
        runningAnimators.put(targetView, animator)?.cancel()
        animator.start()

        // Wraps from 11 back to 0, so volumes cycle along the row.
        currentIndex = (currentIndex + 1) % maxWaveCount
    }

    // 清空所有波
    fun clearWaves() {
        // Stops the animators before resetting, since a later animation frame would otherwise undo
        // the reset.
        runningAnimators.values.forEach { it.cancel() }
        runningAnimators.clear()
        waveViews.forEachIndexed { idx, view ->
            val groupIdx = idx / groupSize
            val inGroupIdx = idx % groupSize
            val barHeight = heightGroups[groupIdx][inGroupIdx]
            val lp = LinearLayout.LayoutParams(dp2px(3f), barHeight)
            lp.setMargins(itemSpacing, 0, itemSpacing, 0)
            view.layoutParams = lp
        }
        currentIndex = 0
    }

    fun updateVoiceColor(state: Boolean) {
        // false returns the bars to the white they are created with.
        val color = if (state) Color.RED else Color.parseColor("#FFFFFF")

        waveViews.forEach { view ->
            (view.background as? GradientDrawable)?.setColor(color)
        }
    }
}
