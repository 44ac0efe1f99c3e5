package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * AI 对话消息中关联的视频编辑任务信息
 */
data class ConversationVideoEditTaskInfo(
    @SerializedName("task_id")
    val taskId: String?,
    @SerializedName("task_type")
    val taskType: String?,
    @SerializedName("task_status")
    val taskStatus: String?,
    @SerializedName("video_url")
    val videoUrl: String?,
    @SerializedName("submit_time")
    val submitTime: String?,
    @SerializedName("error_message")
    val errorMessage: String?,
    @SerializedName("refunded_tokens")
    val refundedTokens: Any?,
    @SerializedName("consumed_token")
    val consumedToken: Any?,
    @SerializedName("source_task_id")
    val sourceTaskId: String?,
    @SerializedName("source_video_request")
    val sourceVideoRequest: TaskRequest?
)
