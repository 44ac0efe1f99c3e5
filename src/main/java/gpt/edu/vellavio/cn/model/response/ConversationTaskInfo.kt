/*
 * Holds one image or video generation task parsed by Gson; SerializedName maps the snake_case
 * keys, and every field is nullable so that absent keys stay null.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Both token fields are typed Any?, so callers must check the runtime type, since Gson reads plain
 * JSON numbers as Double.
 */
data class ConversationTaskInfo(
    @SerializedName("task_id")
    val taskId: String?,
    @SerializedName("task_status")
    val taskStatus: String?,
    @SerializedName("video_url")
    val videoUrl: String?,
    @SerializedName("image_urls")
    val imageUrls: List<String?>?,
    @SerializedName("origin_image_urls")
    val originImageUrls: List<String?>?,
    @SerializedName("submit_time")
    val submitTime: String?,
    @SerializedName("error_message")
    val errorMessage: String?,
    @SerializedName("refunded_tokens")
    val refundedTokens: Any?,
    @SerializedName("consumed_token")
    val consumedToken: Any?,
    val model: String?,
    val resolution: String?,
    val duration: Int?,
    val request: TaskRequest?
)
