/*
 * Holds one image or video task as Gson reads it from JSON with snake_case keys, and maps it to
 * two display models. toUnreadTaskItem copies fields almost directly, while toCreationItem chooses
 * cover, video and image URL lists by the task type. Both return null when taskId is missing and
 * turn a missing type or status into an empty string.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

import gpt.edu.vellavio.cn.model.CreationItem

/**
 * 媒体任务项数据模型
 * 用于存储图片或视频任务信息
 */
data class MediaItemData(
    @SerializedName("task_id")
    val taskId: String?,
    val type: String?,
    @SerializedName("task_status")
    val taskStatus: String?,
    @SerializedName("task_type")
    val taskType: String?,
    @SerializedName("error_code")
    val errorCode: String?,
    @SerializedName("error_message")
    val errorMessage: String?,
    val urls: List<String>?,
    @SerializedName("origin_image_urls")
    val origin_image_urls: List<String>?,
    val width: Int?,
    val height: Int?,
    @SerializedName("submit_time")
    val submitTime: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("end_time")
    val endTime: String?,
    @SerializedName("consumed_token")
    val consumedToken: String?,
    @SerializedName("refunded_tokens")
    val refundedTokens: String?,
    @SerializedName("task_metadata")
    val taskMetadata: TaskMetadata?
) {
    /**
     * 转换为 UnreadTaskItem
     */
    fun toUnreadTaskItem(): UnreadTaskItem? {
        // A task without an id cannot be shown, so the whole item is dropped rather than given a
        // blank id.
        val id = taskId ?: return null
        return UnreadTaskItem(
            task_id = id,
            type = type ?: "",
            task_status = taskStatus ?: "",
            urls = urls,
            width = width,
            height = height,
            submit_time = submitTime,
            end_time = endTime,
            taskMetadata = taskMetadata
        )
    }

    /**
     * 转换为 CreationItem（完整版本）
     */
    fun toCreationItem(): CreationItem? {
        val id = taskId ?: return null
        val isVideo = this.type == "video"
        val allOutputUrls = urls ?: emptyList()
        // 图片任务优先使用原图地址
        val directPreviewUrl = origin_image_urls?.takeIf { this.type == "image" } ?: allOutputUrls
        val requestData = taskMetadata?.request
        // The cover falls back to the first reference image from the request, then to an empty
        // string.
        val previewImage = directPreviewUrl.firstOrNull() ?: (requestData?.reference_images?.firstOrNull() ?: "")
        val videoUrl = if (isVideo) allOutputUrls.firstOrNull() else null
        // Non-image tasks and empty lists give null, so a video never carries image lists.
        val directPreviewUrlList = if (this.type == "image" && directPreviewUrl.isNotEmpty()) directPreviewUrl else null
        val allOutputUrlList = if (this.type == "image" && allOutputUrls.isNotEmpty()) allOutputUrls else null

        // Any type other than "video", including null, is stored as type 0.
        return CreationItem(
            id = id,
            coverUrl = previewImage,
            type = if (isVideo) 1 else 0,
            task_status = taskStatus ?: "",
            task_type = taskType ?: "",
            submit_time = submitTime ?: "",
            created_at = createdAt ?: "",
            consumed_token = consumedToken ?: "",
            refunded_tokens = refundedTokens ?: "",
            videoUrl = videoUrl,
            imageUrls = directPreviewUrlList,
            watermarkImageUrls = allOutputUrlList,
            referenceImages = requestData?.reference_images,
            prompt = requestData?.prompt,
            taskMetadata = taskMetadata,
            errorMessage = errorMessage
        )
    }
}
