package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * 广告商任务详情响应实体
 */
data class MerchantTaskDetailResponse(
    // ===== 错误处理 =====
    @SerializedName("error_code") val errorCode: Int?,
    @SerializedName("error_msg") val errorMsg: String?,

    // ===== 基础字段 =====
    val id: Int?,
    @SerializedName("task_no") val taskNo: String?,
    val title: String?,
    @SerializedName("cover_url") val coverUrl: String?,
    val description: String?,
    @SerializedName("publish_platform") val publishPlatform: String?,
    @SerializedName("ad_type") val adType: String?,
    val level: Int?,

    // ===== 任务内容 =====
    @SerializedName("duration_limit") val durationLimit: Int?,
    @SerializedName("reward_items") val rewardItems: List<RewardItem>?,
    val requirements: List<TaskRequirementItem>?,
    @SerializedName("extra_requirement") val extraRequirement: List<TaskRequirementItem>?,
    val attachments: List<TaskAttachmentItem>?,

    // ===== 审核名额与统计 =====
    @SerializedName("audit_quota") val auditQuota: Int?,
    @SerializedName("audit_passed") val auditPassed: Int?,
    @SerializedName("start_time") val startTime: String?,
    @SerializedName("end_time") val endTime: String?,
    @SerializedName("task_status") val taskStatus: String?,
    @SerializedName("is_activity") val isActivity: Boolean?,
    @SerializedName("submission_count") val submissionCount: Int?,
    @SerializedName("pending_audit") val pendingAudit: Int?,
    @SerializedName("play_count") val playCount: Long?,
    @SerializedName("token_used") val tokenUsed: Long?,
    @SerializedName("created_at") val createdAt: String?
)
