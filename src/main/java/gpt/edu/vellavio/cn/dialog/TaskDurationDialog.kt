/*
 * Shows a bottom-sheet picker for a task duration in seconds, made of two snapping RecyclerView
 * wheels for minutes and seconds whose rows scale, fade and change colour by their distance from
 * the centre. When the minute wheel settles, its callback drives the second wheel. It swaps the
 * second wheel between a 0-59 list and a 5-59 list, or locks it to index 0 for the unlimited slot
 * and the top minute. userSeconds remembers the chosen second across those swaps. On confirm, the
 * snapped indices are turned back into seconds, clamped to MIN_SECONDS..maxSeconds (0 meaning
 * unlimited), and reported with a label after a short pulse.
 */
package gpt.edu.vellavio.cn.dialog

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogTaskDurationBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper
import kotlin.math.abs

class TaskDurationDialog(
    context: Context,
    private val currentSeconds: Int = DEFAULT_SECONDS,
    private val maxMinutes: Int = 3,
    /** When non-null, adds an unlimited entry (value 0) above 0 min, shown with this label. */
    private val unlimitedLabel: String? = null,
    private val onConfirmListener: (seconds: Int, label: String) -> Unit,
) : BaseBottomDialog<DialogTaskDurationBinding>(context, R.layout.dialog_task_duration) {

    private companion object {
        const val DEFAULT_SECONDS = 30
        const val MIN_SECONDS = 5
    }

    /**
     * For example, maxMinutes 3 gives 180. The top minute can only pair with 0 seconds.
     */
    private val maxSeconds = maxMinutes * 60
    private val hasUnlimited = unlimitedLabel != null

    /** The real second value the user has chosen — kept so it can be restored after crossing 0 min. */
    private var userSeconds = 0
    /** Whether the second wheel currently shows the 5-59 list (vs the 0-59 list). */
    private var secondsFrom5Active = false
    /**
     * In this list the index equals the second value. In secLabelsFrom5 the index is the value
     * minus 5.
     */
    private lateinit var secLabelsFull: List<String>

    private lateinit var minuteWheel: WheelColumn
    private lateinit var secondWheel: WheelColumn
    private lateinit var secLabelsFrom5: List<String>

    /**
     * Every row is exactly this tall. Scroll distances and the fade fraction both rely on that.
     */
    private val itemPx = dp2px(54)
    private val centerColor = Color.parseColor("#4F4F4F")
    private val sideColor = Color.parseColor("#A2A2A2")
    private val colorEvaluator = ArgbEvaluator()

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.lytContent)

        // For example, 200 with maxMinutes 3 becomes 180, and 0 without an unlimited entry becomes
        // 5.
        val initialSeconds = if (hasUnlimited && currentSeconds <= 0) MIN_SECONDS
            else currentSeconds.coerceIn(MIN_SECONDS, maxSeconds)
        // Only the seconds part is kept: 95 gives 35 here and 1 on the minute wheel.
        userSeconds = initialSeconds % 60
        secLabelsFull = (0..59).map { s -> context.getString(R.string.task_duration_fmt_sec, s) }
        secLabelsFrom5 = (5..59).map { s -> context.getString(R.string.task_duration_fmt_sec, s) }
        // Only minute 0 (not unlimited) starts on the 5-59 list.
        secondsFrom5Active = !(hasUnlimited && currentSeconds <= 0) && initialSeconds / 60 == 0

        // Index offset: with an unlimited entry the minute wheel is [unlimited, "0 min", "1 min", ...].
        val offset = if (hasUnlimited) 1 else 0
        // With maxMinutes 3 and an unlimited entry, this holds 5 labels, and index i means minute
        // i-1.
        val minuteLabels = buildList {
            if (hasUnlimited) add(unlimitedLabel!!)
            (0..maxMinutes).forEach { m -> add(context.getString(R.string.task_duration_fmt_min, m)) }
        }
        // For example, 95 s with an unlimited entry starts at index 2 (minute 1).
        minuteWheel = WheelColumn(
            binding.rvDurationMinutes, minuteLabels,
            // Unlimited lands on the unlimited slot at index 0.
            if (hasUnlimited && currentSeconds <= 0) 0 else initialSeconds / 60 + offset
        ) { pos ->
            val minute = pos - offset
            // A negative minute is the unlimited slot.
            if (minute < 0 || minute == maxMinutes) {
                // Unlimited, or max minutes -> second is always 0: lock second wheel to 0.
                secondWheel.snapLockIndex = 0
                // remember=false leaves userSeconds alone, so the earlier second comes back when
                // the user scrolls to a middle minute.
                switchSecondList(from5 = false, centerValue = 0, remember = false)
            } else {
                // 0 min: keep selecting whatever the user picks (at least 5 s).
                // Non-zero minute: full 0-59 list, restoring the remembered second.
                secondWheel.snapLockIndex = null
                // At minute 0 a remembered 2 s is raised to 5, the first entry of the 5-59 list.
                if (minute == 0) switchSecondList(true, userSeconds.coerceAtLeast(MIN_SECONDS))
                else switchSecondList(false, userSeconds)
            }
        }
        // The start index is a position in the current list: 30 s on the 5-59 list is position 25.
        // The callback adds valueOffset to turn a position back into seconds. valueOffset is set
        // in apply right after construction, before any scroll can settle and fire the callback.
        secondWheel = WheelColumn(
            binding.rvDurationSeconds,
            if (secondsFrom5Active) secLabelsFrom5 else secLabelsFull,
            // Unlimited starts at value 0.
            if (hasUnlimited && currentSeconds <= 0) 0
                else userSeconds - if (secondsFrom5Active) 5 else 0
        ) { value -> userSeconds = value + secondWheel.valueOffset }.apply { valueOffset = if (secondsFrom5Active) 5 else 0 }
        // The minute callback only fires after a scroll settles, so the starting lock for
        // unlimited or the top minute has to be set here.
        if (hasUnlimited && currentSeconds <= 0 || initialSeconds / 60 == maxMinutes) secondWheel.snapLockIndex = 0
    }

    /** Swap the second wheel between the 0-59 list and the 5-59 list, keeping [centerValue] as the selection. */
    private fun switchSecondList(from5: Boolean, centerValue: Int, remember: Boolean = true) {
        val offset = if (from5) 5 else 0
        // Raising the value to at least the offset keeps the target position from going negative.
        val v = centerValue.coerceAtLeast(offset)
        secondWheel.valueOffset = offset
        // On the same list the positions still mean the same seconds, so an animated scroll is
        // enough.
        if (from5 == secondsFrom5Active) {
            // Same list: just scroll to the remembered/centered value (positions are unchanged).
            secondWheel.smoothScrollToCenter(v - offset)
        } else {
            secondsFrom5Active = from5
            // A different list renumbers the positions, so the wheel jumps to the new index
            // without animation.
            secondWheel.setLabels(if (from5) secLabelsFrom5 else secLabelsFull, v - offset)
        }
        if (remember) userSeconds = v
    }

    override fun initListener() {
        binding.ivDurationClose.setOnClickListener { dismiss() }

        binding.btnDurationConfirm.setOnClickListener {
            // Pulse the two centered items, then report the selection and close.
            val minutes = minuteWheel.snappedIndex - if (hasUnlimited) 1 else 0
            // For example, minute index 2 with an unlimited entry, at second position 10 on the
            // 0-59 list, gives 1*60+10 = 70. Minute 0 at position 0 of the 5-59 list gives 0+0+5 =
            // 5.
            val total = if (minutes < 0) 0
                else (minutes * 60 + secondWheel.snappedIndex + secondWheel.valueOffset).coerceIn(MIN_SECONDS, maxSeconds)
            listOfNotNull(minuteWheel.snappedView, secondWheel.snappedView).forEach { v ->
                v.animate().scaleX(1.2f).scaleY(1.2f).setDuration(120)
                    .withEndAction { }.start()
            }
            // The 130 ms delay lets the 120 ms pulse finish before the dialog closes.
            binding.btnDurationConfirm.postDelayed({
                // Outside the unlimited branch the clamp keeps total at least MIN_SECONDS, so 0
                // here always means unlimited and takes the unlimited label.
                onConfirmListener(if (total == 0) 0 else total, if (total == 0) (unlimitedLabel ?: "") else formatLabel(total))
                dismiss()
            }, 130)
        }
    }

    /**
     * For example, 120 gives the minute format (2), 45 gives the second format, and 90 gives the
     * combined format (1, 30).
     */
    private fun formatLabel(total: Int): String {
        val m = total / 60
        val s = total % 60
        return when {
            s == 0 -> context.getString(R.string.task_duration_fmt_min, m)
            m == 0 -> context.getString(R.string.task_duration_fmt_sec, s)
            else -> context.getString(R.string.task_duration_fmt_min_sec, m, s)
        }
    }

    /**
     * Holds one snapping wheel. Positions are indices into labels.
     */
    private inner class WheelColumn(
        private val rv: RecyclerView,
        var labels: List<String>,
        initialIndex: Int,
        private val onSnapChanged: (Int) -> Unit,
    ) {
        /** When set, the wheel snaps back to this index after scrolling settles. */
        var snapLockIndex: Int? = null

        /** Added to the snapped position to get the real value (second wheel: 0-59 list starts at 0, 5-59 at 5). */
        var valueOffset = 0

        private val layoutManager = LinearLayoutManager(this@TaskDurationDialog.context)
        private val snapHelper = LinearSnapHelper()

        /**
         * Falls back to 0 when no child can be found to snap, for example before the first layout.
         */
        val snappedIndex: Int
            get() = snapHelper.findSnapView(layoutManager)?.let { layoutManager.getPosition(it) } ?: 0

        /** The RecyclerView child currently snapped to the center (for the pop animation), or null. */
        val snappedView: View?
            get() = snapHelper.findSnapView(layoutManager)

        /**
         * The distance is measured from the currently snapped row, assuming equal row heights:
         * going from 2 to 5 scrolls 3*itemPx.
         */
        fun smoothScrollToCenter(index: Int) {
            val dy = (index - snappedIndex) * itemPx
            rv.smoothScrollBy(0, dy)
        }

        private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val tv = TextView(parent.context).apply {
                    // A fixed height of itemPx keeps the scroll arithmetic and the centring offset
                    // correct.
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemPx)
                    gravity = Gravity.CENTER
                    textSize = 16f
                    setTextColor(sideColor)
                }
                return object : RecyclerView.ViewHolder(tv) {}
            }

            override fun getItemCount() = labels.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = labels[position]
                // A tap brings the tapped row to the centre. While the wheel is locked, only the
                // locked row reacts.
                holder.itemView.setOnClickListener {
                    val pos = holder.bindingAdapterPosition
                    val locked = snapLockIndex
                    if (pos != RecyclerView.NO_POSITION && (locked == null || pos == locked)) smoothScrollToCenter(pos)
                }
            }
        }

        init {
            rv.layoutManager = layoutManager
            rv.adapter = adapter
            snapHelper.attachToRecyclerView(rv)
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = applyEffect()
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // When locked and off target, the wheel scrolls back, which settles again
                    // later. When locked on target, onSnapChanged is not called, so the remembered
                    // second is not overwritten.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val locked = snapLockIndex
                        if (locked != null && snappedIndex != locked) smoothScrollToCenter(locked)
                        else if (locked == null) onSnapChanged(snappedIndex)
                    }
                }
            })
            // Posting waits for layout so rv.height is known. For example, a height of 270 with
            // itemPx 54 places the row's top at 108 minus the top padding, which centres it.
            rv.post {
                layoutManager.scrollToPositionWithOffset(initialIndex, (rv.height - itemPx) / 2 - rv.paddingTop)
                applyEffect()
            }
        }

        /** Replace the label list (used to switch the 0 min <-> non-zero second range). */
        fun setLabels(newLabels: List<String>, centerIndex: Int) {
            labels = newLabels
            // A full refresh is used because every label changes when the list is swapped.
            adapter.notifyDataSetChanged()
            rv.post {
                layoutManager.scrollToPositionWithOffset(centerIndex, (rv.height - itemPx) / 2 - rv.paddingTop)
                applyEffect()
            }
        }

        /**
         * The fraction runs from 0 at the centre to 1 at one row away or more. The centre row
         * stays full size and opaque, a neighbour scales to 0.75 with 0.45 alpha, and a row half a
         * row off scales to 0.875.
         */
        fun applyEffect() {
            val centerY = rv.height / 2f
            for (i in 0 until layoutManager.childCount) {
                val child = layoutManager.getChildAt(i) ?: continue
                val distance = abs((child.top + child.bottom) / 2f - centerY)
                val fraction = (distance / itemPx).coerceIn(0f, 1f)
                child.scaleX = 1f - 0.25f * fraction
                child.scaleY = 1f - 0.25f * fraction
                child.alpha = 1f - 0.55f * fraction
                (child as? TextView)?.setTextColor(colorEvaluator.evaluate(fraction, centerColor, sideColor) as Int)
            }
        }
    }
}
