/*
 * Holds one set of promotion links for a goods item in several forms: short, mobile, mobile short,
 * schema and plain URL.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so callers must check each link before use.
 */
data class GoodsPromotionUrl(
    @SerializedName("mobileShortUrl") val mobileShortUrl: String?,
    @SerializedName("mobileUrl") val mobileUrl: String?,
    @SerializedName("schemaUrl") val schemaUrl: String?,
    @SerializedName("shortUrl") val shortUrl: String?,
    @SerializedName("url") val url: String?
)
