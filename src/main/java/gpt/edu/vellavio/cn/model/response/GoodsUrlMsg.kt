/*
 * Wraps the nullable list of promotion link sets in a goods URL reply.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class GoodsUrlMsg(
    @SerializedName("goodsPromotionUrlList") val goodsPromotionUrlList: List<GoodsPromotionUrl>?
)
