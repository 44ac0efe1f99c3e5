/*
 * Holds one page of creator income records parsed by Gson, with error fields, paging values, an
 * income total and a pending balance in both tokens and yuan.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON is left null.
 */
data class CreatorIncomeListResponse(
    @SerializedName("error_code") val errorCode: Int?,
    @SerializedName("error_msg") val errorMsg: String?,
    @SerializedName("record_type") val recordType: String?,
    val total: Int?,
    @SerializedName("page_num") val pageNum: Int?,
    @SerializedName("page_size") val pageSize: Int?,
    @SerializedName("income_total") val incomeTotal: Long?,
    @SerializedName("pending_tokens") val pendingTokens: Long?,
    @SerializedName("pending_yuan") val pendingYuan: Double?,
    @SerializedName("next_unlock_time") val nextUnlockTime: String?,
    val list: List<CreatorIncomeItem>?
)
