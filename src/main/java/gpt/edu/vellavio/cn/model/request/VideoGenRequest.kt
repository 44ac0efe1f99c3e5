/*
 * Holds the settings for one video generation call, including lists of reference images, videos
 * and audios, plus optional language fields.
 */
package gpt.edu.vellavio.cn.model.request

/**
 * Defaults describe plain generation: operate_type "generate", no source video, and an empty
 * thread_id.
 */
data class VideoGenRequest(
    val prompt: String,
    val model: String,
    val resolution: String,
    val ratio: String,
    val duration: Int,
    val media_type: String,
    val reference_images: List<String>,
    val reference_videos: List<String>,
    val reference_audios: List<String>,
    val language: String? = null,
    val video_language: String? = null,
    // 视频编辑字段
    val operate_type: String = "generate",
    val source_video: String? = null,
    val thread_id: String = ""
)
