/*
 * Describes an audio duration limit with two descriptions; every field has a default, and
 * snake_case JSON keys are mapped to camelCase properties.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class AudioOption(
    @SerializedName("max_duration_seconds")
    val maxDurationSeconds: Int = 0,
    val description: String? = null,
    @SerializedName("description_ug")
    val descriptionUg: String? = null
)
