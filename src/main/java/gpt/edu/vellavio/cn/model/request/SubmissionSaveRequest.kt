package gpt.edu.vellavio.cn.model.request

import com.google.gson.annotations.SerializedName

import gpt.edu.vellavio.cn.model.response.SubmissionLinkItem

/**
 * 提交链接请求体。
 */
data class SubmissionSaveRequest(
    @SerializedName("task_id")
    val taskId: Int,
    val links: List<SubmissionLinkItem>
)
