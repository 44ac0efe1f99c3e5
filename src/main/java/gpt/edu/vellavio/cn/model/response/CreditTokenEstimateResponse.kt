/*
 * Holds a price and token estimate decoded by Gson. Every field defaults to zero, and the three
 * per-resolution second counts map from snake_case keys.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class CreditTokenEstimateResponse(
    val price: Int = 0,
    val matched_price: Double = 0.0,
    val per_second_price: Double = 0.0,
    val tokens: Long = 0L,
    @SerializedName("seconds_480p")
    val seconds480p: Int = 0,
    @SerializedName("seconds_720p")
    val seconds720p: Int = 0,
    @SerializedName("seconds_1080p")
    val seconds1080p: Int = 0,
)
