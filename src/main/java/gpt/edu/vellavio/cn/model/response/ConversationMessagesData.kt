/*
 * Holds the message_list array and optional ConversationTaskMetadata, and either may be null.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class ConversationMessagesData(
    @SerializedName("message_list") val messageList: List<ConversationMessageItem>?,
    val metadata: ConversationTaskMetadata?
)
