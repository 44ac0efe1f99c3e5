package gpt.edu.vellavio.cn.model.request

import com.google.gson.annotations.SerializedName

/**
 * 任务创建/草稿保存请求体
 */
data class TaskSaveRequest(
    val id: Int = 0,
    // 是否保存为草稿
    @SerializedName("is_draft") val isDraft: Boolean = false,
    val title: String,
    @SerializedName("cover_url") val coverUrl: String = "",
    val description: String = "",
    @SerializedName("publish_platform") val publishPlatform: String? = null,
    @SerializedName("ad_type") val adType: String? = null,
    val level: Int = 0,
    @SerializedName("duration_limit") val durationLimit: Int = 0,
    @SerializedName("reward_items") val rewardItems: List<TaskSaveRewardItem> = emptyList(),
    val requirements: List<TaskSaveRequirementItem> = emptyList(),
    @SerializedName("extra_requirement") val extraRequirement: List<TaskSaveRequirementItem> = emptyList(),
    val attachments: List<TaskSaveAttachment> = emptyList(),
    @SerializedName("audit_quota") val auditQuota: Int = 0,
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("end_time") val endTime: String? = null
)
