/*
 * Holds an appid and url, both nullable, so callers must handle null.
 */
package cn.vellavio.ai.microvideo.data

data class MiniProgramInfo(
    val appid: String?,
    val url: String?,
)
