/*
 * Wraps a list of media items with an optional total count.
 */
package gpt.edu.vellavio.cn.model.response

data class MediaListData(
    val items: List<MediaItemData>?,
    val total: Int? = null
)
