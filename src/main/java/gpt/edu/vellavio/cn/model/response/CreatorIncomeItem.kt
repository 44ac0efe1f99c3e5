/*
 * Describes one creator income entry as Gson decodes it from snake_case JSON keys.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Each entry pairs a token change with the token balance after it, a rate and a yuan amount, and
 * says whether it is unlocked; unlock and creation times stay unparsed strings.
 */
data class CreatorIncomeItem(
    val id: Long?,
    @SerializedName("change_type") val changeType: String?,
    @SerializedName("token_change") val tokenChange: Long?,
    @SerializedName("token_after") val tokenAfter: Long?,
    val rate: Double?,
    @SerializedName("amount_yuan") val amountYuan: Double?,
    val unlocked: Boolean?,
    @SerializedName("unlock_at") val unlockAt: String?,
    val remark: String?,
    @SerializedName("task_id") val taskId: String?,
    @SerializedName("created_at") val createdAt: String?
)
