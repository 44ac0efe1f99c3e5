/*
 * Product record that Gson fills from JSON; StreamResponse.getProductList yields lists of it.
 */
package gpt.edu.vellavio.vellavio.network

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON leaves that property null.
 */
data class ProductInfo(
    @SerializedName("source") val source: String?,
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("price") val price: String?,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("detail_url") val detailUrl: String?,
    @SerializedName("shop_title") val shopTitle: String?
)
