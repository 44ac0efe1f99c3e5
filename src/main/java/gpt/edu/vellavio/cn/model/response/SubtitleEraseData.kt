/*
 * Holds a subtitle-erase task's id and status, named exactly as snake_case keys.
 */
package gpt.edu.vellavio.cn.model.response

data class SubtitleEraseData(
    val task_id: String?,
    val task_status: String?
)
