/*
 * Requirement entry with content, a content_ug variant and an optional numeric score.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class TaskRequirementItem(
    val content: String?,
    @SerializedName(value = "content_ug") val contentUg: String?,
    val score: Int?
)
