package gpt.edu.vellavio.cn.model.response

/**
 * 视频任务查询 API 响应
 */
data class VideoTaskResponse(
    val code: Int,
    val msg: String?,
    val success: Boolean?,
    val data: VideoTaskData?
)
