package gpt.edu.vellavio.cn.model.response

/**
 * duration, prompt and target have no defaults; only the URL lists may be omitted.
 */
data class PromptOptimizeResponse(
    val duration: Int?,
    val prompt: String?,
    val target: String?,
    val image_urls: List<String> = emptyList(),
    val video_urls: List<String> = emptyList(),
)
