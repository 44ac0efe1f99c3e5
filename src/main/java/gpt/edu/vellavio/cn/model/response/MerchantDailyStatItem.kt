/*
 * One day's merchant statistics, read from snake_case JSON keys.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * submissionCount is Int, while the other counts are Long.
 */
data class MerchantDailyStatItem(
    val date: String?,
    @SerializedName("play_count")
    val playCount: Long?,
    @SerializedName("token_used")
    val tokenUsed: Long?,
    @SerializedName("submission_count")
    val submissionCount: Int?
)
