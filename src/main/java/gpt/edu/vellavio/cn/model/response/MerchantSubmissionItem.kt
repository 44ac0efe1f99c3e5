/*
 * Holds one submission entry that Gson parses from snake_case JSON. Each @SerializedName ties a
 * response key to a camelCase property, and entries arrive in the list of
 * MerchantSubmissionListResponse.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and Gson leaves absent
 * keys at their defaults: id becomes 0, and everything else stays null.
 */
data class MerchantSubmissionItem(
    val id: Int = 0,
    @SerializedName("submission_no") val submissionNo: String? = null,
    @SerializedName("task_id") val taskId: Int? = null,
    @SerializedName("task_no") val taskNo: String? = null,
    @SerializedName("task_title") val taskTitle: String? = null,
    @SerializedName("task_cover_url") val taskCoverUrl: String? = null,
    @SerializedName("creator_no") val creatorNo: String? = null,
    @SerializedName("video_url") val videoUrl: String? = null,
    @SerializedName("video_cover") val videoCover: String? = null,
    @SerializedName("video_duration") val videoDuration: Int? = null,
    @SerializedName("play_count") val playCount: Int? = null,
    @SerializedName("like_count") val likeCount: Int? = null,
    @SerializedName("collect_count") val collectCount: Int? = null,
    @SerializedName("audit_status") val auditStatus: String? = null,
    @SerializedName("reward_tokens") val rewardTokens: Int? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("link_submit_time") val linkSubmitTime: String? = null
)
