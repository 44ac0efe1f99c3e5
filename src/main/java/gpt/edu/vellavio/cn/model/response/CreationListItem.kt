/*
 * Converts one deserialized creation record from the list endpoint into the app's CreationItem,
 * choosing video or image fields by the media type. Every field but id is nullable, and records
 * lacking a cover URL yield null.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName
import gpt.edu.vellavio.cn.model.CreationItem

data class CreationListItem(
    val id: Int,
    @SerializedName("category_id") val categoryId: Int? = null,
    @SerializedName("category_name") val categoryName: String? = null,
    @SerializedName("author_nickname") val authorNickname: String? = null,
    @SerializedName("author_avatar") val authorAvatar: String? = null,
    val title: String? = null,
    val prompt: String? = null,
    @SerializedName("media_type") val mediaType: String? = null,
    @SerializedName("media_url") val mediaUrl: String? = null,
    @SerializedName("origin_media_url") val originMediaUrl: String? = null,
    @SerializedName("cover_url") val coverUrl: String? = null,
    @SerializedName("reference_images") val referenceImages: List<String>? = null,
    @SerializedName("reference_videos") val referenceVideos: List<String>? = null,
    val tags: List<String>? = null,
    @SerializedName("like_count") val likeCount: Int? = null,
    @SerializedName("comment_count") val commentCount: Int? = null,
    @SerializedName("view_count") val viewCount: Int? = null,
    @SerializedName("is_featured") val isFeatured: Boolean? = null,
    @SerializedName("created_at") val createdAt: String? = null
) {
    // Items without a cover cannot be shown and are dropped.
    fun toCreationItem(): CreationItem? {
        val cover = coverUrl ?: return null
        // Only the exact string "video" counts; null or any other value takes the image branch
        // with type 0.
        val isVideo = mediaType == "video"
        // For an image with media_url "a" and origin_media_url "b", imageUrls is ["b"] and
        // watermarkImageUrls ["a"]; without an origin URL both hold "a", and with neither both are
        // empty lists. Videos get type 1 and null image lists.
        return CreationItem(
            id = id.toString(),
            coverUrl = cover,
            type = if (isVideo) 1 else 0,
            videoUrl = if (isVideo) mediaUrl else null,
            imageUrls = if (!isVideo) listOfNotNull(originMediaUrl ?: mediaUrl) else null,
            watermarkImageUrls = if (!isVideo) listOfNotNull(mediaUrl) else null,
            referenceImages = referenceImages,
            prompt = prompt
        )
    }
}
