/*
 * Carries a creator's account state as decoded from JSON with Gson: activation, level progress,
 * token and yuan balances, withdrawal limits and submission counts. No method derives or checks
 * any of these values, so callers get only what the server sent, including error_code and
 * error_msg.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class CreatorInfoResponse(
    @SerializedName("error_code") val errorCode: Int?,
    @SerializedName("error_msg") val errorMsg: String?,
    val activated: Boolean?,
    @SerializedName("creator_no") val creatorNo: String?,
    @SerializedName("activate_tokens") val activateTokens: Long?,
    @SerializedName("activate_threshold") val activateThreshold: Long?,
    @SerializedName("can_activate") val canActivate: Boolean?,
    val level: Int?,
    @SerializedName("level_exp") val levelExp: Long?,
    @SerializedName("level_exp_max") val levelExpMax: Long?,
    @SerializedName("level_exp_need") val levelExpNeed: Long?,
    @SerializedName("token_balance") val tokenBalance: Long?,
    @SerializedName("token_pending") val tokenPending: Long?,
    @SerializedName("token_frozen") val tokenFrozen: Long?,
    @SerializedName("total_token") val totalToken: Long?,
    @SerializedName("total_withdraw_token") val totalWithdrawToken: Long?,
    @SerializedName("balance_yuan") val balanceYuan: Double?,
    @SerializedName("pending_yuan") val pendingYuan: Double?,
    @SerializedName("frozen_yuan") val frozenYuan: Double?,
    @SerializedName("total_yuan") val totalYuan: Double?,
    @SerializedName("today_income_token") val todayIncomeToken: Long?,
    @SerializedName("today_income_yuan") val todayIncomeYuan: Double?,
    @SerializedName("exchange_rate") val exchangeRate: Int?,
    @SerializedName("lock_days") val lockDays: Int?,
    @SerializedName("min_withdraw_fen") val minWithdrawFen: Long?,
    @SerializedName("min_withdraw_yuan") val minWithdrawYuan: Double?,
    @SerializedName("can_withdraw") val canWithdraw: Boolean?,
    @SerializedName("next_unlock_time") val nextUnlockTime: String?,
    @SerializedName("submission_total") val submissionTotal: Int?,
    @SerializedName("submission_doing") val submissionDoing: Int?,
    @SerializedName("submission_pending") val submissionPending: Int?,
    @SerializedName("submission_passed") val submissionPassed: Int?,
    @SerializedName("submission_rejected") val submissionRejected: Int?
)
