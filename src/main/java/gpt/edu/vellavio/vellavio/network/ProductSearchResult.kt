/*
 * Describes one item from a product search, as listed in ToolCallResultContent.products and filled
 * by Gson from snake_case JSON keys.
 */
package gpt.edu.vellavio.vellavio.network

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable strings, price included, so no number parsing happens here.
 */
data class ProductSearchResult(
    @SerializedName("channel") val channel: String?,
    @SerializedName("goods_id") val goodsId: String?,
    @SerializedName("goods_name") val goodsName: String?,
    @SerializedName("goods_desc") val goodsDesc: String?,
    @SerializedName("goods_thumbnail_url") val goodsThumbnailUrl: String?,
    @SerializedName("price") val price: String?,
    @SerializedName("sales_tip") val salesTip: String?,
    @SerializedName("shop_name") val shopName: String?,
    @SerializedName("promotion_url") val promotionUrl: String?
)
