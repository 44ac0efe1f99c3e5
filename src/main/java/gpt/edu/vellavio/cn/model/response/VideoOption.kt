/*
 * Holds one video option parsed from JSON, with Gson mapping the snake_case keys
 * max_duration_seconds and description_ug to camelCase fields.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class VideoOption(
    val resolution: String? = null,
    @SerializedName("max_duration_seconds")
    val maxDurationSeconds: Int = 0,
    val description: String? = null,
    @SerializedName("description_ug")
    val descriptionUg: String? = null
)
