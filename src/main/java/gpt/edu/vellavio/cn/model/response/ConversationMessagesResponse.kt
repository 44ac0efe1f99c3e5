/*
 * Outer wrapper whose nullable data property carries the ConversationMessagesData payload.
 */
package gpt.edu.vellavio.cn.model.response

data class ConversationMessagesResponse(
    val data: ConversationMessagesData?
)
