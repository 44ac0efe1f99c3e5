/*
 * Top-level goods URL reply, whose msg field holds the promotion links; every field is nullable.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class GoodsUrlResponse(
    @SerializedName("code") val code: Int?,
    @SerializedName("msg") val msg: GoodsUrlMsg?,
    @SerializedName("success") val success: Boolean?,
    @SerializedName("time") val time: String?
)
