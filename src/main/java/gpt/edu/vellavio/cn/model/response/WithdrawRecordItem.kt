package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * 提现详情数据
 */
data class WithdrawRecordItem(
    val id: Long?,
    @SerializedName("withdraw_no") val withdrawNo: String?,
    @SerializedName("withdraw_status") val withdrawStatus: String?,
    @SerializedName("amount_yuan") val amountYuan: Double?,
    @SerializedName("actual_amount_yuan") val actualAmountYuan: Double?,
    @SerializedName("fee_yuan") val feeYuan: Double?,
    @SerializedName("token_amount") val tokenAmount: Long?,
    val rate: Double?,
    val remark: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("pay_time") val payTime: String?
)
