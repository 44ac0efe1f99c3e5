/*
 * Carries a task's generation parameters, every one nullable, since Gson leaves any missing JSON
 * key as null.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TaskRequest(
    val prompt: String?,
    val model: String?,
    val reference_images: List<String>?,
    val reference_videos: List<String>?,
    val reference_audios: List<String>?,
    @SerializedName("media_type") val mediaType: String?,
    val resolution: String?,
    val ratio: String?,
    val duration: Int?,
    @SerializedName("operate_type") val operateType: String?,
    @SerializedName("source_video") val sourceVideo: String?,
    val language: String?,
    @SerializedName("video_language") val videoLanguage: String?
) : Serializable
