/*
 * Wraps a nullable list of ConversationItem in its data property.
 */
package gpt.edu.vellavio.cn.model.response

data class ConversationListResponse(
    val data: List<ConversationItem>?
)
