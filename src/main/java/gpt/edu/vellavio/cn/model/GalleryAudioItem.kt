/*
 * Describes one audio file by path, name, MIME type, duration and size.
 */
package gpt.edu.vellavio.cn.model

data class GalleryAudioItem(
    val path: String,
    val fileName: String,
    val mimeType: String,
    val duration: Long,
    val size: Long
)
