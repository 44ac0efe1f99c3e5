/*
 * A plain id and image pair that, unlike the video classes, is not Serializable.
 */
package cn.vellavio.ai.microvideo.data

data class VipActivity(
    val id: Int,
    val image: String,
)
