/*
 * Immutable value holder for one related video, with episode counts, rating, categories and
 * definition; is_free is an Int, not a Boolean.
 */
package cn.vellavio.ai.microvideo.data

data class RelatedVideo(
    val id: Int,
    val video_type: String,
    val title: String,
    val cover: String,
    val total_episode: Int,
    val episodes_count: Int,
    val is_free: Int,
    val rating: Double,
    val categories: List<Category>,
    val definition: String
)
