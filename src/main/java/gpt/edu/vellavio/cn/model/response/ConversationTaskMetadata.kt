package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * AI 对话消息关联的创作任务元数据
 */
data class ConversationTaskMetadata(
    @SerializedName("generate_image")
    val generateImage: List<ConversationTaskInfo?>?,
    @SerializedName("generate_video")
    val generateVideo: List<ConversationTaskInfo?>?,
    @SerializedName("pronunciation_repair")
    val pronunciationRepair: List<ConversationVideoEditTaskInfo?>?,
    @SerializedName("subtitle_erase")
    val subtitleErase: List<ConversationVideoEditTaskInfo?>?
)
