/*
 * Lists tutorials with cover, title and duration, and overlays how much of each one has been
 * watched. Items and watch percents are set separately. Each call replaces its whole set and
 * redraws every row. Percents are looked up by tutorial id, so they can arrive before or after the
 * items.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.databinding.TutorialListItemBinding
import gpt.edu.vellavio.cn.model.response.TutorialItem

/**
 * Stand-in for TutorialAdapter, which VideoGenerationTutorial uses and the first commit lacks:
 * the tutorial grid (cover, title, m:ss duration) with each tutorial's watched percent.
 */
class TutorialAdapter : RecyclerView.Adapter<TutorialAdapter.Holder>() {

    private var items: List<TutorialItem> = emptyList()
    private var watchPercents: Map<Int, Int> = emptyMap()
    private var onClick: ((TutorialItem, Int) -> Unit)? = null

    fun setOnTutorialClickListener(l: (TutorialItem, Int) -> Unit) { onClick = l }

    fun setItems(list: List<TutorialItem>) {
        items = list
        notifyDataSetChanged()
    }

    fun setWatchPercents(percents: Map<Int, Int>) {
        watchPercents = percents
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(TutorialListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val b = holder.binding
        b.tvTitle.text = item.title ?: ""
        val sec = item.duration ?: 0
        // The duration is in seconds, shown as m:ss with no hour part. For example, 75 gives 1:15
        // and 3725 gives 62:05, and a null duration shows 0:00.
        b.tvDuration.text = String.format("%d:%02d", sec / 60, sec % 60)
        Glide.with(b.ivCover).load(item.coverUrl).into(b.ivCover)
        // A tutorial with no entry counts as 0 percent, which hides both the progress bar and the
        // label.
        val percent = watchPercents[item.id] ?: 0
        b.progressWatch.progress = percent
        b.progressWatch.visibility = if (percent > 0) View.VISIBLE else View.GONE
        b.tvWatchPercent.text = "$percent%"
        b.tvWatchPercent.visibility = if (percent > 0) View.VISIBLE else View.GONE
        // The callback receives the position captured when this row was bound, together with the
        // item.
        b.root.setOnClickListener { onClick?.invoke(item, position) }
    }

    class Holder(val binding: TutorialListItemBinding) : RecyclerView.ViewHolder(binding.root)
}
