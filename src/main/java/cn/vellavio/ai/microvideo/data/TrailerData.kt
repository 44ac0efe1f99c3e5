/*
 * Holds trailer items, a separate count, and an advert that may be null.
 */
package cn.vellavio.ai.microvideo.data

data class TrailerData(
    val items: List<TrailerItem>,
    val count: Int,
    val video_advert: TrailerAdvert?
)
