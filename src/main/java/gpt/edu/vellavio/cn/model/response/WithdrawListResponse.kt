package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * 提现详情列表返回（分页）
 */
data class WithdrawListResponse(
    @SerializedName("error_code") val errorCode: Int?,
    @SerializedName("error_msg") val errorMsg: String?,
    @SerializedName("record_type") val recordType: String?,
    val total: Int?,
    @SerializedName("page_num") val pageNum: Int?,
    @SerializedName("page_size") val pageSize: Int?,
    @SerializedName("frozen_tokens") val frozenTokens: Long?,
    @SerializedName("frozen_yuan") val frozenYuan: Double?,
    @SerializedName("total_withdraw_yuan") val totalWithdrawYuan: Double?,
    val list: List<WithdrawRecordItem>?
)
