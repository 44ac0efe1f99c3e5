/*
 * Image task state: status, result and original URLs, size, error details and token counts.
 */
package gpt.edu.vellavio.cn.model.response

/**
 * refunded_tokens is a String while consumed_token is an Int; all fields are nullable.
 */
data class ImageTaskData(
    val task_id: String?,
    val task_status: String?,
    val image_urls: List<String>?,
    val origin_image_urls: List<String>?,
    val width: Int?,
    val height: Int?,
    val error_code: String?,
    val error_message: String?,
    val refunded_tokens: String?,
    val consumed_token: Int? = null,
    val submit_time: String? = null
)
