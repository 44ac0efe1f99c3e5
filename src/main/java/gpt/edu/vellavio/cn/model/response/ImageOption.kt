/*
 * One image option: a resolution, a max_count and two description strings.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so unset values become 0 or null.
 */
data class ImageOption(
    @SerializedName("max_count") val maxCount: Long = 0,
    val resolution: String? = null,
    val description: String? = null,
    @SerializedName("description_ug") val descriptionUg: String? = null
)
