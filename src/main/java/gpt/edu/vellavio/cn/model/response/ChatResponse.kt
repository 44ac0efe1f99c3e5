/*
 * Carries one chat reply with its session id and model name, plus optional token usage counts.
 */
package gpt.edu.vellavio.cn.model.response

data class ChatResponse(
    val reply: String,
    val sessionId: String,
    val usage: Usage? = null,
    val model: String
) {
    data class Usage(
        val promptTokens: Int,
        val completionTokens: Int,
        val totalTokens: Int
    )
}
