/*
 * One conversation entry, where SerializedName maps snake_case JSON keys such as thread_id or
 * latest_message onto camelCase properties. Only id and threadId are declared non-null, and every
 * other field may be missing.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class ConversationItem(
    val id: String,
    @SerializedName("thread_id") val threadId: String,
    @SerializedName("user_id") val userId: String?,
    val title: String?,
    @SerializedName("graph_type") val graphType: String?,
    val pinned: Boolean?,
    val archived: Boolean?,
    val language: String?,
    @SerializedName("latest_message") val latestMessage: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("updated_at") val updatedAt: String?
)
