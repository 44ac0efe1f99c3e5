/*
 * Binds a flat list of group headers and conversation records into history_item rows, and shows a
 * progress bar on the one record whose threadId equals loadingThreadId. Data enters through
 * setConversations, which gives records only, or through setGroups, which gives a header followed
 * by that group's records; both replace the whole list through setData. A long press opens a popup
 * whose rename and delete actions call ApiUtils inside the scope given to setScope. On success,
 * the matching row in data is replaced or removed and only that position is notified. setScope
 * must run before rename or delete, or both actions return without doing anything.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.dialog.RenameDialog
import gpt.edu.vellavio.cn.model.response.ConversationItem
import gpt.edu.vellavio.cn.model.response.HistoryGroup
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.window.HistoryMenuPopup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HistoryAdapter(source: List<HistoryListItem>? = null) :
    BaseAdapter<HistoryListItem>(R.layout.history_item,
        source
    ) {
    /**
     * Called on a record tap with its threadId and its title, which is an empty string when the
     * title is null.
     */
    var onHistoryClickListener: ((String, String) -> Unit)? = null
    var onRenameClickListener: ((String, String) -> Unit)? = null
    /**
     * Only one row can show a progress bar at a time; null means no row is loading.
     */
    private var loadingThreadId: String? = null
    /**
     * Kept so that a new long press can dismiss the previous popup before opening another.
     */
    private var menuPopup: HistoryMenuPopup? = null
    private var currentScope: CoroutineScope? = null

    fun showLoading(threadId: String) {
        if (loadingThreadId == threadId) return
        val oldId = loadingThreadId
        loadingThreadId = threadId
        // Both the old and new ids are notified so the old spinner hides and the new one shows,
        // for example switching from loading "a" to "b" rebinds rows a and b. When nothing was
        // loading, oldId is null and matches no record.
        notifyLoadingItemsChanged(setOf(oldId, threadId))
    }

    fun hideLoading() {
        val oldId = loadingThreadId ?: return
        loadingThreadId = null
        notifyLoadingItemsChanged(setOf(oldId))
    }

    /**
     * Scans every item instead of storing positions, so each record with a matching threadId is
     * rebound, including duplicates.
     */
    private fun notifyLoadingItemsChanged(threadIds: Set<String?>) {
        data.forEachIndexed { index, item ->
            if (item is HistoryListItem.Record &&
                threadIds.contains(item.conversation.threadId)) {
                notifyItemChanged(index)
            }
        }
    }

    fun setScope(scope: CoroutineScope) {
        this.currentScope = scope
    }

    fun setConversations(list: List<ConversationItem>?) {
        // A null list becomes an empty list, which clears the adapter.
        val items = list?.map { HistoryListItem.Record(it) } ?: emptyList()
        setData(items)
    }

    fun setGroups(groups: List<HistoryGroup>) {
        val items = mutableListOf<HistoryListItem>()
        groups.forEach { group ->
            items.add(HistoryListItem.Header(group.titleUg ?: group.title))
            group.items.forEach { item ->
                items.add(
                    HistoryListItem.Record(
                        ConversationItem(
                            item.sessionId,
                            item.sessionId,
                            null,
                            item.title,
                            null,
                            null,
                            null,
                            null,
                            null,
                            item.date,
                            null
                        )
                    )
                )
            }
        }
        setData(items)
    }

    override fun onBindData(
        holder: BaseViewHolder,
        item: HistoryListItem?,
        position: Int
    ) {
        if (item == null) return
        val title = holder.getView<TextView>(R.id.title)
        val loadingProgress = holder.getView<ProgressBar>(R.id.loadingProgress)
        // Recycled holders may have been bound as records before, so header rows clear both
        // listeners to stop a stale record's actions from firing.
        if (item is HistoryListItem.Header) {
            title.text = item.title
            title.setTextColor(getColor(R.color.color_7D7))
            title.textSize = 14f
            loadingProgress.visibility = View.GONE
            holder.itemView.setOnClickListener(null)
            holder.itemView.isClickable = false
            holder.itemView.setOnLongClickListener(null)
            holder.itemView.isLongClickable = false
            return
        }
        // HistoryListItem has only Header and Record, so anything past the header branch is a
        // Record.
        item as HistoryListItem.Record
        val recordTitle = item.conversation.title ?: ""
        title.text = recordTitle
        title.setTextColor(getColor(R.color.color_282))
        title.textSize = 16f
        loadingProgress.visibility = if (item.conversation.threadId == loadingThreadId) {
            View.VISIBLE
        } else {
            View.GONE
        }
        holder.itemView.setOnClickListener {
            onHistoryClickListener?.invoke(item.conversation.threadId, recordTitle)
        }
        holder.itemView.setOnLongClickListener {
            showPopupMenu(holder.itemView, item.conversation)
            // Returning true consumes the long press, so the normal click listener does not also
            // fire.
            true
        }
    }

    private fun showPopupMenu(anchorView: View, item: ConversationItem) {
        menuPopup?.dismiss()
        val popup = HistoryMenuPopup(anchorView.context)
        popup.onRenameClick = {
            showRenameDialog(item.threadId, item.title ?: "")
        }
        popup.onDeleteClick = {
            deleteHistory(item.threadId)
        }
        popup.show(anchorView)
        menuPopup = popup
    }

    private fun showRenameDialog(threadId: String, currentTitle: String) {
        val dialog = RenameDialog(context, currentTitle, 50).apply {
            onConfirmClickListener = { newTitle ->
                editHistoryTitle(threadId, newTitle)
            }
        }
        dialog.showWith()
    }

    private fun editHistoryTitle(threadId: String, newTitle: String) {
        // Without a scope set, the rename is dropped with no request and no toast.
        val scope = currentScope ?: return
        scope.launch {
            val result = ApiUtils.renameConversation(threadId, newTitle)
            if (result is NetworkResult.Success) {
                // The row is found again by threadId after the request, not by the bound position,
                // because the list may have changed while waiting.
                val index = data.indexOfFirst {
                    it is HistoryListItem.Record &&
                            it.conversation.threadId == threadId
                }
                if (index >= 0) {
                    val oldItem = data[index] as HistoryListItem.Record
                    val updatedItem = oldItem.conversation.copy(title = newTitle)
                    data[index] = HistoryListItem.Record(updatedItem)
                    notifyItemChanged(index)
                }
                // The success toast is shown even if the row is no longer in the list.
                showToast(context.getString(R.string.toast_rename_success))
            }
            if (result is NetworkResult.Error) {
                // The error's message is appended to the failure text.
                showToast(context.getString(R.string.toast_rename_fail) + ": " + result.message)
            }
        }
    }

    private fun deleteHistory(threadId: String) {
        val scope = currentScope ?: return
        scope.launch {
            val result = ApiUtils.archiveConversation(threadId)
            // The row is removed only when archiving succeeds; any other result leaves the list as
            // it is.
            if (result is NetworkResult.Success) {
                val index = data.indexOfFirst {
                    it is HistoryListItem.Record &&
                            it.conversation.threadId == threadId
                }
                if (index >= 0) {
                    data.removeAt(index)
                    notifyItemRemoved(index)
                }
            }
        }
    }
}
