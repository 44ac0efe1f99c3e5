package gpt.edu.vellavio.cn.model.response

/**
 * 附件项
 */
data class TaskAttachmentItem(
    val url: String?,
    val type: String?
)
