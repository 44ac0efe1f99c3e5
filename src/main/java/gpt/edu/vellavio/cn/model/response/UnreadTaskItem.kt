/*
 * Describes one task entry with its status, result URLs, size and times; snake_case properties
 * match JSON keys directly, and taskMetadata reads task_metadata.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class UnreadTaskItem(
    val task_id: String,
    val type: String,
    val task_status: String,
    val urls: List<String>?,
    val width: Int?,
    val height: Int?,
    val submit_time: String?,
    val end_time: String?,
    @SerializedName("task_metadata")
    val taskMetadata: TaskMetadata? = null,
    val consumed_token: Int? = null
)
