/*
 * Wraps an upload result: a required code plus a nullable message, success flag and
 * FileUploadData.
 */
package gpt.edu.vellavio.cn.model.response

data class FileUploadResponse(
    val code: Int,
    val msg: String?,
    val success: Boolean?,
    val data: FileUploadData?
)
