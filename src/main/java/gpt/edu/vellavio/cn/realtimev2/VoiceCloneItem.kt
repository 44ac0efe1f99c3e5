package gpt.edu.vellavio.cn.realtimev2

/** 克隆音色条目 */
data class VoiceCloneItem(
    val voice: String = "",
    val target_model: String = "",
    val language: String? = ""
)
