package gpt.edu.vellavio.cn.realtimev2

/** GET /voice-clones 列表响应 */
data class VoiceCloneListResponse(
    val voices: List<VoiceCloneItem>? = emptyList(),
    val request_id: String? = ""
)
