package gpt.edu.vellavio.cn.model.request

/** Body of smartVoice: the text to read aloud. */
data class SmartVoiceRequest(
    val text: String
)
