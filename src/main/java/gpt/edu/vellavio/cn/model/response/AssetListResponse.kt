/*
 * Envelope with a non-null code around an optional asset page.
 */
package gpt.edu.vellavio.cn.model.response

data class AssetListResponse(
    val code: Int,
    val message: String?,
    val success: Boolean?,
    val data: AssetListData?
)
