/*
 * Holds one creation task as an immutable value, and only id and coverUrl have no default.
 */
package gpt.edu.vellavio.cn.model

import gpt.edu.vellavio.cn.model.response.TaskMetadata

/**
 * Token counts and times are strings that default to empty, while media lists, prompt, metadata
 * and error default to null.
 */
data class CreationItem(
    val id: String,
    val coverUrl: String,
    val type: Int = 0,
    val task_status: String = "",
    val task_type: String = "",
    val submit_time: String = "",
    val created_at: String = "",
    val consumed_token: String = "",
    val refunded_tokens: String = "",
    val videoUrl: String? = null,
    val audioUrl: String? = null,
    val imageUrls: List<String>? = null,
    val watermarkImageUrls: List<String>? = null,
    val referenceImages: List<String>? = null,
    val prompt: String? = null,
    val taskMetadata: TaskMetadata? = null,
    val errorMessage: String? = null
)
