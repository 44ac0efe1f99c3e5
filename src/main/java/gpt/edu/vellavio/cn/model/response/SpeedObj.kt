/*
 * Pairs an optional numeric value with an optional name, both nullable.
 */
package gpt.edu.vellavio.cn.model.response

/**
 * Both fields default to null, so callers may omit either.
 */
data class SpeedObj(
    val value: Double? = null,
    val name: String? = null
)
