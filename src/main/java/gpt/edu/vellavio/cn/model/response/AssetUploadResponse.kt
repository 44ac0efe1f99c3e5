/*
 * Holds an upload result: a required status code plus an optional message, success flag and
 * payload.
 */
package gpt.edu.vellavio.cn.model.response

data class AssetUploadResponse(
    val code: Int,
    val message: String?,
    val success: Boolean?,
    val data: AssetUploadData?
)
