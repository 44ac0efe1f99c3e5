/*
 * Shows audio entries as grid cells with a play or pause icon, a duration, a type label and an
 * optional selection badge. Selection state belongs to the caller and is read through the
 * isSelected and selectedIndexOf lambdas whenever a badge is bound. playingPath marks the item
 * that shows the pause icon. Badge-only refreshes go through the "payload_badge" payload, so the
 * rest of the cell is not rebound. singleMode hides badges and sends thumbnail taps to
 * onItemClickListener instead of onPlayClickListener.
 */
package gpt.edu.vellavio.cn.adapter

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.github.florent37.viewanimator.ViewAnimator
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.databinding.ItemVellavioGalleryCellBinding
import gpt.edu.vellavio.cn.model.GalleryAudioItem

class VellavioAudioCellAdapter : RecyclerView.Adapter<VellavioAudioCellAdapter.AudioViewHolder>() {

    /**
     * Setting this does not rebind anything; visible cells follow only after refreshBadges or
     * another notify call.
     */
    var singleMode: Boolean = false
    var onItemClickListener: ((GalleryAudioItem) -> Unit)? = null   // single 模式点击封面，或点击选中区域
    var onPlayClickListener: ((GalleryAudioItem) -> Unit)? = null   // 非 single 模式：点击封面播放
    /**
     * Defaults report nothing selected. selectedIndexOf is shown as badge text only when
     * isSelected is true.
     */
    var isSelected: (GalleryAudioItem) -> Boolean = { false }
    var selectedIndexOf: (GalleryAudioItem) -> Int = { 0 }

    private val items = ArrayList<GalleryAudioItem>()

    /**
     * Replaces the whole list with a full data-set notification, so no per-item animations run.
     */
    fun submit(list: List<GalleryAudioItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun insertToFront(item: GalleryAudioItem) {
        items.add(0, item)
        notifyItemInserted(0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        val b = ItemVellavioGalleryCellBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return AudioViewHolder(b)
    }

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Only the badge is rebound when the payload is present; otherwise the default handling falls
     * back to a full bind.
     */
    override fun onBindViewHolder(holder: AudioViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.contains("payload_badge")) {
            holder.bindBadge(items[position])
        } else super.onBindViewHolder(holder, position, payloads)
    }

    override fun getItemCount() = items.size

    /**
     * Compared with item.path during bind, so every item sharing that path shows the pause icon.
     */
    private var playingPath: String? = null

    /**
     * Redraws at most two rows, the first match for the old path and the first for the new one.
     * Passing the current path does nothing, and null clears the playing state.
     */
    fun setPlayingPath(path: String?) {
        if (playingPath == path) return
        val oldPath = playingPath
        playingPath = path
        listOfNotNull(oldPath, path).forEach { targetPath ->
            val idx = items.indexOfFirst { it.path == targetPath }
            if (idx >= 0) notifyItemChanged(idx)
        }
    }

    /**
     * Updates attached cells at once, then posts a badge-only change for every position so any
     * other holders rebind their badge as well.
     */
    fun refreshBadges(recyclerView: RecyclerView) {
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val vh = recyclerView.getChildViewHolder(child) as? AudioViewHolder ?: continue
            val pos = vh.bindingAdapterPosition
            // bindingAdapterPosition can fall outside the list while updates are pending, hence
            // the range check.
            if (pos in 0 until itemCount) vh.bindBadge(items[pos])
        }
        if (itemCount > 0) {
            notifyItemRangeChanged(0, itemCount, "payload_badge")
        }
    }

    /**
     * Does nothing unless the item is in the list and its holder is currently found; the keyframes
     * damp out and end at 0 over 350 ms.
     */
    fun shakeItem(recyclerView: RecyclerView, item: GalleryAudioItem) {
        val idx = items.indexOfFirst { it.path == item.path }
        if (idx < 0) return
        val vh = recyclerView.findViewHolderForAdapterPosition(idx) ?: return
        ObjectAnimator.ofFloat(vh.itemView, "translationX", 0f, -8f, 8f, -6f, 6f, -3f, 3f, 0f)
            .apply { duration = 350 }.start()
    }

    /**
     * Checking bounces the badge in and unchecking pulses it; the thumbnail squeezes to 0.9 and
     * back either way. Nothing runs when no holder is found.
     */
    fun playBadgePop(recyclerView: RecyclerView, item: GalleryAudioItem, checked: Boolean) {
        val idx = items.indexOfFirst { it.path == item.path }
        val vh = recyclerView.findViewHolderForAdapterPosition(idx) as? AudioViewHolder ?: return
        if (checked) {
            ViewAnimator.animate(vh.binding.tvBadge)
                .bounceIn().decelerate().duration(320).start()
        } else {
            ViewAnimator.animate(vh.binding.tvBadge)
                .pulse().duration(220).start()
        }
        ViewAnimator.animate(vh.binding.ivThumb)
            .scale(1f, 0.9f, 1f).decelerate().duration(220).start()
    }

    inner class AudioViewHolder(
        val binding: ItemVellavioGalleryCellBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: GalleryAudioItem) {
            // 确保每次复用前封面复位，防止图片/音频图标残留污染
            Glide.with(binding.ivThumb).clear(binding.ivThumb)
            binding.ivThumb.setImageResource(0)
            binding.ivThumb.setBackgroundResource(R.drawable.voice_bg_icon)

            // 封面图标：普通形态，播放中显示暂停
            binding.ivAudioIcon.visibility = View.VISIBLE
            binding.ivAudioIcon.setImageResource(
                if (item.path == playingPath) R.drawable.ic_pause_white
                else R.drawable.ic_play_white
            )
            binding.ivPlayOverlay.visibility = View.GONE

            binding.tvDuration.visibility = View.VISIBLE
            binding.tvDuration.text = VellavioGalleryCellAdapter.formatDuration(item.duration)

            binding.audioType.visibility = View.VISIBLE
            binding.audioType.text = audioTypeLabelOf(item)

            bindBadge(item)

            binding.ivThumb.setOnClickListener {
                if (singleMode) onItemClickListener?.invoke(item)
                else onPlayClickListener?.invoke(item)
            }

            // 选中区域：驱动选择
            binding.vBadgeHit.setOnClickListener {
                onItemClickListener?.invoke(item)
            }
        }

        /** 文件扩展名优先，
         *  扩展名为空时回退到 MIME 子类型，仍为空时显示 AUDIO。*/
        private fun audioTypeLabelOf(item: GalleryAudioItem): String {
            // "song.mp3" gives "MP3". "track" with mimeType "audio/mpeg" gives "MPEG". "track."
            // with an empty mimeType gives "AUDIO". The ifEmpty fallback applies only to the MIME
            // branch.
            val fromName = item.fileName.substringAfterLast('.', "")
                .takeIf { it.isNotEmpty() && item.fileName.contains('.') }
            val ext = fromName ?: item.mimeType.substringAfterLast('/', "")
                .ifEmpty { "AUDIO" }
            return ext.uppercase()
        }

        /**
         * In singleMode the badge is hidden and its hit area stops taking clicks. Otherwise the
         * badge is activated and numbered when selected, and left blank when not.
         */
        fun bindBadge(item: GalleryAudioItem) {
            if (singleMode) {
                binding.tvBadge.visibility = View.GONE
                binding.vBadgeHit.isClickable = false
                return
            }
            binding.tvBadge.visibility = View.VISIBLE
            binding.vBadgeHit.isClickable = true
            val sel = isSelected(item)
            binding.tvBadge.isActivated = sel
            binding.tvBadge.text = if (sel) selectedIndexOf(item).toString() else ""
        }
    }
}
