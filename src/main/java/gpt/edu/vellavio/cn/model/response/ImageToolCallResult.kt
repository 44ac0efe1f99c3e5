package gpt.edu.vellavio.cn.model.response

/**
 * image 工具调用异步结果
 */
data class ImageToolCallResult(
    val success: Boolean? = null,
    val task_id: String? = null,
    val task_status: String? = null,
    val error_code: String? = null,
    val message: String? = null,
    val model: String? = null,
    val duration: Int? = null,
    val llm_continue_generate_text_response: Boolean? = null
)
