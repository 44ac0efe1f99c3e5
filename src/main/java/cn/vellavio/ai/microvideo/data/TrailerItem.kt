/*
 * Describes one trailer tied to a video and an episode, with two title fields and an optional
 * share; implementing Serializable lets instances go through Java serialization.
 */
package cn.vellavio.ai.microvideo.data

import java.io.Serializable

data class TrailerItem(
    val id: Int,
    val title_ug: String,
    val title_zh: String,
    val video_id: Int,
    val episode_id: Int,
    val video_type: String,
    val part_num: Int,
    val like_count: Int,
    val rating: Double,
    val cover: String,
    val poster: String,
    val weight: Int,
    val summary: String,
    val share_url: String,
    val share: TrailerShare?
) : Serializable
