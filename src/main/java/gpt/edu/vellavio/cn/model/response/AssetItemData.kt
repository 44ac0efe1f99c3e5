/*
 * Describes one stored asset and converts it to a CreationItem, choosing URLs and a type from
 * kind; every field may be null.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

import gpt.edu.vellavio.cn.model.CreationItem

data class AssetItemData(
    val id: String?,
    val kind: String?,
    val name: String?,
    val url: String?,
    val previewUrl: String?,
    val downloadUrl: String?,
    val mimeType: String?,
    val fileSize: Long?,
    @SerializedName("createdAt") val createdAt: String?
) {
    fun toCreationItem(): CreationItem? {
        // No id means no item, so callers receive null.
        val itemId = id ?: return null
        val safeUrl = previewUrl ?: url ?: ""
        // This may stay null; for an image, listOfNotNull then yields an empty imageUrls list.
        val safeDownload = downloadUrl ?: url
        // Kind matches are exact and case-sensitive, so any other or null kind becomes an image
        // with type 0.
        val isVideo = kind == "video"
        val isAudio = kind == "audio"
        // Audio gets no image URL; images carry the download link in imageUrls instead.
        return CreationItem(
            id = itemId,
            coverUrl = if (isAudio) "" else safeUrl,
            type = when {
                isVideo -> 1
                isAudio -> 2
                else -> 0
            },
            task_status = "SUCCEEDED",
            videoUrl = if (isVideo) safeDownload else null,
            audioUrl = if (isAudio) safeDownload else null,
            imageUrls = if (isVideo || isAudio) null else listOfNotNull(safeDownload),
            created_at = createdAt ?: ""
        )
    }
}
