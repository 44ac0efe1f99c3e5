/*
 * Carries the creator level rules parsed by Gson, with a title, its title_ug variant, an
 * activation flag and the current level.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable, so absent keys stay null.
 */
data class CreatorLevelListResponse(
    @SerializedName("error_code") val errorCode: Int?,
    @SerializedName("error_msg") val errorMsg: String?,
    val title: String?,
    @SerializedName("title_ug") val titleUg: String?,
    val activated: Boolean?,
    @SerializedName("current_level") val currentLevel: Int?,
    val levels: List<CreatorLevelRule>?
)
