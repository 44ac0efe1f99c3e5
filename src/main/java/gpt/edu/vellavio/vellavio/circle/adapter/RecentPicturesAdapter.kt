/*
 * Binds a list of picture items into a RecyclerView, loading each item's uri as a rounded image
 * through ImageLoader and passing taps to the callback given at construction. Callers replace the
 * whole list through submitList, which redraws every row.
 */
package gpt.edu.vellavio.vellavio.circle.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import gpt.edu.vellavio.vellavio.circle.R
import gpt.edu.vellavio.vellavio.circle.utils.AppClick
import gpt.edu.vellavio.vellavio.circle.utils.ImageLoader

class RecentPicturesAdapter(
    private val onItemClick : (RecentPictureItem) -> Unit
) : RecyclerView.Adapter<RecentPicturesAdapter.RecentPictureViewHolder>() {
    /**
     * Only submitList changes this list, so positions given to onBindViewHolder always index into
     * the latest submitted items.
     */
    private val items = mutableListOf<RecentPictureItem>()
    override fun getItemCount(): Int = items.size
    class RecentPictureViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val pictureIv: ImageView = itemView.findViewById(R.id.pictureIv)
    }

    /**
     * Copies the elements rather than keeping the caller's list, so later edits to that list do
     * not reach the adapter; an empty list shows no rows.
     */
    fun submitList(newItems: List<RecentPictureItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecentPictureViewHolder, position: Int) {
        val item = items[position]
        ImageLoader.load(holder.pictureIv, item.uri.toString(), cornerRadius = 30)
        // The listener is set again on every bind, so a recycled row reports the item it now
        // shows, not an earlier one.
        holder.itemView.AppClick { onItemClick(item) }
    }
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecentPictureViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pic_item, parent, false)
        return RecentPictureViewHolder(view)
    }
}
