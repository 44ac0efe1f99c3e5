/*
 * Holds one task row from a task-management listing, decoded by Gson. Snake_case JSON keys map to
 * camelCase properties through SerializedName, while id and title match by name. Every property is
 * nullable, so a key missing from the reply decodes as null.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * playCount and tokenUsed are Long, so counts above Int's 2,147,483,647 still fit. The three times
 * stay raw strings and are never parsed here.
 */
data class TaskManageItem(
    val id: Int?,
    @SerializedName("task_no") val taskNo: String?,
    val title: String?,
    @SerializedName("cover_url") val coverUrl: String?,
    @SerializedName("publish_platform") val publishPlatform: String?,
    @SerializedName("ad_type") val adType: String?,
    @SerializedName("task_status") val taskStatus: String?,
    @SerializedName("audit_quota") val auditQuota: Int?,
    @SerializedName("audit_passed") val auditPassed: Int?,
    @SerializedName("is_activity") val isActivity: Boolean?,
    @SerializedName("submission_count") val submissionCount: Int?,
    @SerializedName("creator_count") val creatorCount: Int?,
    @SerializedName("play_count") val playCount: Long?,
    @SerializedName("token_used") val tokenUsed: Long?,
    @SerializedName("start_time") val startTime: String?,
    @SerializedName("end_time") val endTime: String?,
    @SerializedName("created_at") val createdAt: String?
)
