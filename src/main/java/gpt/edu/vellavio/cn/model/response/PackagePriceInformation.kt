/*
 * Holds a package's descriptions, price, token amount and video, image and audio option lists,
 * reached through PackageDetails.priceInformation.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so missing JSON keys leave tokenAmount at 0 and other fields
 * null.
 */
data class PackagePriceInformation(
    val description: String? = null,

    @SerializedName("description_ug")
    val descriptionUg: String? = null,

    @SerializedName("token_amount")
    val tokenAmount: Long = 0,

    @SerializedName("package_price")
    val packagePrice: String? = null,

    val video_options: List<VideoOption>? = null,
    val image_options: List<ImageOption>? = null,
    val audio_options: List<AudioOption>? = null
)
