/*
 * Wraps the list of chat models carried by one response.
 */
package gpt.edu.vellavio.cn.model.response

data class ChatModelResponse(
    val models: List<ChatModel>
)
