/*
 * Shows cover image URLs and keeps one selection. Tapping a cell moves the selection to it and
 * redraws the old and new cells, and getSelectedCover returns the URL at the selected position.
 * preloadAll warms Glide's cache for a list of covers and records each request with its Context,
 * so clearPreload can later clear every recorded request and empty the record.
 */
package gpt.edu.vellavio.cn.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder

/**
 * Stand-in for AdLibraryVideoAdapter, which AdLibrarySelectDialog uses and the first commit lacks:
 * the library's video covers (item_ad_library_video), one of which can be picked.
 */
class AdLibraryVideoAdapter : BaseAdapter<String>(R.layout.item_ad_library_video) {

    /**
     * -1 means nothing has been picked yet.
     */
    private var selectedPosition = -1

    fun getSelectedCover(): String? = getItem(selectedPosition)

    /**
     * Each entry keeps the Context its request was made with, because clearPreload must clear
     * through the same Glide context.
     */
    private val preloads = mutableListOf<Pair<Context, Target<*>>>()

    fun preloadAll(context: Context, covers: List<String>) {
        covers.forEach { preloads += context to Glide.with(context).load(it).preload() }
    }

    fun clearPreload() {
        preloads.forEach { (c, target) -> Glide.with(c).clear(target) }
        preloads.clear()
    }

    override fun onBindData(holder: BaseViewHolder, item: String?, position: Int) {
        Glide.with(holder.itemView).load(item).centerCrop().into(holder.getView<ImageView>(R.id.ivLibraryThumb))
        holder.getView<View>(R.id.ivLibraryCheck).visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // Saving the previous position lets both cells rebind, which hides the old check mark
            // and shows the new one.
            val old = selectedPosition
            selectedPosition = position
            notifyItemChanged(old)
            notifyItemChanged(position)
        }
    }
}
