/*
 * Holds one submission detail returned to a merchant, filled in by Gson from a snake_case JSON
 * body. Each snake_case key is mapped to its camelCase property through SerializedName. The
 * properties id, requirements, attachments and links carry no annotation, so the JSON key must
 * match their Kotlin name exactly.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves its
 * property null, and callers must null-check each value. The fields fall into groups: error_code
 * and error_msg, the task's own details and reward items, the submitted video with its play, like
 * and collect counts and their metrics_time, and the audit stages. The first and second audits
 * each have their own reject-reason list and audit time.
 */
data class MerchantSubmissionDetailResponse(
    @SerializedName("error_code")
    val errorCode: Int? = null,
    @SerializedName("error_msg")
    val errorMsg: String? = null,

    val id: Int? = null,
    @SerializedName("submission_no")
    val submissionNo: String? = null,
    @SerializedName("task_id")
    val taskId: Int? = null,
    @SerializedName("task_no")
    val taskNo: String? = null,
    @SerializedName("task_title")
    val taskTitle: String? = null,
    @SerializedName("task_description")
    val taskDescription: String? = null,
    @SerializedName("task_cover_url")
    val taskCoverUrl: String? = null,

    /** 发布平台 */
    @SerializedName("publish_platform")
    val publishPlatform: String? = null,

    /** 时长限制 */
    @SerializedName("duration_limit")
    val durationLimit: Int? = null,

    /** 要求列表 */
    val requirements: List<TaskRequirementItem>? = null,

    /** 额外要求 */
    @SerializedName("extra_requirement")
    val extraRequirement: List<TaskRequirementItem>? = null,

    /** 附件列表 */
    val attachments: List<TaskAttachmentItem>? = null,

    /** 酬劳条目 */
    @SerializedName("reward_items")
    val rewardItems: List<RewardItem>? = null,

    @SerializedName("creator_no")
    val creatorNo: String? = null,
    @SerializedName("video_url")
    val videoUrl: String? = null,
    @SerializedName("video_cover")
    val videoCover: String? = null,
    @SerializedName("video_duration")
    val videoDuration: Int? = null,
    @SerializedName("play_count")
    val playCount: Int? = null,
    @SerializedName("like_count")
    val likeCount: Int? = null,
    @SerializedName("collect_count")
    val collectCount: Int? = null,
    @SerializedName("metrics_time")
    val metricsTime: String? = null,
    @SerializedName("audit_status")
    val auditStatus: String? = null,

    @SerializedName("reward_tokens")
    val rewardTokens: Int? = null,

    @SerializedName("second_audit_source")
    val secondAuditSource: String? = null,

    @SerializedName("first_reject_reasons")
    val firstRejectReasons: List<String>? = null,

    @SerializedName("second_reject_reasons")
    val secondRejectReasons: List<String>? = null,

    val links: List<SubmissionLinkItem>? = null,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("first_audit_time")
    val firstAuditTime: String? = null,
    @SerializedName("link_submit_time")
    val linkSubmitTime: String? = null,
    @SerializedName("second_audit_time")
    val secondAuditTime: String? = null,
)
