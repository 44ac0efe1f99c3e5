/*
 * Carries upper limits for a task form's text lengths, counts, score, quota and duration, read by
 * Gson from snake_case JSON keys.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Each limit is a nullable Int with no default, so a key missing from the JSON leaves null rather
 * than zero.
 */
data class TaskFormLimits(
    @SerializedName("title_max_len") val titleMaxLen: Int?,
    @SerializedName("description_max_len") val descriptionMaxLen: Int?,
    @SerializedName("requirement_content_max_len") val requirementContentMaxLen: Int?,
    @SerializedName("requirement_score_max") val requirementScoreMax: Int?,
    @SerializedName("attachment_max_count") val attachmentMaxCount: Int?,
    @SerializedName("cover_max_count") val coverMaxCount: Int?,
    @SerializedName("audit_quota_max") val auditQuotaMax: Int?,
    @SerializedName("duration_max_seconds") val durationMaxSeconds: Int?
)
