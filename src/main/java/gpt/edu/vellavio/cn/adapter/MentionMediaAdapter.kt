/*
 * Shows mention items in a RecyclerView, each row with the item's display name and a thumbnail,
 * and passes taps on a row's source area to the callback given at construction. Voice items get a
 * fixed drawable, and every other type loads its path through Glide with a center crop.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.databinding.ItemMentionMediaBinding
import gpt.edu.vellavio.cn.widget.MentionItem

class MentionMediaAdapter(
    var items: List<MentionItem> = emptyList(), private val onItemClick: (MentionItem) -> Unit
) : RecyclerView.Adapter<MentionMediaAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemMentionMediaBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemMentionMediaBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding

        binding.tvTitle.text = item.displayName

        if (item.type == RefMediaType.VOICE) {
            // Clearing any Glide request on a recycled view first stops an earlier image load from
            // finishing later and replacing the voice drawable.
            Glide.with(binding.ivThumb).clear(binding.ivThumb)
            binding.ivThumb.setImageResource(R.drawable.voice_bg_icon)
        } else {
            Glide.with(binding.ivThumb).load(item.path).centerCrop().into(binding.ivThumb)
        }

        binding.sourceRow.setOnClickListener { onItemClick(item) }
    }

    /**
     * The count is read straight from items, so assigning a new list shows up only after the
     * caller notifies the adapter.
     */
    override fun getItemCount() = items.size
}
