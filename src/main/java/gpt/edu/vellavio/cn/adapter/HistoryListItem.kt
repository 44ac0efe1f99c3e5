/*
 * Row model for the history list: either a group header title or a conversation record.
 */
package gpt.edu.vellavio.cn.adapter

import gpt.edu.vellavio.cn.model.response.ConversationItem

sealed class HistoryListItem {
    data class Header(val title: String) : HistoryListItem()
    data class Record(val conversation: ConversationItem) : HistoryListItem()
}
