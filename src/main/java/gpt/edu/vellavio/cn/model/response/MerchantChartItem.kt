package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * 商户图表项
 */
data class MerchantChartItem(
    val date: String?,
    @SerializedName("token_used")
    val tokenUsed: Long?,
    @SerializedName("play_count")
    val playCount: Long?,
    @SerializedName("submission_count")
    val submissionCount: Long?
)
