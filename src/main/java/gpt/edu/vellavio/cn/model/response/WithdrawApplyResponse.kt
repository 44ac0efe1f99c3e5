package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * 提现申请响应
 */
data class WithdrawApplyResponse(
    @SerializedName("error_code") val errorCode: Int?,
    @SerializedName("error_msg") val errorMsg: String?,
    val id: Int?,
    @SerializedName("withdraw_no") val withdrawNo: String?,
    @SerializedName("withdraw_status") val withdrawStatus: String?,
    @SerializedName("amount_yuan") val amountYuan: Double?,
    @SerializedName("actual_amount_yuan") val actualAmountYuan: Double?,
    @SerializedName("created_at") val createdAt: String?
)
