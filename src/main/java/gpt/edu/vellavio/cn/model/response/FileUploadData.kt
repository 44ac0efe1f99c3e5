/*
 * Describes an uploaded file; every field is nullable, so absent JSON keys become null.
 */
package gpt.edu.vellavio.cn.model.response

data class FileUploadData(
    val url: String?,
    val key: String?,
    val filename: String?,
    val size: Int?,
    val content_type: String?,
    val expire_days: Int?,
    val expire_at: String?
)
