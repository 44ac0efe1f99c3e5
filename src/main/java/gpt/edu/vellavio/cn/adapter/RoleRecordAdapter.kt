/*
 * Shows a list of voice clone items, keeps one row selected and lets one row at a time preview its
 * audio through a single MediaPlayer. Selection starts at the item whose name equals currentRole.
 * A row tap moves the selection and fires onSelected and then onPlay. The play icon starts or
 * stops a preview, and playingPosition decides which row shows role_playing. Player callbacks
 * clear that state through onPlayEnded, and submitList calls releasePlayer before swapping data.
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
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.model.response.CloneItem

class RoleRecordAdapter(
    private var items: List<CloneItem>,
    private val currentRole: String? = null,
    private val onSelected: ((CloneItem) -> Unit)? = null,
    private val onPlay: ((CloneItem) -> Unit)? = null,
    private val onDelete: ((CloneItem) -> Unit)? = null
) : RecyclerView.Adapter<RoleRecordAdapter.VH>() {

    /**
     * indexOfFirst gives -1 when no item name equals currentRole, so no row starts highlighted.
     */
    private var selectedPosition = items.indexOfFirst { it.name == currentRole }
    /**
     * -1 means nothing is previewing; only the row at this index gets the role_playing icon.
     */
    private var playingPosition = -1
    /**
     * Only player the adapter holds; the listeners compare against it to ignore callbacks from a
     * player that has been replaced.
     */
    private var audioPlayer: MediaPlayer? = null

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvName)
        val ivPlay: ImageView = view.findViewById(R.id.ivPlay)
        val ivDelete: ImageView = view.findViewById(R.id.ivDelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_role_record, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.tvName.text = item.name
        val isSelected = position == selectedPosition
        holder.itemView.isSelected = isSelected
        holder.tvName.isSelected = isSelected
        holder.ivPlay.setImageResource(
            if (position == playingPosition) R.drawable.role_playing
            else R.drawable.role_play
        )

        // The click uses the position captured at bind time and has no same-row guard, so tapping
        // the selected row fires both callbacks again.
        holder.itemView.setOnClickListener {
            val previous = selectedPosition
            selectedPosition = position
            if (previous >= 0) notifyItemChanged(previous)
            notifyItemChanged(position)
            onSelected?.invoke(item)
            onPlay?.invoke(item)
        }

        holder.ivPlay.setOnClickListener {
            // Read at click time, not from the bound position; NO_POSITION means the holder is no
            // longer bound to an item.
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val clone = items.getOrNull(pos) ?: return@setOnClickListener
            val url = clone.audio_url
            // A row without an audio URL ignores the tap and leaves the play state unchanged.
            if (url.isNullOrEmpty()) return@setOnClickListener

            val previousPlaying = playingPosition
            // Tapping the row that is already playing stops it; releasePlayer sets playingPosition
            // to -1, so the rebind shows role_play.
            if (pos == previousPlaying) {
                releasePlayer()
                notifyItemChanged(pos)
            } else {
                // Releasing first keeps a single player alive; e.g. row 2 playing, tap row 5:
                // playingPosition becomes 5, rows 2 and 5 redraw, new audio starts.
                releasePlayer()
                playingPosition = pos
                if (previousPlaying >= 0) notifyItemChanged(previousPlaying)
                notifyItemChanged(pos)
                startAudio(url, pos)
            }
        }

        holder.ivDelete.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            items.getOrNull(pos)?.let { onDelete?.invoke(it) }
        }
    }

    /**
     * The player starts in onPrepared after prepareAsync. On completion or error it releases
     * itself, and onPlayEnded runs only if it is still audioPlayer.
     */
    private fun startAudio(url: String, pos: Int) {
        val player = MediaPlayer()
        try {
            player.setDataSource(url)
            player.setOnPreparedListener { it.start() }
            player.setOnCompletionListener {
                it.release()
                if (audioPlayer == it) onPlayEnded(pos)
            }
            player.setOnErrorListener { mp, _, _ ->
                mp.release()
                if (audioPlayer == mp) onPlayEnded(pos)
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                true
            }
            player.prepareAsync()
            // Assigned only after setDataSource and prepareAsync succeed; if either throws, the
            // catch releases this player and clears the row.
            audioPlayer = player
        } catch (e: Exception) {
            Log.e("RoleAdapter", "试听音频失败", e)
            player.release()
            onPlayEnded(pos)
        }
    }

    /**
     * Always drops the player reference, but resets and redraws only if pos is still the playing
     * row, so a newer preview keeps its icon.
     */
    private fun onPlayEnded(pos: Int) {
        audioPlayer = null
        if (playingPosition == pos) {
            playingPosition = -1
            notifyItemChanged(pos)
        }
    }

    /**
     * Does not notify; callers that need the icon redrawn notify themselves, as the play handler
     * and submitList do.
     */
    fun releasePlayer() {
        audioPlayer?.release()
        audioPlayer = null
        playingPosition = -1
    }

    /**
     * Stops any preview first so playingPosition cannot point into the new list; selection is
     * recomputed from currentRole, replacing any tapped selection.
     */
    fun submitList(list: List<CloneItem>) {
        releasePlayer()
        items = list
        selectedPosition = items.indexOfFirst { it.name == currentRole }
        notifyDataSetChanged()
    }
}
