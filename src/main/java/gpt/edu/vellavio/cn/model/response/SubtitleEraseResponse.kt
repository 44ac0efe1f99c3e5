package gpt.edu.vellavio.cn.model.response

/**
 * Response model for subtitle erase API
 */
data class SubtitleEraseResponse(
    val code: Int?,
    val msg: String?,
    val success: Boolean?,
    val data: SubtitleEraseData?
)
