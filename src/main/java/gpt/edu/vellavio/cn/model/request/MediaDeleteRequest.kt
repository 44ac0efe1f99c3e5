package gpt.edu.vellavio.cn.model.request

/**
 * 删除媒体任务请求参数。
 */
data class MediaDeleteRequest(
    /**
     * 任务类型。
     */
    val type: String,
    /**
     * 任务 ID。
     */
    val task_id: String
)
