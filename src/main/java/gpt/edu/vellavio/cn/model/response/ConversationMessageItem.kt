/*
 * One message whose content is typed Any?, so callers must check its runtime type first.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class ConversationMessageItem(
    val id: Int?,
    val role: String?,
    val content: Any?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("tool_call_source") val toolCallSource: String?
)
