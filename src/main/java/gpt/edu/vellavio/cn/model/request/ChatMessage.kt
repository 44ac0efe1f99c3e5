/*
 * Pairs a role with content typed as Any, so content accepts any object.
 */
package gpt.edu.vellavio.cn.model.request

data class ChatMessage(val role: String, val content: Any)
