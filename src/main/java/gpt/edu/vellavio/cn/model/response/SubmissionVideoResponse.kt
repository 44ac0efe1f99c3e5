/*
 * Maps the JSON reply for one video submission onto Kotlin properties through Gson, with
 * @SerializedName linking each snake_case key to its camelCase name. It carries the submission and
 * its task, the video, review video and cover URLs, the play, like and collect counters, and two
 * audit stages with status, time and reject reasons. It also holds a list of SubmissionLinkItem
 * entries.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key absent from the JSON can be held as null. errorCode and
 * errorMsg sit in the same object as the payload fields.
 */
data class SubmissionVideoResponse(
    @SerializedName("error_code") val errorCode: Int?,
    @SerializedName("error_msg") val errorMsg: String?,
    val id: Int?,
    @SerializedName("submission_no") val submissionNo: String?,
    @SerializedName("task_id") val taskId: Int?,
    @SerializedName("task_no") val taskNo: String?,
    @SerializedName("task_title") val taskTitle: String?,
    @SerializedName("task_cover_url") val taskCoverUrl: String?,
    @SerializedName("video_url") val videoUrl: String?,
    @SerializedName("review_video_url") val reviewVideoUrl: String?,
    @SerializedName("video_cover") val videoCover: String?,
    @SerializedName("video_duration") val videoDuration: Int?,
    @SerializedName("play_count") val playCount: Int?,
    @SerializedName("like_count") val likeCount: Int?,
    @SerializedName("collect_count") val collectCount: Int?,
    @SerializedName("audit_status") val auditStatus: String?,
    @SerializedName("second_audit_source") val secondAuditSource: String?,
    @SerializedName("reward_tokens") val rewardTokens: Int?,
    @SerializedName("first_reject_reasons") val firstRejectReasons: List<String>?,
    @SerializedName("second_reject_reasons") val secondRejectReasons: List<String>?,
    val links: List<SubmissionLinkItem>?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("first_audit_time") val firstAuditTime: String?,
    @SerializedName("link_submit_time") val linkSubmitTime: String?,
    @SerializedName("second_audit_time") val secondAuditTime: String?,
    @SerializedName("ai_overall_score") val aiOverallScore: Int? = null
)
