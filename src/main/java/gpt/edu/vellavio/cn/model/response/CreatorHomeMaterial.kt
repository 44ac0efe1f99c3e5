/*
 * Describes one creator material as Gson decodes it from snake_case JSON keys: id, two titles,
 * media type, and cover and file URLs.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * The price arrives twice, as a Long token count and as a Double yuan amount, and nothing here
 * converts one into the other.
 */
data class CreatorHomeMaterial(
    val id: Int?,
    val title: String?,
    @SerializedName("title_ug") val titleUg: String?,
    @SerializedName("media_type") val mediaType: String?,
    @SerializedName("cover_url") val coverUrl: String?,
    @SerializedName("file_url") val fileUrl: String?,
    @SerializedName("price_token") val priceToken: Long?,
    @SerializedName("price_yuan") val priceYuan: Double?
)
