/*
 * One task level option read from JSON; snake_case keys map through SerializedName, the rest by
 * field name, and any absent key leaves null.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class TaskLevelOption(
    val level: Int?,
    val label: String?,
    val name: String?,
    @SerializedName("name_ug") val nameUg: String?,
    @SerializedName("start_color") val startColor: String?,
    @SerializedName("end_color") val endColor: String?,
    @SerializedName("text_color") val textColor: String?
)
