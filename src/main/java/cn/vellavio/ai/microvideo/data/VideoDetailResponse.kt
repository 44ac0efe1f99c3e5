/*
 * Pairs a required Video with optional VIP activity, related videos and untyped series entries.
 */
package cn.vellavio.ai.microvideo.data

data class VideoDetailResponse(
    val video: Video,
    val vip_activity: VipActivity?,
    val related_videos: List<RelatedVideo>?,
    val series_videos: List<Any>?
)
