package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/** 代币变动日志列表响应 */
data class CreditLogListResponse(
    val total: Int = 0,
    @SerializedName("credit_log_list") val credit_log_list: List<CreditLogItem>? = null,
)
