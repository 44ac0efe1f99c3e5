/*
 * Renders parameter rows of two kinds, picked by the ordinal of each item's type. A chip row uses
 * a nested ChipTrackAdapter that reports picks as (key, index). The duration row has a seek bar
 * and an auto toggle. The host sets three callbacks and sends whole lists through updateItems.
 * This adapter only reports user actions and never edits items itself, so a change shows only
 * after the host calls updateItems again.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.databinding.ItemParamsInfoChipsBinding
import gpt.edu.vellavio.cn.databinding.ItemParamsInfoDurationBinding

/**
 * Stand-in for ParamsInfoAdapter, which VideoInputPanelView uses and the first commit lacks: the
 * expanded parameter list, one row per ParamsInfoItem — a chips row (title and a ChipTrackAdapter)
 * or the duration row (title, DurationSeekBar, automatic-duration toggle).
 */
class ParamsInfoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<ParamsInfoItem> = emptyList()
    private var onChipSelected: ((String, Int) -> Unit)? = null
    private var onDurationSeek: ((Int) -> Unit)? = null
    private var onDurationAutoToggle: ((Boolean) -> Unit)? = null

    fun getItems(): List<ParamsInfoItem> = items

    fun setOnChipSelected(l: (String, Int) -> Unit) { onChipSelected = l }

    fun setOnDurationSeek(l: (Int) -> Unit) { onDurationSeek = l }

    fun setOnDurationAutoToggle(l: (Boolean) -> Unit) { onDurationAutoToggle = l }

    fun updateItems(list: List<ParamsInfoItem>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * The view type is the enum ordinal, so onCreateViewHolder sends CHIPS to the chips layout and
     * every other type to the duration layout.
     */
    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == ParamsInfoType.CHIPS.ordinal) {
            ChipsHolder(ItemParamsInfoChipsBinding.inflate(inflater, parent, false))
        } else {
            DurationHolder(ItemParamsInfoDurationBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is ChipsHolder) {
            holder.binding.tvChipsTitle.text = item.title
            (holder.binding.rvChips.layoutManager as GridLayoutManager).spanCount = item.chipOptions.size.coerceAtLeast(1)
            holder.chips.submit(item.key, item.chipOptions, item.chipIconUrls, item.chipIconResIds, item.chipSelectedIndex)
        } else if (holder is DurationHolder) {
            val b = holder.binding
            b.tvDurationTitle.text = item.title
            // Dropping the previous listener first stops a recycled holder from reporting through
            // a listener that still captures an earlier item.
            b.newProgressBar.setOnSeekBarChangeListener(null)
            b.newProgressBar.minSeconds = item.durationMin
            // The bar runs from 0 to max minus min, offset by durationMin. For example, min 5, max
            // 15 and current 8 give max 10 and progress 3, and a drag to 7 reports 12 seconds.
            b.newProgressBar.max = item.durationMax - item.durationMin
            b.newProgressBar.progress = item.durationSec - item.durationMin
            b.newProgressBar.setDurationDisabled(item.durationAuto)
            b.autoDurationIv.setImageResource(if (item.durationAuto) R.drawable.ic_checked else R.drawable.ic_duration_unchecked)
            // The toggle reports the opposite of the bound state. The icon changes only when the
            // host sends back an updated list.
            b.autoDurationBox.setOnClickListener { onDurationAutoToggle?.invoke(!item.durationAuto) }
            b.newProgressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) onDurationSeek?.invoke(progress + item.durationMin)
                }
                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }
    }

    private inner class ChipsHolder(val binding: ItemParamsInfoChipsBinding) : RecyclerView.ViewHolder(binding.root) {
        val chips = ChipTrackAdapter().also {
            // Picks go through the outer adapter's callback as it stands at click time, so a
            // listener set after this holder was created still receives them.
            it.onChipSelected = { key, index -> onChipSelected?.invoke(key, index) }
            binding.rvChips.layoutManager = GridLayoutManager(binding.root.context, 1)
            binding.rvChips.adapter = it
        }
    }

    private class DurationHolder(val binding: ItemParamsInfoDurationBinding) : RecyclerView.ViewHolder(binding.root)
}
