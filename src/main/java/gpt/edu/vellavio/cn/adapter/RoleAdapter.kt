/*
 * Lists roles with an avatar, a name and a preview button, and tracks one selected row and at most
 * one row whose audio is playing. Tapping a card moves the selection and fires both callbacks.
 * Tapping the play button starts, switches or stops a MediaPlayer preview that streams the role's
 * audioUrl. audioPlayer and playingPosition are kept in step by startAudio, onPlayEnded and
 * releasePlayer, and notifyItemChanged redraws a row whenever its state changes. submitList calls
 * releasePlayer before it swaps in new data.
 */
package gpt.edu.vellavio.cn.adapter

import android.media.MediaPlayer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R

class RoleAdapter(
    private var items: List<RoleItem>,
    private val currentRole: String? = null,                 // 高亮名字（可为空）
    private val onSelected: ((RoleItem) -> Unit)? = null,    // 选中回调
    private val onPlay: ((RoleItem) -> Unit)? = null         // 播放回调
) : RecyclerView.Adapter<RoleAdapter.VH>() {

    /**
     * This is -1 when currentRole is null or matches no name. If names repeat, the first match is
     * highlighted.
     */
    private var selectedPosition: Int = items.indexOfFirst { it.name == currentRole }
    private var audioPlayer: MediaPlayer? = null
    /**
     * Row that shows the playing icon, or NO_POSITION when nothing plays.
     */
    private var playingPosition: Int = RecyclerView.NO_POSITION

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar)
        val tvName: TextView    = view.findViewById(R.id.tvName)
        val ivPlay: ImageView   = view.findViewById(R.id.ivPlay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_role, parent, false)
        return VH(v)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]

        // 头像
        if (!item.avatarUrl.isNullOrEmpty()) {
            Glide.with(holder.itemView)
                .load(item.avatarUrl)
                .placeholder(R.drawable.avatar_test_two)
                .error(R.drawable.avatar_test_two)
                .into(holder.ivAvatar)
        } else {
            Glide.with(holder.itemView).clear(holder.ivAvatar)
            holder.ivAvatar.setImageResource(R.drawable.avatar_test_two)
        }

        // 文本
        holder.tvName.text = item.name

        // 选中态
        val selected = position == selectedPosition
        holder.itemView.isSelected = selected
        holder.tvName.isSelected   = selected

        // 播放状态图标
        val isPlaying = position == playingPosition
        holder.ivPlay.setImageResource(
            if (isPlaying) R.drawable.role_playing else R.drawable.role_play
        )

        // 卡片点击：选择角色 + 回调
        holder.itemView.setOnClickListener {
            // old is -1 when nothing was selected, so no earlier row is redrawn.
            val old = selectedPosition
            selectedPosition = position
            if (old >= 0) notifyItemChanged(old)
            notifyItemChanged(position)
            onSelected?.invoke(item)
            // A card tap also fires onPlay, but it does not start this adapter's own preview.
            onPlay?.invoke(item)
        }

        // 试听按钮
        holder.ivPlay.setOnClickListener {
            // The position is read at click time, and NO_POSITION means the row is no longer
            // bound.
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val current = items.getOrNull(pos) ?: return@setOnClickListener
            val url = current.audioUrl
            if (url.isNullOrEmpty()) return@setOnClickListener

            val old = playingPosition
            // 同一条 → 停止
            if (pos == old) {
                // Tapping the playing row stops it: releasePlayer resets playingPosition, and the
                // redraw shows the play icon again.
                releasePlayer()
                notifyItemChanged(pos)
                return@setOnClickListener
            }

            // 切换播放
            releasePlayer()
            playingPosition = pos
            if (old >= 0) notifyItemChanged(old)
            notifyItemChanged(pos)
            startAudio(url, pos)
        }
    }

    private fun startAudio(url: String, pos: Int) {
        val mp = MediaPlayer()
        try {
            mp.apply {
                setDataSource(url)
                // prepareAsync does not block, so playback begins only when preparation finishes.
                setOnPreparedListener { it.start() }
                setOnCompletionListener {
                    it.release()
                    // The identity check means a player that has already been replaced cannot
                    // clear the newer row's state.
                    if (audioPlayer === it) {
                        onPlayEnded(pos)
                    }
                }
                setOnErrorListener { mpErr, _, _ ->
                    mpErr.release()
                    if (audioPlayer === mpErr) {
                        onPlayEnded(pos)
                    }
                    // Returning true marks the error as handled, so MediaPlayer fires no
                    // completion callback afterwards.
                    true
                }
                prepareAsync()
            }
            // This is set only after setup succeeds. If setDataSource throws, audioPlayer stays
            // null.
            audioPlayer = mp
        } catch (e: Exception) {
            Log.e("RoleAdapter", "试听音频失败", e)
            mp.release()
            // This reverts the playingPosition the click handler just set, so the row goes back to
            // the play icon.
            onPlayEnded(pos)
        }
    }

    private fun onPlayEnded(pos: Int) {
        audioPlayer = null
        // The icon is cleared only if this row is still the playing one, so a newer preview is
        // left alone.
        if (playingPosition == pos) {
            playingPosition = RecyclerView.NO_POSITION
            notifyItemChanged(pos)
        }
    }

    /**
     * No rows are notified here, so callers redraw the affected rows themselves.
     */
    fun releasePlayer() {
        audioPlayer?.release()
        audioPlayer = null
        playingPosition = RecyclerView.NO_POSITION
    }

    fun submitList(list: List<RoleItem>) {
        releasePlayer()
        items = list
        // The selection is re-derived from currentRole, which drops any selection made by a tap.
        selectedPosition = items.indexOfFirst { it.name == currentRole }
        notifyDataSetChanged()
    }
}
