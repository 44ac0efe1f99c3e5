/*
 * A bottom sheet that lists saved video-panel drafts and lets the user reopen, regenerate or
 * delete each one. It works on its own mutable copy of the entries. The inner EntryAdapter reads
 * that copy by position. A delete removes the entry from the copy, animates the row out, updates
 * the empty label and passes the caller the removed entry plus a snapshot of what remains. Each
 * row's reference media goes to a nested horizontal MediaAdapter. The caller sets the listeners
 * after construction, and any that is unset is skipped. The dismiss listener runs after the base
 * class's own dismiss handling.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogVideoPanelHistoryBinding
import gpt.edu.vellavio.cn.databinding.ItemVideoPanelSavedBinding
import gpt.edu.vellavio.cn.databinding.ItemVideoPanelSavedMediaBinding
import gpt.edu.vellavio.cn.widget.VideoInputPanelView.SavedPanelEntry

/**
 * Stand-in for VideoPanelHistoryDialog, which VideoInputPanelView opens and the first commit
 * lacks: the saved panel drafts, newest first (time, tab, parameter summary, prompt, reference
 * thumbnails); a tap restores one, the send icon restores and generates, the bin deletes it.
 */
class VideoPanelHistoryDialog(
    context: Context,
    entries: List<SavedPanelEntry>,
) : BaseBottomDialog<DialogVideoPanelHistoryBinding>(context, R.layout.dialog_video_panel_history) {

    /**
     * This is a new list, so deletions here never change the list the caller passed in. The caller
     * sees the new contents only through onEntryDelete.
     */
    private val entries = entries.toMutableList()
    private var onEntryClick: ((SavedPanelEntry) -> Unit)? = null
    private var onGenerateClick: ((SavedPanelEntry) -> Unit)? = null
    private var onEntryDelete: ((SavedPanelEntry, List<SavedPanelEntry>) -> Unit)? = null
    private var onDialogDismiss: (() -> Unit)? = null

    fun setOnEntryClickListener(l: (SavedPanelEntry) -> Unit) { onEntryClick = l }

    fun setOnGenerateClickListener(l: (SavedPanelEntry) -> Unit) { onGenerateClick = l }

    fun setOnEntryDeleteListener(l: (SavedPanelEntry, List<SavedPanelEntry>) -> Unit) { onEntryDelete = l }

    fun setOnDialogDismiss(l: () -> Unit) { onDialogDismiss = l }

    override fun initView() {
        setFullWidth()
        binding.rvSaved.layoutManager = LinearLayoutManager(context)
        binding.rvSaved.adapter = EntryAdapter()
        binding.ivClose.setOnClickListener { dismiss() }
        // Sets the empty label for the initial list; each deletion calls this again.
        showEmptyIfNone()
    }

    override fun onDismiss() {
        super.onDismiss()
        onDialogDismiss?.invoke()
    }

    private fun showEmptyIfNone() {
        binding.tvEmpty.visibility = if (entries.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class EntryAdapter : RecyclerView.Adapter<EntryHolder>() {
        override fun getItemCount(): Int = entries.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            EntryHolder(ItemVideoPanelSavedBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: EntryHolder, position: Int) {
            val entry = entries[position]
            val b = holder.binding
            b.tvTime.text = entry.savedAt
            // A tabIndex of 0 labels the draft as video, and any other value shows the image
            // label.
            b.tvGenerateLabel.setText(if (entry.tabIndex == 0) R.string.creation_tab_video else R.string.creation_tab_image)
            b.tvParams.text = entry.paramSummary
            b.tvPrompt.text = entry.prompt
            b.rvMedia.visibility = if (entry.refImages.isEmpty()) View.GONE else View.VISIBLE
            // A fresh layout manager and MediaAdapter are set on every bind because a recycled row
            // may have shown another entry's media.
            b.rvMedia.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            b.rvMedia.adapter = MediaAdapter(entry.refImages)
            b.root.setOnClickListener { onEntryClick?.invoke(entry) }
            b.ivSend.setOnClickListener { onGenerateClick?.invoke(entry) }
            b.ivDelete.setOnClickListener {
                // The entry is looked up again instead of using position, because earlier
                // deletions shift indices without rebinding this row. A negative index means the
                // entry is already gone, for example after a double tap.
                val index = entries.indexOf(entry)
                if (index < 0) return@setOnClickListener
                entries.removeAt(index)
                notifyItemRemoved(index)
                showEmptyIfNone()
                // toList passes a snapshot, so the listener's list does not change on later
                // deletions.
                onEntryDelete?.invoke(entry, entries.toList())
            }
        }
    }

    private class EntryHolder(val binding: ItemVideoPanelSavedBinding) : RecyclerView.ViewHolder(binding.root)

    private class MediaAdapter(private val items: List<VideoRefImageItem>) : RecyclerView.Adapter<MediaHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            MediaHolder(ItemVideoPanelSavedMediaBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: MediaHolder, position: Int) {
            val item = items[position]
            val b = holder.binding
            // Voice references have no image, so they show a fixed drawable and the voice icon.
            // Video references get the play overlay. Other types load ossUrl, or the local path
            // when ossUrl is null.
            val isVoice = item.type == RefMediaType.VOICE
            b.ivVoiceIcon.visibility = if (isVoice) View.VISIBLE else View.GONE
            b.lytPlayOverlay.visibility = if (item.type == RefMediaType.VIDEO) View.VISIBLE else View.GONE
            if (isVoice) b.ivThumb.setImageResource(R.drawable.voice_bg_icon)
            else Glide.with(b.ivThumb).load(item.ossUrl ?: item.path).into(b.ivThumb)
        }
    }

    private class MediaHolder(val binding: ItemVideoPanelSavedMediaBinding) : RecyclerView.ViewHolder(binding.root)
}
