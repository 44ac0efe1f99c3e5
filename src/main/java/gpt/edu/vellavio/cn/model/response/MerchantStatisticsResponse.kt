package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * 商家统计数据响应。
 */
data class MerchantStatisticsResponse(
    @SerializedName("error_code")
    val errorCode: Int?,
    @SerializedName("error_msg")
    val errorMsg: String?,
    val total: Int?,
    @SerializedName("page_num")
    val pageNum: Int?,
    @SerializedName("page_size")
    val pageSize: Int?,
    @SerializedName("token_used_total")
    val tokenUsedTotal: Long?,
    @SerializedName("play_count_total")
    val playCountTotal: Long?,
    @SerializedName("submission_count_total")
    val submissionCountTotal: Int?,
    val groups: List<MerchantDailyStatGroup>?
)
