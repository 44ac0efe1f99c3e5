package gpt.edu.vellavio.cn.model.response

/**
 * duration, prompt and target default to null; the URL lists default to empty.
 */
data class PromptOptimizeResponse(
    val duration: Int? = null,
    val prompt: String? = null,
    val target: String? = null,
    val image_urls: List<String> = emptyList(),
    val video_urls: List<String> = emptyList(),
)
