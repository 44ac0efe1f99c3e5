package gpt.edu.vellavio.cn.realtimev2

/** POST /voice-clones 创建响应 */
data class VoiceCloneCreateResponse(
    val voice: String = "",
    val preferred_name: String? = "",
    val target_model: String = "",
    val fallback_mode: String? = "",
    val fallback_reason: String? = "",
    val request_id: String? = ""
)
