/*
 * Wraps the nullable list of GoodsPromotionUrl entries in a goods response.
 */
package gpt.edu.vellavio.vellavio.network

import com.google.gson.annotations.SerializedName

data class GoodsUrlMsg(
    @SerializedName("goodsPromotionUrlList")
    val goodsPromotionUrlList: List<GoodsPromotionUrl>?
)
