/*
 * Lists recorded audio entries with their duration, text and a play indicator, and passes every
 * row action to an optional constructor callback, mostly keyed by the entry's audio URL. The
 * playing row is tracked as a single URL in playingUrl, and setPlayingUrl rebinds only the rows
 * for the old and new URL. Durations load lazily: binding a row that has a URL but an empty
 * duration fires onNeedDuration, and updateDuration stores the result and rebinds that row.
 */
package gpt.edu.vellavio.cn.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.RecordItem

class RecordHistoryAdapter(
    private val onDeleteClick: ((Int) -> Unit)? = null,
    private val onContentClick: ((String) -> Unit)? = null,
    private val onDownVoiceClick: ((View, String) -> Unit)? = null,
    private val onPlayClick: ((String) -> Unit)? = null,
    private val onNeedDuration: ((String) -> Unit)? = null,
    private val onCopyLinkClick: ((String) -> Unit)? = null
) : BaseAdapter<RecordItem>(R.layout.record_history_list_item) {
    /**
     * Null means no row shows as playing.
     */
    private var playingUrl: String? = null

    fun setPlayingUrl(url: String?) {
        val oldUrl = playingUrl
        playingUrl = url
        // indexOfFirst gives -1 when the URL is absent, and only the first match when URLs repeat.
        // Going from row 2 to row 5 refreshes rows 2 and 5; if both resolve to row 2, that row is
        // refreshed once.
        val oldIndex = if (oldUrl != null) data.indexOfFirst { it?.audioUrl == oldUrl } else -1
        val newIndex = if (url != null) data.indexOfFirst { it?.audioUrl == url } else -1
        if (oldIndex in 0 until data.size) notifyItemChanged(oldIndex)
        if (newIndex in 0 until data.size && newIndex != oldIndex) notifyItemChanged(newIndex)
    }

    fun updateDuration(url: String, duration: String) {
        val index = data.indexOfFirst { it?.audioUrl == url }
        if (index >= 0) {
            val item = data[index]
            if (item != null) {
                // The item is replaced with a copy so its other fields are kept. Once the duration
                // is non-empty, the rebind shows it and onNeedDuration no longer fires for that
                // row.
                data[index] = item.copy(duration = duration)
                notifyItemChanged(index)
            }
        }
    }

    override fun onBindData(holder: BaseViewHolder, item: RecordItem?, position: Int) {
        item ?: return
        holder.setText(R.id.tvDuration, item.duration)
            .setText(R.id.tvContent, item.content)
        // This runs on every bind while the duration is empty, so the same URL can be requested
        // repeatedly while scrolling.
        if (item.duration.isEmpty() && item.audioUrl.isNotEmpty()) {
            onNeedDuration?.invoke(item.audioUrl)
        }
        val isPlaying = playingUrl != null && playingUrl == item.audioUrl
        val palyIv: ImageView = holder.getView(R.id.playIv)
        palyIv.setImageResource(if (isPlaying) R.drawable.history_playing else R.drawable.history_play)
        val palyStateIv: ImageView = holder.getView(R.id.play_state_iv)
        palyStateIv.setColorFilter(if (isPlaying) Color.parseColor("#0084F8") else ContextCompat.getColor(holder.itemView.context, R.color.border))

        // 重置侧滑状态
        val contentLayout = holder.itemView.findViewById<View>(R.id.contentLayout)
        // Holders are recycled, so without this a row that was swiped open earlier would reappear
        // shifted.
        contentLayout.translationX = 0f
        // 重置删除按钮初始状态
        val deleteBtn = holder.getView<View>(R.id.ivDelete)
        deleteBtn.alpha = 0f
        deleteBtn.scaleX = 0f
        deleteBtn.scaleY = 0f

        // 点击删除按钮
        holder.setOnClickListener(R.id.ivDelete) {
            // The position is read at click time, so it follows moves since binding, and it is
            // NO_POSITION (-1) if the row has been removed.
            onDeleteClick?.invoke(holder.bindingAdapterPosition)
        }

        // 点击 tvContent
        holder.setOnClickListener(R.id.tvContent) {
            onContentClick?.invoke(item.content)
        }
        // 点击 downVoice
        holder.setOnClickListener(R.id.downVoice) {view ->
            onDownVoiceClick?.invoke(view, item.audioUrl)
        }
        holder.setOnClickListener(R.id.copy_link) {
            onCopyLinkClick?.invoke(item.audioUrl)
        }
        // 点击播放按钮
        holder.setOnClickListener(R.id.playIv) {
            onPlayClick?.invoke(item.audioUrl)
        }

        // 重置 itemView 动画状态
        val itemView = holder.itemView
        // Any running animation is cancelled first, or it could keep changing alpha and scale
        // after the reset.
        itemView.animate().cancel()
        itemView.alpha = 1f
        itemView.scaleX = 1f
        itemView.scaleY = 1f
    }
}
