package gpt.edu.vellavio.cn.model.request

import com.google.gson.annotations.SerializedName

/**
 * 字幕擦除请求参数。
 */
data class SubtitleEraseRequest(
    /**
     * 关联的任务 ID。
     */
    val task_id: String,
    /**
     * 线程 ID，可为空。
     */
    @SerializedName("thread_id")
    val threadId: String? = null
)
