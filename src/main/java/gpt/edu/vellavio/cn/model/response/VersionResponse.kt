/*
 * Describes the latest and minimum app versions, the download location, file size and checksum,
 * and titles and description lines in zh and ug variants.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so an absent key leaves null and each caller must pick its own default.
 */
data class VersionResponse(
    @SerializedName("latest_version")
    val latestVersion: String?,
    @SerializedName("min_version")
    val minVersion: String?,
    @SerializedName("download_url")
    val downloadUrl: String?,
    @SerializedName("force_update")
    val forceUpdate: Boolean?,
    @SerializedName("file_size")
    val fileSize: Long?,
    val md5: String?,
    @SerializedName("zh_title")
    val zhTitle: String?,
    @SerializedName("ug_title")
    val ugTitle: String?,
    @SerializedName("zh_description")
    val zhDescription: List<String>?,
    @SerializedName("ug_description")
    val ugDescription: List<String>?
)
