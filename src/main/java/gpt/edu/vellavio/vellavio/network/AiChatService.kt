/*
 * Declares, as nested data classes of an interface with no methods, the request body for the chat
 * endpoint, with its user and image sub-objects.
 */
package gpt.edu.vellavio.vellavio.network

interface AiChatService {
    /**
     * user_info and multi_modal have no defaults, so every caller must pass them; all other fields
     * fall back to the values given here.
     */
    data class ChatVellavioRequest(
        val user_message: String = "",
        val conversation_id: String = "",
        val model_provider: String = "vellavio-ai",
        val web_search: Boolean = false,
        val thinking: Boolean = false,
        val ug_zh_translate: Boolean = false,
        val return_voice: Boolean = false,
        val user_info: UserInfo,
        val multi_modal: MultiModal
    )
    data class UserInfo (
        val user_id: String? = null,
        val user_name: String? = null
    )
    data class MultiModal (
        val images: List<String>? = null
    )
}
