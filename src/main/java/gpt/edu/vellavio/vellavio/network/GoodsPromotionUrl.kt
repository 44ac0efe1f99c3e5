/*
 * Describes the promotion link set Gson reads from a goods response: various share URLs, short
 * links and mini-app information, all nullable.
 */
package gpt.edu.vellavio.vellavio.network

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so missing keys simply stay null; qqAppInfo and weAppInfo are Any?, so
 * Gson fills them with generic maps or lists.
 */
data class GoodsPromotionUrl(
    @SerializedName("mobileShortUrl")
    val mobileShortUrl: String?,
    @SerializedName("mobileUrl")
    val mobileUrl: String?,
    @SerializedName("qqAppInfo")
    val qqAppInfo: Any?,
    @SerializedName("schemaUrl")
    val schemaUrl: String?,
    @SerializedName("shareImageUrl")
    val shareImageUrl: String?,
    @SerializedName("shortUrl")
    val shortUrl: String?,
    @SerializedName("tzSchemaUrl")
    val tzSchemaUrl: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("weAppInfo")
    val weAppInfo: Any?,
    @SerializedName("weixinCode")
    val weixinCode: String?,
    @SerializedName("weixinShortLink")
    val weixinShortLink: String?,
    @SerializedName("weixinLongLink")
    val weixinLongLink: String?
)
