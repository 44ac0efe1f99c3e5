/*
 * Carries one video task's status, result and error details; field names match JSON keys directly,
 * and every field is nullable.
 */
package gpt.edu.vellavio.cn.model.response

data class VideoTaskData(
    val task_id: String?,
    val task_status: String?,
    val video_url: String?,         // 视频链接
    val error_code: String?,
    val error_message: String?,
    val refunded_tokens: String?,   // 退款token数（字符串类型）
    val consumed_token: Int? = null,
    val submit_time: String? = null,
    val optimized_prompt: String? = null
)
