/*
 * One chat session entry; Gson maps the JSON key session_id to sessionId.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class HistoryItem(
    @SerializedName("session_id")
    val sessionId: String,
    val title: String,
    val date: String
)
