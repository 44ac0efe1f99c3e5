/*
 * Shows a bottom sheet with four snapping wheels (date, hour, minute and second) for choosing a
 * start moment and an end moment, with two tabs to switch between them. The wheels show one moment
 * at a time. locateToCurrentTab loads the active tab's Calendar into the wheels, and
 * commitWheelToCurrentTab writes the wheels back before a tab switch or a confirm. Each wheel
 * reports its resting position through a callback that marks the active tab as picked and
 * recomputes lower-bound locks, so a time cannot rest below its minimum: now for start, start plus
 * one day for end. Confirm requires both tabs to be picked and the one-day span to hold, then
 * passes both millis and a formatted end label to the listener.
 */
package gpt.edu.vellavio.cn.dialog

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogTaskExpireBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.max

/**
 * 任务到期时间选择弹窗
 */
class TaskExpireDialog(
    context: Context,
    private val currentStartMillis: Long? = null,
    private val currentEndMillis: Long? = null,
    private val pickedByUser: Boolean = false,
    private val onConfirmListener: (startAt: Long, endAt: Long, expireLabel: String) -> Unit
) : BaseBottomDialog<DialogTaskExpireBinding>(context, R.layout.dialog_task_expire) {

    /**
     * DAY_COUNT is how many consecutive days the date wheel offers, counting today as the first.
     */
    private companion object {
        const val DAY_COUNT = 365
        const val MIN_SPAN_MS = 24L * 60L * 60L * 1000L
    }

    /**
     * Every wheel row is exactly itemPx tall, and the scroll distances and centering offsets in
     * WheelColumn are computed from it, so rows must keep this height.
     */
    private val itemPx = dp2px(54)
    /**
     * applyEffect blends text colour from centerColor at the middle of the wheel to sideColor at
     * one row away.
     */
    private val centerColor = Color.parseColor("#4F4F4F")
    private val sideColor = Color.parseColor("#A2A2A2")
    private val colorEvaluator = ArgbEvaluator()

    /**
     * These are assigned in initView, and every listener and posted runnable reads them, so
     * initView must run before any of those fire.
     */
    private lateinit var dateWheel: WheelColumn
    private lateinit var hourWheel: WheelColumn
    private lateinit var minuteWheel: WheelColumn
    private lateinit var secondWheel: WheelColumn

    private val timeFormat = SimpleDateFormat("HH时:mm分:ss秒", Locale.US)
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    /**
     * nowCal is captured once when the dialog is built; both the start minimum and the today
     * anchor use this fixed instant rather than a live clock.
     */
    private val nowCal: Calendar = Calendar.getInstance()
    /**
     * Only the tab not shown on the wheels holds its current value here; the active tab's Calendar
     * is refreshed from the wheels on commit.
     */
    private var startCal: Calendar = Calendar.getInstance()
    private var endCal: Calendar = Calendar.getInstance()
    private var isStartTab = true
    /**
     * Confirm is refused until both flags are true.
     */
    private var startPicked = false
    private var endPicked = false
    /**
     * Holds midnight of each selectable day: index i is today plus i days, the mapping that
     * dayIndexOf and getSelectedMillis convert between.
     */
    private val dayCals = mutableListOf<Calendar>()

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.lytContent)

        // Anchoring the list at today's midnight makes a day index a whole-day offset that does
        // not depend on the time of day.
        val todayStart = (nowCal.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // DAY_OF_YEAR addition rolls over months and years, so index 0 is today and index 364 is
        // 364 days later.
        repeat(DAY_COUNT) { index ->
            dayCals.add((todayStart.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, index) })
        }

        val dayLabels = dayCals.map { dateFormat.format(it.time) }
        // This is midnight of the last listed day, so an end later than that midnight is pulled
        // back to it.
        val maxDayCal = dayCals.last().clone() as Calendar

        // Start falls back to now when none is given. A stored start earlier than now, or later
        // than the last day's midnight, is also replaced by now.
        startCal.timeInMillis = currentStartMillis ?: nowCal.timeInMillis
        if (startCal < nowCal) startCal.timeInMillis = nowCal.timeInMillis
        if (startCal > maxDayCal) startCal.timeInMillis = nowCal.timeInMillis

        // The default end is start plus one day. E.g. a start of today at 10:00 with no end gives
        // tomorrow at 10:00.
        val defaultEndCal = (startCal.clone() as Calendar).apply {
            add(Calendar.DAY_OF_YEAR, 1)
        }
        endCal.timeInMillis = currentEndMillis ?: defaultEndCal.timeInMillis
        // The lower clamp is applied before the upper clamp, so the last day's midnight wins when
        // the two conflict.
        if (endCal < defaultEndCal) endCal.timeInMillis = defaultEndCal.timeInMillis
        if (endCal > maxDayCal) endCal.timeInMillis = maxDayCal.timeInMillis


        // The wheels open on the start time because the start tab is active first.
        val initCal = startCal.clone() as Calendar

        // A date change credits the active tab and recomputes the hour, minute and second locks,
        // since the minimum only binds on its own day.
        dateWheel = WheelColumn(
            binding.rvExpireDate,
            dayLabels,
            dayIndexOf(initCal)
        ) {
            markPicked()
            refreshLocks()
        }

        hourWheel = WheelColumn(
            binding.rvExpireHour,
            (0..23).map { "%02d".format(it) },
            initCal.get(Calendar.HOUR_OF_DAY),
            context.getString(R.string.task_time_unit_hour)
        ) {
            markPicked()
            refreshLocks()
        }

        minuteWheel = WheelColumn(
            binding.rvExpireMinute,
            (0..59).map { "%02d".format(it) },
            initCal.get(Calendar.MINUTE),
            context.getString(R.string.task_time_unit_minute)
        ) {
            markPicked()
            refreshLocks()
        }

        // Seconds are the last lock level, so a second change only refreshes the preview.
        secondWheel = WheelColumn(
            binding.rvExpireSecond,
            (0..59).map { "%02d".format(it) },
            initCal.get(Calendar.SECOND),
            context.getString(R.string.task_time_unit_second)
        ) {
            markPicked()
            updatePreview()
        }

        // 开始时间默认视为已选；结束时间仅在用户此前选过时视为已选
        startPicked = true
        // The end counts as picked only when the caller says the user chose it and actually passed
        // an end; otherwise the end wheels must settle once before confirm is accepted.
        endPicked = pickedByUser && currentEndMillis != null
        renderTabs()
        updatePreview()

        // updatePreview() 会读取滚轮当前位置，等滚轮落位后再刷新一次。
        binding.rvExpireSecond.post {
            updatePreview()
            Log.d("EXPIREDIAG", "init: hour=${hourWheel.getSnappedIndex()} min=${minuteWheel.getSnappedIndex()} " +
                    "sec=${secondWheel.getSnappedIndex()} day=${dateWheel.getSnappedIndex()} preview=${binding.tvExpirePreview.text} " +
                    "now=${formatLabel(nowCal.timeInMillis)}")
        }

        // 延时后再刷新一次锁定与预览
        binding.rvExpireSecond.postOnAnimationDelayed({
            // Locks are computed only after the wheels have had about 300 ms to settle;
            // refreshLocks may scroll a wheel up to its minimum.
            refreshLocks()
            updatePreview()
            Log.d("EXPIREDIAG", "settle: hour=${hourWheel.getSnappedIndex()} min=${minuteWheel.getSnappedIndex()} " +
                    "sec=${secondWheel.getSnappedIndex()} preview=${binding.tvExpirePreview.text}")
        }, 300)
    }

    override fun initListener() {
        binding.ivExpireClose.setOnClickListener { dismiss() }

        binding.tabExpireStart.setOnClickListener {
            switchTab(toStart = true)
        }

        binding.tabExpireEnd.setOnClickListener {
            switchTab(toStart = false)
        }

        // Confirm runs three steps in order: check that both tabs are picked, commit the wheels,
        // then check the span.
        binding.btnExpireConfirm.setOnClickListener {
            if (!startPicked || !endPicked) {
                ToastUtils.show(context, context.getString(R.string.task_expire_pick_both))
                return@setOnClickListener
            }

            // Writes the wheels into the active tab first, so a change made without switching tabs
            // is both validated and sent.
            commitWheelToCurrentTab()
            // End must be at least start plus one calendar day. E.g. a start on the 3rd at
            // 10:00:00 requires an end at or after the 4th at 10:00:00.
            val minEnd = (startCal.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1) }
            if (endCal < minEnd) {
                ToastUtils.show(context, context.getString(R.string.task_expire_min_span))
                return@setOnClickListener
            }

            // The centered row of each wheel gets a brief scale pulse. The 130 ms delay lets the
            // 120 ms animation play before the listener runs and the dialog closes.
            val spans = arrayOf(
                dateWheel.getSnappedView(),
                hourWheel.getSnappedView(),
                minuteWheel.getSnappedView(),
                secondWheel.getSnappedView()
            )
            spans.filterNotNull().forEach { v ->
                v.animate().scaleX(1.2f).scaleY(1.2f).setDuration(120).withEndAction {}.start()
            }

            binding.btnExpireConfirm.postDelayed({
                onConfirmListener.invoke(startCal.timeInMillis, endCal.timeInMillis, formatLabel(endCal.timeInMillis))
                dismiss()
            }, 130)
        }
    }

    /**
     * Wheels call this on every idle settle, so a wheel that actually moves during a tab switch
     * also counts as a pick for the newly active tab.
     */
    private fun markPicked() {
        if (isStartTab) startPicked = true else endPicked = true
    }

    /**
     * Commits the wheels to the old tab, flips the tab, pushes end forward if needed, then scrolls
     * the wheels to the new tab's values. Locks and preview are recomputed once the date wheel's
     * 250 ms wait ends.
     */
    private fun switchTab(toStart: Boolean) {
        if (toStart == isStartTab) return
        commitWheelToCurrentTab()
        isStartTab = toStart

        // 切换到结束 tab 时，若原 end < 新的 start+1天，就自动把它“顶到”合法区间内
        if (!toStart) {
            // E.g. if start was moved to the 10th at 09:00 while end was the 10th at 20:00, end
            // becomes the 11th at 09:00.
            val minEndCal = (startCal.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1) }
            if (endCal < minEndCal) {
                endCal.timeInMillis = minEndCal.timeInMillis
            }
        }

        renderTabs()
        locateToCurrentTab {
            refreshLocks()
            updatePreview()
        }
    }

    /**
     * Only the active tab is overwritten; the other tab keeps its last committed value.
     */
    private fun commitWheelToCurrentTab() {
        val millis = getSelectedMillis()
        if (isStartTab) startCal.timeInMillis = millis
        else endCal.timeInMillis = millis
    }

    /**
     * Only the date wheel receives onSettled, so the callback runs once rather than four times.
     */
    private fun locateToCurrentTab(onSettled: () -> Unit = {}) {
        val target = (if (isStartTab) startCal else endCal).clone() as Calendar
        dateWheel.smoothScrollToCenterThen(dayIndexOf(target), onSettled)
        hourWheel.smoothScrollToCenterThen(target.get(Calendar.HOUR_OF_DAY)) {}
        minuteWheel.smoothScrollToCenterThen(target.get(Calendar.MINUTE)) {}
        secondWheel.smoothScrollToCenterThen(target.get(Calendar.SECOND)) {}
    }

    /**
     * Combines the centered day's midnight with the centered hour, minute and second; milliseconds
     * stay at zero from dayCals. A wheel that is not yet laid out contributes index 0.
     */
    private fun getSelectedMillis(): Long {
        val cal = (dayCals[dateWheel.getSnappedIndex()].clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, hourWheel.getSnappedIndex())
            set(Calendar.MINUTE, minuteWheel.getSnappedIndex())
            set(Calendar.SECOND, secondWheel.getSnappedIndex())
        }
        return cal.timeInMillis
    }

    /**
     * Divides the distance from today's midnight by a whole day and truncates, then clamps the
     * result to 0 through 364. E.g. a time 2 days and 5 hours after the base gives 2; any earlier
     * time gives 0.
     */
    private fun dayIndexOf(cal: Calendar): Int {
        val base = dayCals.first()
        val diffDays = ((cal.timeInMillis - base.timeInMillis) / (24L * 60L * 60L * 1000L)).toInt()
        return diffDays.coerceIn(0, DAY_COUNT - 1)
    }

    /**
     * The pattern comes from a string resource, so the label format follows resources; a new
     * formatter is built on each call.
     */
    private fun formatLabel(millis: Long): String {
        return SimpleDateFormat(context.getString(R.string.task_time_full), Locale.US).format(Date(millis))
    }

    private fun renderTabs() {
        binding.tabExpireStart.isSelected = isStartTab
        binding.tabExpireEnd.isSelected = !isStartTab
    }

    /**
     * The preview shows the wheels' current combination, not the committed Calendars.
     */
    private fun updatePreview() {
        binding.tvExpirePreview.text = formatLabel(getSelectedMillis())
    }

    /**
     * 规则：
     * - 最小可选时间：开始 tab 为当前时间，结束 tab 为开始时间 +1 天
     * - 日期为最小日期当天时锁小时，小时也相同时锁分钟，分钟也相同时锁秒
     */
    private fun refreshLocks() {
        // 最小可选时间
        val minDateCal = if (isStartTab) nowCal else (startCal.clone() as Calendar).apply {
            // For the end tab the minimum is start plus one day; for the start tab it is nowCal
            // itself.
            add(Calendar.DAY_OF_YEAR, 1)
        }

        // 小时：只要日期不是 minDate 当天，就不锁
        val dayLocked = dateWheel.getSnappedIndex() == dayIndexOf(minDateCal)

        // Each lower wheel is locked only when every wheel above sits exactly on the minimum's
        // value. E.g. with a minimum of 14:30:20 on the selected day, hour locks at 14, minute
        // locks at 30 only if hour is 14, and second locks at 20 only if minute is also 30.
        // Assigning minLockIndex can scroll that wheel up at once.
        hourWheel.minLockIndex = if (dayLocked) minDateCal.get(Calendar.HOUR_OF_DAY) else null
        val hourLocked = dayLocked && hourWheel.getSnappedIndex() == minDateCal.get(Calendar.HOUR_OF_DAY)

        minuteWheel.minLockIndex = if (hourLocked) minDateCal.get(Calendar.MINUTE) else null
        val minuteLocked = hourLocked && minuteWheel.getSnappedIndex() == minDateCal.get(Calendar.MINUTE)

        secondWheel.minLockIndex = if (minuteLocked) minDateCal.get(Calendar.SECOND) else null

        updatePreview()
    }

    /**
     * A vertical RecyclerView of fixed-height rows snapped by a LinearSnapHelper. Rows are scaled
     * and faded by their distance from the center, the wheel refuses to rest below minLockIndex,
     * and each idle position is reported through onSnapChanged. As an inner class it reads itemPx
     * and the colours from the dialog.
     */
    inner class WheelColumn(
        private val rv: RecyclerView,
        private val labels: List<String>,
        initIndex: Int,
        private val unitLabel: String? = null,
        private val onSnapChanged: (Int) -> Unit
    ) {
        private val layoutManager = LinearLayoutManager(context)
        /**
         * Records the last requested center row; ensureSnappedIfNeeded jumps back to it if the
         * layout settles somewhere else.
         */
        private var pendingCenterIndex: Int? = null
        private val snapHelper = LinearSnapHelper()

        /**
         * findSnapView returns null until rows are laid out, so this shows whether getSnappedIndex
         * reflects a real position.
         */
        private fun hasReliableSnap(): Boolean = snapHelper.findSnapView(layoutManager) != null

        /** 若实际居中项与目标不符则立即纠正；尚未布局（找不到居中项）时跳过。 */
        private fun ensureSnappedIfNeeded() {
            // Nothing happens when there is no target, or when no row sits at the center (actual
            // is -1).
            val pending = pendingCenterIndex ?: return
            val actual = currentCenterIndex()
            if (actual >= 0 && actual != pending) {
                // The offset places the row's top at (height − itemPx) / 2 below the content top,
                // which centers it. E.g. a 270 px list with 54 px rows gives 108 minus the top
                // padding.
                layoutManager.scrollToPositionWithOffset(
                    pending,
                    (rv.height - itemPx) / 2 - rv.paddingTop
                )
                applyEffect()
            }
        }

        /** 根据当前真实中心偏移计算居中项位置, 不依赖 SnapHelper；找不到时返回 -1。 */
        private fun currentCenterIndex(): Int {
            // A row counts as centered when its middle lies within half a row of the list's
            // middle; the first such child in layout order is used.
            val centerY = rv.height / 2f
            for (i in 0 until layoutManager.childCount) {
                val child = layoutManager.getChildAt(i) ?: continue
                val childCenter = (child.top + child.bottom) / 2f
                if (kotlin.math.abs(childCenter - centerY) < itemPx / 2f) {
                    return layoutManager.getPosition(child)
                }
            }
            return -1
        }

        var minLockIndex: Int? = null
            set(value) {
                field = value
                // Scrolling is skipped before layout; the initial post in init then applies the
                // lock as its starting floor.
                if (value != null && hasReliableSnap() && getSnappedIndex() < value) {
                    smoothScrollToCenter(value)
                }
            }

        private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val tv = TextView(parent.context).apply {
                    gravity = Gravity.CENTER
                    textSize = 14f
                    setTextColor(sideColor)
                }

                val view: View
                // Wheels without a unit use a bare TextView as the row. With a unit, a vertical
                // layout stacks the value above smaller unit text. Both kinds are itemPx tall.
                if (unitLabel == null) {
                    view = tv
                    view.layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        itemPx
                    )
                } else {
                    view = LinearLayout(parent.context).apply {
                        orientation = LinearLayout.VERTICAL
                        gravity = Gravity.CENTER
                        layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            itemPx
                        )
                        addView(
                            tv,
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        )
                        addView(
                            TextView(parent.context).apply {
                                gravity = Gravity.CENTER
                                textSize = 10f
                                setTextColor(sideColor)
                                text = unitLabel
                            },
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        )
                    }
                }

                return object : RecyclerView.ViewHolder(view) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val root = holder.itemView
                // The value text is either the row itself or the first child of the column layout,
                // matching the two shapes built above.
                val tv = when (root) {
                    is TextView -> root
                    is LinearLayout -> root.getChildAt(0) as TextView
                    else -> root as TextView
                }
                tv.text = labels[position]
                // Tapping a row scrolls it to center unless it lies below the lock. The position
                // is read at click time because a position captured at bind time can go stale.
                holder.itemView.setOnClickListener {
                    val pos = holder.bindingAdapterPosition
                    if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                    val lockIndex = minLockIndex
                    if (lockIndex != null && pos < lockIndex) return@setOnClickListener
                    smoothScrollToCenter(pos)
                }
            }

            override fun getItemCount(): Int = labels.size
        }

        init {
            rv.layoutManager = layoutManager
            rv.adapter = adapter
            snapHelper.attachToRecyclerView(rv)
            // onScrolled restyles rows on every frame; the idle state enforces the lock and
            // reports the position.
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    applyEffect()
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                    val lockIndex = minLockIndex
                    // A wheel resting below the lock bounces up to it, and its callback waits for
                    // the idle state that follows that scroll.
                    if (lockIndex != null && getSnappedIndex() < lockIndex) {
                        smoothScrollToCenter(lockIndex)
                        return
                    }
                    if (lockIndex != null && getSnappedIndex() <= lockIndex) {
                        onSnapChanged.invoke(getSnappedIndex())
                        return
                    }
                    onSnapChanged.invoke(getSnappedIndex())
                }
            })

            // Initial positioning waits for layout so rv.height is known. A lock set before then
            // raises the start row, e.g. init 3 with lock 5 starts at 5.
            rv.post {
                val lockIndex = minLockIndex
                val centerIndex = if (lockIndex == null) initIndex else max(initIndex, lockIndex)
                pendingCenterIndex = centerIndex
                layoutManager.scrollToPositionWithOffset(
                    centerIndex,
                    (rv.height - itemPx) / 2 - rv.paddingTop
                )
                applyEffect()
                // 延时再纠正一次位置
                rv.postOnAnimationDelayed({ ensureSnappedIfNeeded() }, 100)
            }
        }

        /**
         * Returns 0 when no row is found, the same value as the first row, so callers before
         * layout see index 0.
         */
        fun getSnappedIndex(): Int {
            val snapView = snapHelper.findSnapView(layoutManager)
            return if (snapView == null) 0 else layoutManager.getPosition(snapView)
        }

        fun getSnappedView(): View? = snapHelper.findSnapView(layoutManager)

        /**
         * Scrolls by whole rows measured from the row now at center, e.g. from row 10 to row 14
         * with 54 px rows scrolls 216 px. This relies on every row being exactly itemPx tall.
         */
        fun smoothScrollToCenter(index: Int) {
            val fromIndex = currentCenterIndex().let { if (it < 0) getSnappedIndex() else it }
            val delta = index - fromIndex
            rv.smoothScrollBy(0, delta * itemPx)
            pendingCenterIndex = index
        }

        /**
         * onSettled runs after a fixed 250 ms, not when scrolling actually stops.
         */
        fun smoothScrollToCenterThen(index: Int, onSettled: () -> Unit) {
            smoothScrollToCenter(index)
            rv.postOnAnimationDelayed({ onSettled() }, 250)
        }

        /**
         * fraction is 0 at the center and 1 at one row away or more. E.g. half a row away gives
         * scale 0.875, alpha 0.725 and a colour halfway between the two.
         */
        fun applyEffect() {
            val centerY = rv.height / 2f
            for (i in 0 until layoutManager.childCount) {
                val child = layoutManager.getChildAt(i) ?: continue
                val childCenter = (child.top + child.bottom) / 2f
                val distance = kotlin.math.abs(childCenter - centerY)
                val fraction = (distance / itemPx).coerceIn(0f, 1f)

                val scale = 1f - 0.25f * fraction
                child.scaleX = scale
                child.scaleY = scale
                child.alpha = 1f - 0.55f * fraction
                val color = colorEvaluator.evaluate(fraction, centerColor, sideColor) as Int
                applyTextColor(child, color)
            }
        }

        /**
         * Recurses into groups so that both the value text and the unit text receive the colour.
         */
        private fun applyTextColor(view: View, color: Int) {
            when (view) {
                is TextView -> view.setTextColor(color)
                is ViewGroup -> {
                    for (i in 0 until view.childCount) {
                        applyTextColor(view.getChildAt(i), color)
                    }
                }
            }
        }
    }
}
