package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Creator 任务详情响应
 */
data class CreatorTaskDetailResponse(
    @SerializedName("error_code") val errorCode: Int?,
    @SerializedName("error_msg") val errorMsg: String?,
    val id: Int?,
    @SerializedName("task_no") val taskNo: String?,
    val title: String?,
    @SerializedName("cover_url") val coverUrl: String?,
    val description: String?,
    @SerializedName("publish_platform") val publishPlatform: String?,
    @SerializedName("ad_type") val adType: String?,
    val level: Int?,
    @SerializedName("duration_limit") val durationLimit: Int?,
    val requirements: List<TaskRequirementItem>?,
    @SerializedName("extra_requirement") val extraRequirement: List<TaskRequirementItem>?,
    val conditions: List<String>?,
    val notices: List<String>?,
    val attachments: List<TaskAttachmentItem>?,
    @SerializedName("reward_items") val rewardItems: List<RewardItem>?,
    @SerializedName("audit_quota") val auditQuota: Int?,
    @SerializedName("audit_passed") val auditPassed: Int?,
    @SerializedName("remain_quota") val remainQuota: Int?,
    @SerializedName("start_time") val startTime: String?,
    @SerializedName("end_time") val endTime: String?,
    @SerializedName("merchant_no") val merchantNo: String?,
    @SerializedName("merchant_name") val merchantName: String?,
    val claimed: Boolean?,
    @SerializedName("my_submission_id") val mySubmissionId: Long?,
    @SerializedName("my_audit_status") val myAuditStatus: String?,
    @SerializedName("can_submit") val canSubmit: Boolean?,
    @SerializedName("link_submit") val linkSubmit: CreatorLinkSubmit?
)
