/*
 * Shows a row of selectable text chips in a RecyclerView, keyed by a string that changes how each
 * cell is sized and whether icons appear. Callers push a whole data set through submit, which
 * replaces every list and the selected index and then redraws all rows. Binding reads that shared
 * state for each position. Tapping a chip moves the selection inside the adapter, redraws only the
 * old and new rows, and then reports the key and position through onChipSelected.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.databinding.ItemChipBinding

/**
 * Chip 列表
 *  - options：Chip项文案
 *  - iconResIds / iconUrls：可选图标，优先使用 iconResIds，如果为0则尝试 iconUrls
 */
class ChipTrackAdapter : RecyclerView.Adapter<ChipTrackAdapter.ChipViewHolder>() {

    /**
     * Called on every tap, including a tap on the chip that is already selected.
     */
    var onChipSelected: ((key: String, index: Int) -> Unit)? = null

    private var key: String = ""
    private var options: List<String> = emptyList()
    private var iconUrls: List<String> = emptyList()
    private var iconResIds: List<Int> = emptyList()
    /**
     * Position drawn with the primary text colour and the selected background; it is set by submit
     * or by a tap.
     */
    private var selectedIndex = 0

    fun submit(
        key: String,
        options: List<String>,
        iconUrls: List<String>,
        iconResIds: List<Int>,
        selectedIndex: Int
    ) {
        this.key = key
        this.options = options
        this.iconUrls = iconUrls
        this.iconResIds = iconResIds
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder {
        val binding = ItemChipBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChipViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        val b = holder.binding
        val density = b.root.resources.displayMetrics.density
        val screenW = b.root.resources.displayMetrics.widthPixels

        // Chip 尺寸：ratio 为方形，其余占满宽度
        when (key) {
            "ratio" -> {
                // The size is in pixels: one fifth of the screen width minus 5dp on each side. For
                // example, a 1080 px screen at density 3 gives 216 - 15*2 = 186.
                val wDp = (screenW / 5f).toInt() - (5 * density).toInt() * 2 // 每个占 20%，减去左右间距
                // A freshly inflated root may have no layout params yet, so default RecyclerView
                // params are created before the size is set.
                val layoutParams: ViewGroup.LayoutParams = (b.root.layoutParams
                    ?: RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )).apply {
                    width = wDp
                    height = wDp
                }
                b.root.layoutParams = layoutParams
            }

            else -> {
                val layoutParams: ViewGroup.LayoutParams = (b.root.layoutParams
                    ?: RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )).apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                b.root.layoutParams = layoutParams
            }
        }

        // 恢复 Chip 显示模式
        b.tvChipLabel.visibility = View.VISIBLE
        b.rangeRow.visibility = View.GONE

        // 文本
        b.tvChipLabel.text = options[position]
        b.tvChipLabel.setTextColor(
            b.root.resources.getColor(
                if (position == selectedIndex) R.color.primary else R.color.text_secondary
            )
        )

        // 选中背景
        b.root.setBackgroundResource(
            if (position == selectedIndex) R.drawable.clip_select_bg else R.drawable.clip_unselect_bg
        )

        // 处理图标
        if (key == "tab") {
            b.ivChipIcon.isVisible = false
        } else {
            // The icon lists may be shorter than options, and getOrNull yields null for missing
            // positions. A resource id of 0 or a blank URL counts as no icon.
            val iconRes = iconResIds.getOrNull(position)
            val iconUrl = iconUrls.getOrNull(position)?.takeIf { it.isNotBlank() }

            when {
                iconRes != null && iconRes != 0 -> {
                    // Cancels any Glide load still bound to this recycled view so that it cannot
                    // replace the resource image afterwards.
                    Glide.with(b.root).clear(b.ivChipIcon)
                    b.ivChipIcon.setImageResource(iconRes)
                    b.ivChipIcon.isVisible = true
                }

                iconUrl != null -> {
                    // 使用 Glide 加载
                    Glide.with(b.root)
                        .load(iconUrl)
                        .into(b.ivChipIcon)
                    b.ivChipIcon.isVisible = true
                }

                else -> {
                    b.ivChipIcon.isVisible = false
                }
            }
        }

        b.root.setOnClickListener {
            val old = selectedIndex
            // Only a real change of selection redraws rows: the old row loses its highlight and
            // the tapped row gains it.
            if (old != position) {
                selectedIndex = position
                notifyItemChanged(old)
                notifyItemChanged(position)
            }
            onChipSelected?.invoke(key, position)
        }
    }

    override fun getItemCount(): Int = options.size

    class ChipViewHolder(val binding: ItemChipBinding) : RecyclerView.ViewHolder(binding.root)
}
