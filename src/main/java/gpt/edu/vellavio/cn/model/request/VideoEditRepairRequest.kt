package gpt.edu.vellavio.cn.model.request

import com.google.gson.annotations.SerializedName

/**
 * 请求修复视频编辑
 */
data class VideoEditRepairRequest(
    val task_id: String,
    val wrong_text: String,
    val occurrence: String,
    @SerializedName("thread_id")
    val threadId: String? = null
)
