/*
 * Holds one creator task as decoded from JSON by Gson, with @SerializedName mapping snake_case
 * keys such as task_no onto camelCase properties. It carries no logic of its own, and
 * CreatorTaskListResponse nests a list of these.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every property except id is nullable, so callers must handle absent values. The last five
 * default to null, which lets Kotlin code build an instance without supplying them.
 */
data class CreatorTaskItem(
    val id: Int,
    @SerializedName("task_no") val taskNo: String?,
    val title: String?,
    @SerializedName("cover_url") val coverUrl: String?,
    val description: String?,
    @SerializedName("publish_platform") val publishPlatform: String?,
    @SerializedName("ad_type") val adType: String?,
    @SerializedName("duration_limit") val durationLimit: Int?,
    @SerializedName("reward_items") val rewardItems: List<RewardItem>?,
    @SerializedName("audit_quota") val auditQuota: Int?,
    @SerializedName("audit_passed") val auditPassed: Int?,
    @SerializedName("remain_quota") val remainQuota: Int?,
    @SerializedName("end_time") val endTime: String?,
    @SerializedName("my_submission_id") val mySubmissionId: Long?,
    @SerializedName("my_audit_status") val myAuditStatus: String?,
    @SerializedName("can_submit") val canSubmit: Boolean?,
    val level: Int? = null,
    @SerializedName("task_status") val taskStatus: String? = null,
    val claimed: Boolean? = null,
    @SerializedName("claim_time") val claimTime: String? = null,
    @SerializedName("is_making") val isMaking: Boolean? = null
)
