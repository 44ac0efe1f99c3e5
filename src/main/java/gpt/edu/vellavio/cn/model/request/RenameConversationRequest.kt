package gpt.edu.vellavio.cn.model.request

/** Body of renameConversation: the new title. */
data class RenameConversationRequest(
    val title: String
)
