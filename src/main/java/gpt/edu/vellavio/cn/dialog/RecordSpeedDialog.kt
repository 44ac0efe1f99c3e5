/*
 * Shows a bottom sheet of speed options. Each cell in speedBox is a ViewAnimator whose child 0 is
 * the idle label and child 1 is the checked label. Labels come from the speedObjs names, or from
 * four defaults when that list is null or empty. initView fills and styles the cells. initListener
 * wires clicks on the labeled cells. select swaps the displayed children and reports the new
 * choice. selectedPosition is the one piece of state shared between initView and select.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.ViewAnimator
import com.hjq.shape.view.ShapeTextView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogRecordSpeedBinding
import gpt.edu.vellavio.cn.model.response.SpeedObj
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * 录音倍速选择弹窗
 * 标题"速度"，右侧关闭按钮，未传入倍速列表时默认 0.5X/1X/1.5X/2X
 * 选中项 checked 样式，点击切换
 */
class RecordSpeedDialog(
    context: Context,
    private val speedObjs: List<SpeedObj>? = null,
    private val currentSpeed: String? = null,
    private val onSelected: ((String, Double?) -> Unit)? = null
) : BaseBottomDialog<DialogRecordSpeedBinding>(context, R.layout.dialog_record_speed) {

    /**
     * A SpeedObj with a null name gets an empty label. Its position still counts, so labels stay
     * aligned by index with speedObjs.
     */
    private val speeds: List<String> =
        speedObjs?.takeIf { it.isNotEmpty() }?.map { it.name ?: "" }
            ?: listOf("0.5X", "1X", "1.5X", "2X")

    /** 优先当前倍速，其次 1X，都不存在时选第一个 */
    private var selectedPosition = (speeds.indexOf(currentSpeed).takeIf { it >= 0 } ?: speeds.indexOf("1X"))
        .takeIf { it >= 0 } ?: 0

    companion object {
        fun show(
            context: Context,
            speedObjs: List<SpeedObj>? = null,
            currentSpeed: String? = null,
            onSelected: ((String, Double?) -> Unit)? = null
        ): RecordSpeedDialog {
            return RecordSpeedDialog(context, speedObjs, currentSpeed, onSelected)
                .also { it.show() }
        }
    }

    override fun getMaxHeight() = (context.resources.displayMetrics.heightPixels * 2f / 3f).toInt()

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.root)
        binding.tvTitle.text = context.getString(R.string.speed)
        // The 20dp radius is computed only when the first or last cell is styled.
        val cornerDr by lazy { dp2px(20).toFloat() }
        val reverseLayout = LocaleHelper.isUyghur()
        for (i in 0 until binding.speedBox.childCount) {
            val av = binding.speedBox.getChildAt(i) as ViewAnimator
            // Cells past the label count are hidden. Labels past the cell count are never shown.
            if (i < speeds.size) {
                av.visibility = View.VISIBLE
                (av.getChildAt(0) as TextView).text = speeds[i]  // idle
                (av.getChildAt(1) as TextView).text = speeds[i]  // checked
                // With the default labels, currentSpeed "1.5X" checks index 2, and an unknown
                // speed falls back to "1X" at index 1.
                av.displayedChild = if (i == selectedPosition) 1 else 0

                // 只有首尾需要圆角
                if (i == 0 || i == speeds.lastIndex) {
                    // When reverseLayout is false, the first cell gets right-side corners and the
                    // last cell gets left-side corners; when it is true, the sides swap. With a
                    // single label, the i == 0 case decides.
                    val isStart = if (i == 0) reverseLayout else !reverseLayout
                    // Both children get the same corners, so the idle and checked states keep the
                    // same shape. The cast requires each child to be a ShapeTextView.
                    for (j in 0 until 2) {
                        (av.getChildAt(j) as ShapeTextView).shapeDrawableBuilder
                            .setTopLeftRadius(if (isStart) cornerDr else 0f)
                            .setBottomLeftRadius(if (isStart) cornerDr else 0f)
                            .setTopRightRadius(if (isStart) 0f else cornerDr)
                            .setBottomRightRadius(if (isStart) 0f else cornerDr)
                            .intoBackground()
                    }
                }
            } else {
                av.visibility = View.GONE
            }
        }
    }

    override fun initListener() {
        binding.ivClose.setOnClickListener { dismiss() }
        // minOf limits click handlers to cells that have a label, so a hidden cell can never be
        // selected.
        for (i in 0 until minOf(binding.speedBox.childCount, speeds.size)) {
            binding.speedBox.getChildAt(i).setOnClickListener { select(i) }
        }
    }

    private fun select(position: Int) {
        // Tapping the cell that is already selected fires no callback.
        if (position == selectedPosition) return
        // The old cell is reset while selectedPosition still points to it.
        val old = binding.speedBox.getChildAt(selectedPosition) as ViewAnimator
        old.displayedChild = 0
        selectedPosition = position
        (binding.speedBox.getChildAt(position) as ViewAnimator).displayedChild = 1
        // The value is null when speedObjs is null or empty, because the default labels have no
        // SpeedObj. The dialog stays open after a selection.
        onSelected?.invoke(speeds[position], speedObjs?.getOrNull(position)?.value)
    }
}
