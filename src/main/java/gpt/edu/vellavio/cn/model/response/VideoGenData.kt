/*
 * Holds a video URL and a task id, either of which may be null.
 */
package gpt.edu.vellavio.cn.model.response

data class VideoGenData(
    val video_url: String?,
    val task_id: String?
)
