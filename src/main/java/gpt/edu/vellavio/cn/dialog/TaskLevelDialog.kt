/*
 * Shows a bottom sheet of four level rows that the user toggles on and off, then reports the
 * chosen levels and their labels. Row labels are built lazily from the optional server options,
 * falling back to string resources. The checked array is seeded from currentLevels and is the only
 * selection state. initView binds the row, radio and check views and draws the start state.
 * initListener relies on those lists already being set, because they are lateinit. Each tap flips
 * one entry and redraws all rows; confirm passes 1-based levels to the callback and closes.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.view.View
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogTaskLevelBinding
import gpt.edu.vellavio.cn.model.response.TaskLevelOption
import gpt.edu.vellavio.cn.utils.LocaleHelper

class TaskLevelDialog(
    context: Context,
    private val currentLevels: Set<Int> = emptySet(),
    private val levelOptions: List<TaskLevelOption>? = null,
    private val onConfirmListener: (Set<Int>, List<String>) -> Unit
) : BaseBottomDialog<DialogTaskLevelBinding>(context, R.layout.dialog_task_level) {

    private val labels by lazy {
        val rtl = LocaleHelper.isUyghur()
        listOf(
            context.getString(R.string.task_level_1),
            context.getString(R.string.task_level_2),
            context.getString(R.string.task_level_3),
            context.getString(R.string.task_level_4)
        ).mapIndexed { idx, fallback ->
            val lv = idx + 1
            // An option is matched by its level field first; if none matches, the option at the
            // same list position is used instead.
            val opt = levelOptions?.find { it.level == lv } ?: levelOptions?.getOrNull(idx)
            // The locale's name wins when present; an empty name is not replaced by the other one
            val primaryName = (if (rtl) (opt?.nameUg ?: opt?.name) else (opt?.name ?: opt?.nameUg))
                ?.takeIf { it.isNotEmpty() }

            // Label and name are joined by a space, so label "L1" with name "Basic" gives "L1
            // Basic". If both are missing or empty, the string resource for that row is shown.
            listOfNotNull(opt?.label?.takeIf { it.isNotEmpty() }, primaryName)
                .joinToString(" ")
                .ifEmpty { fallback }
        }
    }

    /**
     * Index i holds level i + 1, so levels outside 1..4 in currentLevels are ignored.
     */
    private val checked = BooleanArray(4) { i -> currentLevels.contains(i + 1) }
    private lateinit var rows: List<View>
    private lateinit var radios: List<View>
    private lateinit var checks: List<View>

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.lytContent)
        rows = listOf(binding.rowLevel1, binding.rowLevel2, binding.rowLevel3, binding.rowLevel4)
        radios = listOf(binding.vLevelRadio1, binding.vLevelRadio2, binding.vLevelRadio3, binding.vLevelRadio4)
        checks = listOf(binding.ivLevelCheck1, binding.ivLevelCheck2, binding.ivLevelCheck3, binding.ivLevelCheck4)
        listOf(binding.tvLevel1, binding.tvLevel2, binding.tvLevel3, binding.tvLevel4).forEachIndexed { i, tv ->
            tv.text = labels[i]
        }
        renderChecks()
    }

    override fun initListener() {
        binding.ivLevelClose.setOnClickListener { dismiss() }
        rows.forEachIndexed { i, _ ->
            rows[i].setOnClickListener {
                checked[i] = !checked[i]
                renderChecks()
            }
        }
        binding.btnLevelConfirm.setOnClickListener {
            // For example, rows 0 and 2 checked give levels {1, 3} and the labels of those two
            // rows, in row order.
            val indices = (0..3).filter { checked[it] }
            val levels = indices.map { it + 1 }.toSet()
            val selectedLabels = indices.map { labels[it] }
            onConfirmListener(levels, selectedLabels)
            dismiss()
        }
    }

    /**
     * Redraws every row from checked with three cues: the selected state, the radio background,
     * and the tick's visibility.
     */
    private fun renderChecks() {
        rows.forEachIndexed { i, row ->
            row.isSelected = checked[i]
        }
        radios.forEachIndexed { i, radio ->
            radio.setBackgroundResource(
                if (checked[i]) R.drawable.bg_ad_radio_selected else R.drawable.bg_ad_radio_unselected
            )
        }
        checks.forEachIndexed { i, check ->
            check.visibility = if (checked[i]) View.VISIBLE else View.GONE
        }
    }
}
