/*
 * Fields describing an uploaded asset, a subset of AssetItemData's, all nullable.
 */
package gpt.edu.vellavio.cn.model.response

data class AssetUploadData(
    val id: String?,
    val kind: String?,
    val name: String?,
    val url: String?,
    val previewUrl: String?,
    val downloadUrl: String?
)
