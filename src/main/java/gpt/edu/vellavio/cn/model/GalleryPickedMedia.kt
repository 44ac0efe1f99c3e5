/*
 * Immutable record holding the details of a single media item chosen in the gallery picker.
 */
package gpt.edu.vellavio.cn.model

data class GalleryPickedMedia(
    val path: String,
    val originalPath: String,
    val chooseModel: Int,
    val mimeType: String,
    val duration: Long,
    val fileName: String,
    val size: Long,
    val width: Int,
    val height: Int,
    val isOriginal: Boolean
)
