/*
 * Shows submitted reference media as a grid of square cells, optionally preceded by an add card at
 * adapter position 0. When the add card is present, adapter positions and data indices differ by
 * one. getItemCount, getItemViewType, onBindData and listPositionOf all apply that same offset.
 * Each bind sizes the cell to a third of the usable screen width and sets its edge margins. For
 * media cells it then fills a thumbnail, a type badge and an upload overlay from the
 * SubmitRefItem.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder

class SubmitRefAdapter(private val showAddCard: Boolean = true) :
    BaseAdapter<SubmitRefItem>(R.layout.item_task_submit_ref) {

    companion object {
        private const val TYPE_ADD = 0
        private const val TYPE_REF = 1
    }

    /**
     * The add card is one cell beyond data, so an empty list still shows one cell when showAddCard
     * is true.
     */
    override fun getItemCount(): Int = data.size + if (showAddCard) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (showAddCard && position == 0) TYPE_ADD else TYPE_REF

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Stores the parent's context in the base class field, which the Glide calls and the RTL
        // check in onBindData read later.
        context = parent.context
        val layoutRes = if (viewType == TYPE_ADD)
            R.layout.item_task_submit_ref_add else R.layout.item_task_submit_ref
        val v = LayoutInflater.from(context).inflate(layoutRes, parent, false)
        return BaseViewHolder(v)
    }

    override fun onBindData(holder: BaseViewHolder, item: SubmitRefItem?, position: Int) {
        // Cell side = (screen width − two 16dp paddings − two 8dp gaps) / 3. For example, if
        // dp2px(16f) gives 48 and dp2px(8f) gives 24 on a 1080 px wide screen, the side is (1080 −
        // 96 − 48) / 3 = 312 px.
        val contentPadding = dp2px(16f) * 2
        val spacing = dp2px(8f) * 2
        val cellSize = (getScreenWidth() - contentPadding - spacing) / 3
        holder.itemView.layoutParams.let { lp ->
            if (lp.width != cellSize || lp.height != cellSize) {
                lp.width = cellSize
                lp.height = cellSize
            }
            if (lp is ViewGroup.MarginLayoutParams) {
                val m = dp2px(8f)
                val isRtl = context.resources.configuration.layoutDirection ==
                        android.util.LayoutDirection.RTL
                val total = itemCount
                // Only the first and last adapter positions lose a margin. In LTR, position 0 gets
                // no left margin and the last position gets no right margin; in RTL the sides
                // swap. For example, with total 3 in LTR, position 0 has left 0, position 2 has
                // right 0, and position 1 keeps 8dp on both sides.
                lp.leftMargin = if (if (position == 0) !isRtl else (position == total - 1 && isRtl)) 0 else m
                lp.rightMargin = if (if (position == 0) isRtl else (position == total - 1 && !isRtl)) 0 else m
            }
        }
        // The add card is sized and spaced like the other cells but gets no media binding.
        if (showAddCard && position == 0) return
        val dataIndex = if (showAddCard) position - 1 else position
        // An index outside data returns with only the size and margins applied.
        val media = data.getOrNull(dataIndex) ?: return
        val iv = holder.getView<ImageView>(R.id.ivSubmitRefImage)
        // Voice entries show a fixed drawable. Clearing Glide first cancels any load still pending
        // for this recycled view, so that load can't overwrite the drawable.
        if (media.type == RefMediaType.VOICE) {
            Glide.with(context).clear(iv)
            iv.setImageResource(R.drawable.voice_bg_icon)
        } else {
            // Sources are tried in the order path, url, resId, and only the first non-null one is
            // shown.
            when {
                media.path != null -> Glide.with(context)
                    .load(media.path).centerCrop().into(iv)
                media.url != null -> Glide.with(context)
                    .load(media.url).centerCrop().into(iv)
                media.resId != null -> {
                    Glide.with(context).clear(iv)
                    iv.setImageResource(media.resId)
                }
            }
        }
        // Because this when is used as an expression, it must cover every RefMediaType, so each of
        // the three types maps to exactly one badge.
        holder.getView<ImageView>(R.id.ivSubmitRefType).setImageResource(
            when (media.type) {
                RefMediaType.VOICE -> R.drawable.ic_task_media_voice
                RefMediaType.VIDEO -> R.drawable.ic_task_ref_badge_video
                RefMediaType.IMAGE -> R.drawable.ic_task_ref_badge_image
            }
        )
        // The overlay is visible only while uploadState is UPLOADING; any other state hides it.
        holder.getView<View>(R.id.lytSubmitRefUploadOverlay).visibility =
            if (media.uploadState == UploadState.UPLOADING) View.VISIBLE else View.GONE
    }

    /** Offset a data index to an adapter position, counting the add card. */
    fun listPositionOf(dataIndex: Int): Int = dataIndex + if (showAddCard) 1 else 0
}
