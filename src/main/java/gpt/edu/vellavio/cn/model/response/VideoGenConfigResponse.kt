/*
 * Wraps a nullable VideoGenConfigData payload with a code, message and success flag.
 */
package gpt.edu.vellavio.cn.model.response

data class VideoGenConfigResponse(
    val code: Int,
    val msg: String?,
    val success: Boolean?,
    val data: VideoGenConfigData?
)
