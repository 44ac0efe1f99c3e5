package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/** One video tutorial; duration is in seconds. */
data class TutorialItem(
    val id: Int,
    val title: String?,
    @SerializedName("cover_url")
    val coverUrl: String?,
    @SerializedName("video_url")
    val videoUrl: String?,
    val duration: Int?
)
