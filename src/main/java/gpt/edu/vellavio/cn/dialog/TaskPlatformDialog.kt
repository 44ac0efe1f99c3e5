/*
 * Shows a bottom sheet of up to three platform rows that the user can toggle, then reports the
 * chosen labels and their positions. The labels are the first three options when options is given,
 * or three string resources otherwise. Selection lives in checked, which is sized to the label
 * count and seeded from 0-based indices in currentSelected. Rows with no label are hidden, get no
 * click listener and are never redrawn.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogTaskPlatformBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

class TaskPlatformDialog(
    context: Context,
    private val currentSelected: Set<Int> = emptySet(),
    private val options: List<String>? = null,
    private val onConfirmListener: (List<String>, Set<Int>) -> Unit
) : BaseBottomDialog<DialogTaskPlatformBinding>(context, R.layout.dialog_task_platform) {

    private val labels by lazy {
        options?.take(3) ?: listOf(
            context.getString(R.string.task_platform_douyin),
            context.getString(R.string.task_platform_shipinhao),
            context.getString(R.string.task_platform_kuaishou)
        )
    }

    /**
     * Reading labels here forces the lazy list to load when the dialog is built. An empty options
     * list gives an empty array, which hides every row.
     */
    private val checked = BooleanArray(labels.size) { i -> currentSelected.contains(i) }
    private lateinit var rows: List<View>
    private lateinit var radios: List<View>
    private lateinit var checks: List<View>
    private lateinit var texts: List<TextView>

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.lytContent)
        rows = listOf(binding.rowPlatformDouyin, binding.rowPlatformShipinhao, binding.rowPlatformKuaishou)
        texts = listOf(binding.tvPlatformDouyin, binding.tvPlatformShipinhao, binding.tvPlatformKuaishou)
        radios = listOf(binding.vPlatformCheckDouyin, binding.vPlatformCheckShipinhao, binding.vPlatformCheckKuaishou)
        checks = listOf(binding.ivPlatformCheckDouyin, binding.ivPlatformCheckShipinhao, binding.ivPlatformCheckKuaishou)
        labels.forEachIndexed { i, label -> texts[i].text = label }
        // With two options, for example, the third row is set to GONE.
        rows.forEachIndexed { i, row -> row.visibility = if (i < labels.size) View.VISIBLE else View.GONE }
        renderChecks()
    }

    override fun initListener() {
        binding.ivPlatformClose.setOnClickListener { dismiss() }
        rows.take(labels.size).forEachIndexed { i, _ ->
            rows[i].setOnClickListener {
                checked[i] = !checked[i]
                renderChecks()
            }
        }
        binding.btnPlatformConfirm.setOnClickListener {
            // For example, options ["A", "B"] with both rows checked report (["A", "B"], {0, 1}).
            // The indices are 0-based, unlike the level numbers in TaskLevelDialog.
            val indices = (0 until labels.size).filter { checked[it] }
            val selectedLabels = indices.map { labels[it] }
            onConfirmListener(selectedLabels, indices.toSet())
            dismiss()
        }
    }

    private fun renderChecks() {
        // Only rows that have a label are touched, so the lists can be longer than labels without
        // going out of bounds.
        labels.indices.forEach { i ->
            rows[i].isSelected = checked[i]
            texts[i].isSelected = checked[i]
            radios[i].setBackgroundResource(
                if (checked[i]) R.drawable.bg_ad_radio_selected else R.drawable.bg_ad_radio_unselected
            )
            checks[i].visibility = if (checked[i]) View.VISIBLE else View.GONE
        }
    }
}
