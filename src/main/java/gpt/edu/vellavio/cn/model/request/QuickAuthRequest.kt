/*
 * Request body holding a token, with optional device identifiers and platform that default to
 * null.
 */
package gpt.edu.vellavio.cn.model.request

data class QuickAuthRequest(
    val token: String,
    val androidid: String? = null,
    val oaid: String? = null,
    val platform: String? = null,
)
