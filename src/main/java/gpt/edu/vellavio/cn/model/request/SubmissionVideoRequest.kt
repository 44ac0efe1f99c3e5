package gpt.edu.vellavio.cn.model.request

import com.google.gson.annotations.SerializedName

/**
 * 视频提交请求体。
 */
data class SubmissionVideoRequest(
    @SerializedName("task_id")
    val taskId: Int,
    @SerializedName("video_url")
    val videoUrl: String
)
