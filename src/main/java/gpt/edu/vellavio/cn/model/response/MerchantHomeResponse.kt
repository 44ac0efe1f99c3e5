package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * 商家首页统计响应。
 */
data class MerchantHomeResponse(
    @SerializedName("error_code")
    val errorCode: Int?,
    @SerializedName("error_msg")
    val errorMsg: String?,
    val merchant: MerchantHomeInfo?,
    val chart: List<MerchantChartItem>?
)
