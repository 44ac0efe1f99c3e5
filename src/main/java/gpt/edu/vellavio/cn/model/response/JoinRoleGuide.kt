/*
 * Holds a guide for joining a role, read from JSON whose snake_case keys map through
 * SerializedName. Each title has a matching _ug variant, and the conditions and privileges are
 * lists of JoinGuideItem.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and has no default, so callers must allow for null on each one,
 * including canApply and both token counts.
 */
data class JoinRoleGuide(
    val role: String?,
    val title: String?,
    @SerializedName("title_ug") val titleUg: String?,
    @SerializedName("condition_title") val conditionTitle: String?,
    @SerializedName("condition_title_ug") val conditionTitleUg: String?,
    @SerializedName("privilege_title") val privilegeTitle: String?,
    @SerializedName("privilege_title_ug") val privilegeTitleUg: String?,
    @SerializedName("can_apply") val canApply: Boolean?,
    @SerializedName("threshold_tokens") val thresholdTokens: Long?,
    @SerializedName("current_tokens") val currentTokens: Long?,
    val conditions: List<gpt.edu.vellavio.cn.model.response.JoinGuideItem>?,
    val privileges: List<gpt.edu.vellavio.cn.model.response.JoinGuideItem>?
)
