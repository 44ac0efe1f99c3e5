/*
 * Flat record of one video's metadata, counters and covers, plus nested share, category, episode
 * and advert data.
 */
package cn.vellavio.ai.microvideo.data

/**
 * Nested share, categories, countries and actors may be null, but episodes and advert are
 * required; actor entries stay untyped.
 */
data class Video(
    val id: Int,
    val title: String,
    val video_type: String,
    val chapter: Int,
    val summary: String,
    val status_description: String?,
    val cover: String,
    val horizontal_cover: String,
    val capture: String,
    val poster: String,
    val release_date: Int,
    val total_episode: Int,
    val episodes_count: Int,
    val rating: Double,
    val price: Double,
    val play_count: Int,
    val like_count: Int,
    val favo_count: Int,
    val pmd_url: String?,
    val share_url: String?,
    val share: Share?,
    val categories: List<Category>?,
    val countries: List<Country>?,
    val episodes: List<Episode>,
    val actors: List<Any>?,
    val advert: Advert
)
