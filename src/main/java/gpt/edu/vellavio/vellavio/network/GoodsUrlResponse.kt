/*
 * Holds a Gson-parsed response carrying a status code, a GoodsUrlMsg payload, a success flag and a
 * time string.
 */
package gpt.edu.vellavio.vellavio.network

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so callers must null-check each one, even when success is true.
 */
data class GoodsUrlResponse(
    @SerializedName("code")
    val code: Int?,
    @SerializedName("msg")
    val msg: GoodsUrlMsg?,
    @SerializedName("success")
    val success: Boolean?,
    @SerializedName("time")
    val time: String?
)
