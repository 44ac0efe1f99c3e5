/*
 * Carries a withdrawal status decoded from JSON: an error code and message beside activation, yuan
 * balances, the minimum amount and a can-withdraw flag.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class CreatorWithdrawInfoResponse(
    @SerializedName("error_code")
    val errorCode: Int?,
    @SerializedName("error_msg")
    val errorMsg: String?,
    val activated: Boolean?,
    @SerializedName("total_balance_yuan")
    val totalBalanceYuan: Double?,
    @SerializedName("withdrawable_yuan")
    val withdrawableYuan: Double?,
    @SerializedName("min_withdraw_yuan")
    val minWithdrawYuan: Double?,
    @SerializedName("can_withdraw")
    val canWithdraw: Boolean?,
    @SerializedName("withdraw_notices")
    val withdrawNotices: List<String>?,
    @SerializedName("withdraw_notices_ug")
    val withdrawNoticesUg: List<String>?
)
