/*
 * Carries one chat message with optional user and session ids; model, temperature and token cap
 * have defaults.
 */
package gpt.edu.vellavio.cn.model.request

data class ChatRequest(
    val message: String,
    val userId: String? = null,
    val sessionId: String? = null,
    val model: String = "gpt-3.5-turbo",
    val temperature: Float = 0.7f,
    val maxTokens: Int = 1000
)
