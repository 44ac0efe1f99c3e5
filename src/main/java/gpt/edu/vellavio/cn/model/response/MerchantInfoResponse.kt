package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * 商家详情响应。
 */
data class MerchantInfoResponse(
    @SerializedName("error_code")
    val errorCode: Int?,
    @SerializedName("error_msg")
    val errorMsg: String?,
    val applied: Boolean?,
    @SerializedName("audit_status")
    val auditStatus: String?,
    @SerializedName("audit_remark")
    val auditRemark: String?,
    @SerializedName("audit_time")
    val auditTime: String?,
    val status: Boolean?,
    @SerializedName("merchant_no")
    val merchantNo: String?,
    @SerializedName("subject_type")
    val subjectType: String?,
    @SerializedName("subject_name")
    val subjectName: String?,
    @SerializedName("apply_tokens")
    val applyTokens: Long?,
    @SerializedName("current_tokens")
    val currentTokens: Long?,
    @SerializedName("threshold_tokens")
    val thresholdTokens: Long?,
    @SerializedName("can_apply")
    val canApply: Boolean?,
    val balance: Long?,
    @SerializedName("frozen_balance")
    val frozenBalance: Long?,
    @SerializedName("balance_yuan")
    val balanceYuan: Double?,
    @SerializedName("exchange_rate")
    val exchangeRate: Int?
)
