/*
 * Represents one chat message by role; content is typed Any, and id defaults to null.
 */
package gpt.edu.vellavio.cn.model.response

data class ChatMessageItem(
    val role: String,
    val content: Any,
    val aiModel: AiModel?,
    val id: Long? = null
)
