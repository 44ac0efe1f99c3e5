package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * 配置接口 - 费用配置
 */
data class TaskFormFee(
    @SerializedName("min_yuan")
    val minYuan: Double?,
    @SerializedName("max_yuan")
    val maxYuan: Double?,
    @SerializedName("min_tokens")
    val minTokens: Long?,
    @SerializedName("max_tokens")
    val maxTokens: Long?,
    @SerializedName("token_per_fen")
    val tokenPerFen: Int?
)
