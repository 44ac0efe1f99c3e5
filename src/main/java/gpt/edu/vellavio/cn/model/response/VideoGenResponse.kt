package gpt.edu.vellavio.cn.model.response

/**
 * 视频生成提交 API 响应
 */
data class VideoGenResponse(
    val code: Int,
    val msg: String?,
    val success: Boolean?,
    val data: VideoGenData?
)
