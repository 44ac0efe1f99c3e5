/*
 * Holds one creator level rule that Gson reads from JSON: the level number and name, token and
 * play thresholds, income per item in fen and in yuan, display texts and color strings.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON stays null; snake_case keys map through
 * SerializedName, and each name or text has a matching _ug variant.
 */
data class CreatorLevelRule(
    val level: Int?,
    val name: String?,
    @SerializedName("name_ug")
    val nameUg: String?,
    @SerializedName("token_threshold")
    val tokenThreshold: Long?,
    @SerializedName("play_threshold")
    val playThreshold: Long?,
    @SerializedName("income_per_item_fen")
    val incomePerItemFen: Long?,
    @SerializedName("income_per_item_yuan")
    val incomePerItemYuan: Double?,
    @SerializedName("token_text")
    val tokenText: String?,
    @SerializedName("token_text_ug")
    val tokenTextUg: String?,
    @SerializedName("play_text")
    val playText: String?,
    @SerializedName("play_text_ug")
    val playTextUg: String?,
    @SerializedName("income_text")
    val incomeText: String?,
    @SerializedName("income_text_ug")
    val incomeTextUg: String?,
    @SerializedName("start_color")
    val startColor: String?,
    @SerializedName("end_color")
    val endColor: String?,
    @SerializedName("text_color")
    val textColor: String?
)
