/*
 * Holds one tutorial entry decoded from JSON, where @SerializedName maps snake_case keys onto
 * camelCase properties.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the response leaves null.
 */
data class CreatorTutorialItem(
    val id: Int?,
    val title: String?,
    @SerializedName("title_ug")
    val titleUg: String?,
    val subtitle: String?,
    @SerializedName("subtitle_ug")
    val subtitleUg: String?,
    @SerializedName("cover_url")
    val coverUrl: String?,
    @SerializedName("video_url")
    val videoUrl: String?
)
