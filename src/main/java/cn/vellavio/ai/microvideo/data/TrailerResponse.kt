/*
 * Wraps a status code and optional message around a required TrailerData payload.
 */
package cn.vellavio.ai.microvideo.data

data class TrailerResponse(
    val code: Int,
    val message: String?,
    val data: TrailerData
)
