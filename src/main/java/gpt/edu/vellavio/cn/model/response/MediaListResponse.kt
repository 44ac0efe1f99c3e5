/*
 * Response envelope: numeric code, message, success flag and media list payload.
 */
package gpt.edu.vellavio.cn.model.response

data class MediaListResponse(
    val code: Int,
    val msg: String?,
    val success: Boolean?,
    val data: MediaListData?
)
